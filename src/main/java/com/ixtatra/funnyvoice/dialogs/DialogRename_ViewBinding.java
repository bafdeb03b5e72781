/*
 * Binds DialogRename's error text, error icon and edit text. It wires the save and cancel buttons
 * to the dialog's click handlers and the dimmer to its touch handler. The views that carry
 * listeners are kept here, so unbind can detach them after it has cleared the dialog's fields;
 * unbind may run only once.
 */
package com.ixtatra.funnyvoice.dialogs;

import android.annotation.SuppressLint;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixtatra.funnyvoice.R;

public class DialogRename_ViewBinding implements Unbinder {
  private DialogRename target;

  private View viewBtnSave;

  private View viewBtnCancel;

  private View viewLayoutDimmer;

  @UiThread
  @SuppressLint("ClickableViewAccessibility")
  public DialogRename_ViewBinding(final DialogRename target, View source) {
    this.target = target;

    View view;
    target.tvError = Utils.findRequiredViewAsType(source, R.id.tv_error_input, "field 'tvError'", TextView.class);
    target.ivError = Utils.findRequiredViewAsType(source, R.id.iv_error_input, "field 'ivError'", ImageView.class);
    target.edtRename = Utils.findRequiredViewAsType(source, R.id.edt_rename, "field 'edtRename'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_save, "method 'onClickSave'");
    viewBtnSave = view;
    // DebouncingOnClickListener ignores further clicks until the main thread runs the re-enable
    // step it posts after a click, so a fast double tap on Save reaches onClickSave once.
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
    view = Utils.findRequiredView(source, R.id.layout_dimmer, "method 'cancelTouchOutside'");
    viewLayoutDimmer = view;
    // Returns the dialog's result, which is always true, so the dimmer consumes every touch that
    // reaches it.
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        return target.cancelTouchOutside();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DialogRename target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvError = null;
    target.ivError = null;
    target.edtRename = null;

    viewBtnSave.setOnClickListener(null);
    viewBtnSave = null;
    viewBtnCancel.setOnClickListener(null);
    viewBtnCancel = null;
    viewLayoutDimmer.setOnTouchListener(null);
    viewLayoutDimmer = null;
  }
}
