/*
 * Wires RecordActivity's layout to its fields and click handlers. The constructor looks up each
 * required view in the given root, assigns the activity's fields, and attaches debounced listeners
 * that call the matching handler. unbind reverses this by nulling the fields and detaching the
 * listeners. The one-argument constructor uses the window's decor view as the root.
 */
package com.ixtatra.funnyvoice.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixtatra.funnyvoice.R;
import com.ixtatra.funnyvoice.custom.VisualizerView;

public class RecordActivity_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind; a second unbind then throws.
   */
  private RecordActivity target;

  /**
   * Clickable views are kept so unbind can detach their listeners; the close view has no field in
   * the activity.
   */
  private View viewRecord;

  private View viewPausePlay;

  private View viewRestart;

  private View viewClose;

  @UiThread
  public RecordActivity_ViewBinding(RecordActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RecordActivity_ViewBinding(final RecordActivity target, View source) {
    this.target = target;

    View view;
    // The description string names the field and method in the error raised when the id is missing
    // from the layout.
    view = Utils.findRequiredView(source, R.id.iv_record, "field 'ivRecord' and method 'onClickRecord'");
    target.ivRecord = Utils.castView(view, R.id.iv_record, "field 'ivRecord'", ImageView.class);
    viewRecord = view;
    // A debounced listener, so a burst of taps runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickRecord();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_pause_play, "field 'ivPausePlay' and method 'onClickPausePlay'");
    target.ivPausePlay = Utils.castView(view, R.id.iv_pause_play, "field 'ivPausePlay'", ImageView.class);
    viewPausePlay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickPausePlay();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_restart, "field 'ivRestart' and method 'onClickRestart'");
    target.ivRestart = Utils.castView(view, R.id.iv_restart, "field 'ivRestart'", ImageView.class);
    viewRestart = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickRestart();
      }
    });
    // These two views have no click handler, so lookup and cast happen in a single call.
    target.visualizerView = Utils.findRequiredViewAsType(source, R.id.visualizer, "field 'visualizerView'", VisualizerView.class);
    target.textviewTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'textviewTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_close, "method 'onClickClose'");
    viewClose = view;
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
    RecordActivity target = this.target;
    // target is cleared before the fields, so any repeat call fails at this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivRecord = null;
    target.ivPausePlay = null;
    target.ivRestart = null;
    target.visualizerView = null;
    target.textviewTime = null;

    // Detaching listeners drops the views' references to the activity.
    viewRecord.setOnClickListener(null);
    viewRecord = null;
    viewPausePlay.setOnClickListener(null);
    viewPausePlay = null;
    viewRestart.setOnClickListener(null);
    viewRestart = null;
    viewClose.setOnClickListener(null);
    viewClose = null;
  }
}
