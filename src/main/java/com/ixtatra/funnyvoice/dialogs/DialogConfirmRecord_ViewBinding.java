/*
 * Connects a DialogConfirmRecord to its inflated layout. The constructor looks up each required
 * view by id, stores the views in the dialog's fields, and routes clicks on save and cancel, plus
 * touches on the dimmer, to the dialog's handler methods. It keeps its own references to the three
 * views that carry listeners, so unbind can detach them after clearing the dialog's fields. Build
 * one instance per inflated view on the UI thread and call unbind exactly once, because a second
 * call throws.
 */
package com.ixtatra.funnyvoice.dialogs;

import android.annotation.SuppressLint;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixtatra.funnyvoice.R;

public class DialogConfirmRecord_ViewBinding implements Unbinder {
  private DialogConfirmRecord target;

  /**
   * Kept alongside target.btnSave because unbind nulls the dialog's field first and still needs
   * this reference to remove the listener.
   */
  private View viewBtnSave;

  private View viewBtnCancel;

  private View viewLayoutDimmer;

  @SuppressLint("ClickableViewAccessibility")
  @UiThread
  public DialogConfirmRecord_ViewBinding(final DialogConfirmRecord target, View source) {
    this.target = target;

    View view;
    target.ivLogo = Utils.findRequiredViewAsType(source, R.id.iv_logo, "field 'ivLogo'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvMessage = Utils.findRequiredViewAsType(source, R.id.tv_message, "field 'tvMessage'", TextView.class);
    // btn_save is both a field and a click target, so it is fetched untyped once, cast with
    // castView (which throws if it is not a TextView) and reused for the listener.
    view = Utils.findRequiredView(source, R.id.btn_save, "field 'btnSave' and method 'onClickSave'");
    target.btnSave = Utils.castView(view, R.id.btn_save, "field 'btnSave'", TextView.class);
    viewBtnSave = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSave();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'onClickCancel'");
    viewBtnCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCancel();
      }
    });
    view = Utils.findRequiredView(source, R.id.layout_dimmer, "method 'onTouchOutside'");
    viewLayoutDimmer = view;
    // A plain touch listener with no debouncing, so every MotionEvent on the dimmer is forwarded.
    // The dialog's boolean result decides whether the event is consumed.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.onTouchOutside();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DialogConfirmRecord target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivLogo = null;
    target.tvTitle = null;
    target.tvMessage = null;
    target.btnSave = null;

    viewBtnSave.setOnClickListener(null);
    viewBtnSave = null;
    viewBtnCancel.setOnClickListener(null);
    viewBtnCancel = null;
    viewLayoutDimmer.setOnTouchListener(null);
    viewLayoutDimmer = null;
  }
}
