/*
 * Looks up each view of an effect row in the inflated item layout and stores it in the matching
 * field of the holder, then clears those fields again on unbind. The constructor runs first with
 * the row's root view. Unbind works only once.
 */
package com.ixtatra.funnyvoice.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.Group;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixtatra.funnyvoice.R;

public class EffectAdapter$EffectViewHolder_ViewBinding implements Unbinder {
  private EffectAdapter.EffectViewHolder target;

  @UiThread
  public EffectAdapter$EffectViewHolder_ViewBinding(EffectAdapter.EffectViewHolder target,
      View source) {
    this.target = target;

    // Each lookup fails with an exception naming the field if the id is missing or the view has
    // another type, so a layout change shows up when the holder is created.
    target.ivEffect = Utils.findRequiredViewAsType(source, R.id.iv_effect, "field 'ivEffect'", ImageView.class);
    target.ivPlay = Utils.findRequiredViewAsType(source, R.id.iv_play, "field 'ivPlay'", ImageView.class);
    target.ivSave = Utils.findRequiredViewAsType(source, R.id.iv_save, "field 'ivSave'", ImageView.class);
    target.ivPremium = Utils.findRequiredViewAsType(source, R.id.iv_premium, "field 'ivPremium'", ImageView.class);
    target.seekBar = Utils.findRequiredViewAsType(source, R.id.seek_bar, "field 'seekBar'", SeekBar.class);
    target.tvEffect = Utils.findRequiredViewAsType(source, R.id.tv_effect, "field 'tvEffect'", TextView.class);
    // The field tvTime is bound to the tv_time_total view.
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time_total, "field 'tvTime'", TextView.class);
    target.groupPlay = Utils.findRequiredViewAsType(source, R.id.group_play, "field 'groupPlay'", Group.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EffectAdapter.EffectViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference before the fields makes a second unbind hit the check above and
    // throw.
    this.target = null;

    target.ivEffect = null;
    target.ivPlay = null;
    target.ivSave = null;
    target.ivPremium = null;
    target.seekBar = null;
    target.tvEffect = null;
    target.tvTime = null;
    target.groupPlay = null;
  }
}
