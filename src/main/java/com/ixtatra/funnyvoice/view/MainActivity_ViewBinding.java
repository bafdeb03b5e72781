/*
 * Finds the activity's list, its empty-state group and four tappable views by id, stores them in
 * the bound fields, and attaches click listeners that call the matching handler methods. The
 * constructor has to run after the activity's layout is in place, since every lookup is required;
 * unbind then clears the fields and listeners and may be called only once.
 */
package com.ixtatra.funnyvoice.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.Group;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixtatra.funnyvoice.R;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; null marks the binding as already spent.
   */
  private MainActivity target;

  /**
   * Kept so that unbind can remove each view's click listener.
   */
  private View viewTvSeeAll;

  private View viewIvRecord;

  private View viewIvTextToSpeech;

  private View viewIvImportAudio;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // Searches the whole window's decor view for the ids.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // A required lookup throws IllegalStateException naming the field when the id is absent or the
    // view has another type.
    target.rcvAudio = Utils.findRequiredViewAsType(source, R.id.rcv_audio, "field 'rcvAudio'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.tv_see_all, "field 'textViewSeeAll' and method 'onClickSeeAll'");
    target.textViewSeeAll = Utils.castView(view, R.id.tv_see_all, "field 'textViewSeeAll'", TextView.class);
    viewTvSeeAll = view;
    // DebouncingOnClickListener is shared by all four views and drops further clicks until the
    // first one is handled, so two buttons tapped together start only one screen.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSeeAll();
      }
    });
    target.groupEmpty = Utils.findRequiredViewAsType(source, R.id.group_empty, "field 'groupEmpty'", Group.class);
    view = Utils.findRequiredView(source, R.id.iv_record, "field 'ivRecord' and method 'onClickRecord'");
    target.ivRecord = Utils.castView(view, R.id.iv_record, "field 'ivRecord'", ImageView.class);
    viewIvRecord = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickRecord();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_text_to_speech, "field 'ivTextToSpeech' and method 'onClickTextToSpeech'");
    target.ivTextToSpeech = Utils.castView(view, R.id.iv_text_to_speech, "field 'ivTextToSpeech'", ImageView.class);
    viewIvTextToSpeech = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickTextToSpeech();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_import_audio, "field 'ivImportAudio' and method 'onClickImportAudio'");
    target.ivImportAudio = Utils.castView(view, R.id.iv_import_audio, "field 'ivImportAudio'", ImageView.class);
    viewIvImportAudio = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickImportAudio();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind fails here instead of touching views that are already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fields are nulled so the activity no longer holds the views after unbinding.
    target.rcvAudio = null;
    target.textViewSeeAll = null;
    target.groupEmpty = null;
    target.ivRecord = null;
    target.ivTextToSpeech = null;
    target.ivImportAudio = null;

    // Removing each listener drops the reference it holds to the activity.
    viewTvSeeAll.setOnClickListener(null);
    viewTvSeeAll = null;
    viewIvRecord.setOnClickListener(null);
    viewIvRecord = null;
    viewIvTextToSpeech.setOnClickListener(null);
    viewIvTextToSpeech = null;
    viewIvImportAudio.setOnClickListener(null);
    viewIvImportAudio = null;
  }
}
