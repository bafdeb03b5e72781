/*
 * ButterKnife binding for TextToSpeechActivity: the constructor looks up each required view by id,
 * stores it in the activity's fields and attaches debounced click listeners that call the
 * activity's handler methods. The close button has a listener but no field. unbind undoes this by
 * clearing the fields and listeners, and may run only once per binding.
 */
package com.ixtatra.funnyvoice.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixtatra.funnyvoice.R;

public class TextToSpeechActivity_ViewBinding implements Unbinder {
  private TextToSpeechActivity target;

  private View viewTvNext;

  private View viewIvSound;

  private View viewIvClose;

  @UiThread
  public TextToSpeechActivity_ViewBinding(TextToSpeechActivity target) {
    // The one-argument form binds against the activity's whole window, via its decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TextToSpeechActivity_ViewBinding(final TextToSpeechActivity target, View source) {
    this.target = target;

    View view;
    // Required lookups throw when the id is missing from the layout; the description names the
    // field and method in that error.
    view = Utils.findRequiredView(source, R.id.tv_next, "field 'tvNext' and method 'onClickNext'");
    target.tvNext = Utils.castView(view, R.id.tv_next, "field 'tvNext'", TextView.class);
    viewTvNext = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so one tap triggers a single export or
    // preview.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickNext();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_sound, "field 'ivSound' and method 'clickSound'");
    target.ivSound = Utils.castView(view, R.id.iv_sound, "field 'ivSound'", ImageView.class);
    viewIvSound = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickSound();
      }
    });
    target.edtTts = Utils.findRequiredViewAsType(source, R.id.edt_tts, "field 'edtTts'", EditText.class);
    target.tvCount = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'tvCount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'onClickClose'");
    viewIvClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickClose();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TextToSpeechActivity target = this.target;
    // A second unbind fails here, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvNext = null;
    target.ivSound = null;
    target.edtTts = null;
    target.tvCount = null;

    viewTvNext.setOnClickListener(null);
    viewTvNext = null;
    viewIvSound.setOnClickListener(null);
    viewIvSound = null;
    viewIvClose.setOnClickListener(null);
    viewIvClose = null;
  }
}
