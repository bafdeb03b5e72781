/*
 * Binds a DialogShareWith to its views. The constructor looks up the RecyclerView field, the
 * dimmer and the dismiss button, then wires the dimmer's touches to cancelTouchOutside and the
 * button's clicks to dismiss. unbind undoes this and may run only once; the two views are kept in
 * fields so that their listeners can be removed then.
 */
package com.ixtatra.funnyvoice.dialogs;

import android.annotation.SuppressLint;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixtatra.funnyvoice.R;

public class DialogShareWith_ViewBinding implements Unbinder {
  private DialogShareWith target;

  private View viewLayoutDimmer;

  private View viewImgBtnDismissDialogShare;

  @UiThread
  @SuppressLint("ClickableViewAccessibility")
  public DialogShareWith_ViewBinding(final DialogShareWith target, View source) {
    this.target = target;

    View view;
    // findRequired… throws with the field or method named when the id is missing from source, so a
    // layout that lacks a view fails right away.
    target.recyclerViewListApp = Utils.findRequiredViewAsType(source, R.id.recyclerview_list_app, "field 'recyclerViewListApp'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.layout_dimmer, "method 'cancelTouchOutside'");
    viewLayoutDimmer = view;
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View p0, MotionEvent p1) {
        // The touch is consumed or passed on as cancelTouchOutside returns.
        return target.cancelTouchOutside();
      }
    });
    view = Utils.findRequiredView(source, R.id.img_btn_dismiss_dialog_share, "method 'dismiss'");
    viewImgBtnDismissDialogShare = view;
    // DebouncingOnClickListener ignores a click that arrives before the previous one has been
    // handled, so a quick double tap does not dismiss twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.dismiss();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DialogShareWith target = this.target;
    // A second unbind throws, which is why callers null their Unbinder after using it.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerViewListApp = null;

    viewLayoutDimmer.setOnTouchListener(null);
    viewLayoutDimmer = null;
    viewImgBtnDismissDialogShare.setOnClickListener(null);
    viewImgBtnDismissDialogShare = null;
  }
}
