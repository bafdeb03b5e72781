/*
 * Finds the time label, the name label and the playing indicator of a preview row and assigns them
 * to the holder's fields, then nulls them again on unbind. tvTime maps to tv_time and
 * viewIndicator maps to img_playing.
 */
package com.ixtatra.funnyvoice.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.taishi.library.Indicator;
import com.ixtatra.funnyvoice.R;

public class PreviewAudioAdapter$PreviewAudioViewHolder_ViewBinding implements Unbinder {
  private PreviewAudioAdapter.PreviewAudioViewHolder target;

  @UiThread
  public PreviewAudioAdapter$PreviewAudioViewHolder_ViewBinding(PreviewAudioAdapter.PreviewAudioViewHolder target,
      View source) {
    this.target = target;

    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.tvAudio = Utils.findRequiredViewAsType(source, R.id.tv_audio, "field 'tvAudio'", TextView.class);
    target.viewIndicator = Utils.findRequiredViewAsType(source, R.id.img_playing, "field 'viewIndicator'", Indicator.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PreviewAudioAdapter.PreviewAudioViewHolder target = this.target;
    // The holder reference is cleared on the first unbind, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTime = null;
    target.tvAudio = null;
    target.viewIndicator = null;
  }
}
