/*
 * Binds an AudioTrimActivity's views and click handlers. It finds each required view under a root
 * view, stores it in the activity's fields, and attaches click listeners that call the activity's
 * methods. The one-argument constructor uses the window's decor view as that root. unbind() later
 * clears those fields and listeners, and works only once.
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
import com.ixtatra.trimmeraudiosdk.customviews.MarkerView;
import com.ixtatra.trimmeraudiosdk.customviews.WaveformView;

public class AudioTrimActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind(), which sets it to null and so marks the binding as
   * already cleared.
   */
  private AudioTrimActivity target;

  /**
   * These views are kept only so unbind() can remove their listeners; the rewind, forward, back,
   * name and next views are never stored on the activity itself.
   */
  private View viewImageviewForward;
  private View viewTvNext;
  private View viewImageviewRewind;
  private View viewIvBack;
  private View viewTvAudioName;
  private View viewImageviewPlay;

  @UiThread
  public AudioTrimActivity_ViewBinding(AudioTrimActivity target) {
    // The decor view is the top of the activity's window hierarchy, so every id in its content can
    // be found from it, provided the layout is already set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AudioTrimActivity_ViewBinding(final AudioTrimActivity target, View source) {
    this.target = target;

    View view;
    target.audioWaveFormView = Utils.findRequiredViewAsType(source, R.id.audioWaveform, "field 'audioWaveFormView'", WaveformView.class);
    target.markerViewStart = Utils.findRequiredViewAsType(source, R.id.markerStart, "field 'markerViewStart'", MarkerView.class);
    target.markerViewEnd = Utils.findRequiredViewAsType(source, R.id.markerEnd, "field 'markerViewEnd'", MarkerView.class);
    // The play view is both a field and a click target, so it is looked up once as a plain View
    // and then cast, rather than fetched twice.
    view = Utils.findRequiredView(source, R.id.imageview_play, "field 'imageViewPlay' and method 'clickPlayAudio'");
    target.imageViewPlay = Utils.castView(view, R.id.imageview_play, "field 'imageViewPlay'", ImageView.class);
    viewImageviewPlay = view;
    // The Butterknife debouncing listener ignores a further click that arrives before the pending
    // one has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickPlayAudio();
      }
    });
    target.textViewTimeStart = Utils.findRequiredViewAsType(source, R.id.textview_time_start, "field 'textViewTimeStart'", TextView.class);
    target.textViewTimeEnd = Utils.findRequiredViewAsType(source, R.id.textview_time_end, "field 'textViewTimeEnd'", TextView.class);
    view = Utils.findRequiredView(source, R.id.imageview_rewind, "method 'clickRewind'");
    viewImageviewRewind = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickRewind();
      }
    });
    view = Utils.findRequiredView(source, R.id.imageview_forward, "method 'clickForward'");
    viewImageviewForward = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickForward();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onBackPressed'");
    viewIvBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackPressed();
      }
    });
    // The audio name text gets the same handler as the back arrow, so tapping either calls
    // onBackPressed().
    view = Utils.findRequiredView(source, R.id.tv_audio_name, "method 'onBackPressed'");
    viewTvAudioName = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackPressed();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_next, "method 'clickNext'");
    viewTvNext = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clickNext();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AudioTrimActivity target = this.target;
    // A second unbind() fails here instead of running into the views already set to null below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.audioWaveFormView = null;
    target.markerViewStart = null;
    target.markerViewEnd = null;
    target.imageViewPlay = null;
    target.textViewTimeStart = null;
    target.textViewTimeEnd = null;

    // Removing each listener drops the anonymous class and, with it, its reference to the
    // activity, in case a view outlives this binding.
    viewImageviewPlay.setOnClickListener(null);
    viewImageviewPlay = null;
    viewImageviewRewind.setOnClickListener(null);
    viewImageviewRewind = null;
    viewImageviewForward.setOnClickListener(null);
    viewImageviewForward = null;
    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
    viewTvAudioName.setOnClickListener(null);
    viewTvAudioName = null;
    viewTvNext.setOnClickListener(null);
    viewTvNext = null;
  }
}
