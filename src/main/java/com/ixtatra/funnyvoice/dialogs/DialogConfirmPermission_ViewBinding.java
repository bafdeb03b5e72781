/*
 * Butter Knife binding for DialogConfirmPermission. The constructor assigns the message view into
 * the dialog and attaches debouncing click listeners that forward to onClickYes and onClickNo. It
 * keeps both button references so unbind can detach those listeners and clear the dialog's field.
 * unbind must run at most once; a second call throws.
 */
package com.ixtatra.funnyvoice.dialogs;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixtatra.funnyvoice.R;

/**
 * Binds tv_message to tvMessage and routes btn_yes and btn_no to the dialog's handlers. All three
 * ids must exist in the layout.
 */
public class DialogConfirmPermission_ViewBinding implements Unbinder {
  private DialogConfirmPermission target;

  private View btnYes;

  private View btnNo;

  @UiThread
  public DialogConfirmPermission_ViewBinding(DialogConfirmPermission target, View source) {
    this.target = target;

    target.tvMessage = Utils.findRequiredViewAsType(source, R.id.tv_message, "field 'tvMessage'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_yes, "method 'onClickYes'");
    btnYes = view;
    // A rapid repeat click is dropped by the debouncing listener, so the dialog does not dismiss
    // and notify twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickYes();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_no, "method 'onClickNo'");
    btnNo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickNo();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Nulling target before cleanup is what makes a repeated unbind throw rather than act on
    // cleared fields.
    DialogConfirmPermission target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvMessage = null;

    // Removing each listener breaks the path from the button back to the dialog that the anonymous
    // listener holds.
    btnYes.setOnClickListener(null);
    btnYes = null;
    btnNo.setOnClickListener(null);
    btnNo = null;
  }
}
