/*
 * Binds DialogSelectSort's content view and four check box images, and wires six click targets
 * (the content, the wrapper and four sort rows) to the dialog's handlers. view_content is both a
 * field and a click target, so it is stored in the dialog and also kept here for unbind. unbind
 * clears the dialog's five fields, removes the six click listeners and throws if called a second
 * time. Every lookup is required, so a missing id makes the constructor throw while the dialog's
 * view is being bound.
 */
package com.ixtatra.funnyvoice.dialogs;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixtatra.funnyvoice.R;

public class DialogSelectSort_ViewBinding implements Unbinder {
  private DialogSelectSort target;

  private View viewContent;

  private View viewWrapper;

  private View viewNameAsc;

  private View viewNameDesc;

  private View viewDateAsc;

  private View viewDateDesc;

  @UiThread
  public DialogSelectSort_ViewBinding(final DialogSelectSort target, View source) {
    this.target = target;

    View view;
    // Looked up untyped because the dialog's field is a plain View, so no cast step is needed.
    view = Utils.findRequiredView(source, R.id.view_content, "field 'viewContent' and method 'onClickInSide'");
    target.viewContent = view;
    viewContent = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickInSide();
      }
    });
    target.cbxNameAsc = Utils.findRequiredViewAsType(source, R.id.cbx_name_asc, "field 'cbxNameAsc'", ImageView.class);
    target.cbxNameDsc = Utils.findRequiredViewAsType(source, R.id.cbx_name_desc, "field 'cbxNameDsc'", ImageView.class);
    target.cbxDateAsc = Utils.findRequiredViewAsType(source, R.id.cbx_date_asc, "field 'cbxDateAsc'", ImageView.class);
    target.cbxDateDsc = Utils.findRequiredViewAsType(source, R.id.cbx_date_desc, "field 'cbxDateDsc'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.view_wrapper, "method 'onClickOutSide'");
    viewWrapper = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickOutSide();
      }
    });
    // The row listeners are debounced, so a second tap on any row before the re-enable post runs
    // is ignored and the listener receives only one selection.
    view = Utils.findRequiredView(source, R.id.view_name_asc, "method 'onClickNameAsc'");
    viewNameAsc = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickNameAsc();
      }
    });
    view = Utils.findRequiredView(source, R.id.view_name_desc, "method 'onClickNameDesc'");
    viewNameDesc = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickNameDesc();
      }
    });
    view = Utils.findRequiredView(source, R.id.view_date_asc, "method 'onClickDateAsc'");
    viewDateAsc = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDateAsc();
      }
    });
    view = Utils.findRequiredView(source, R.id.view_date_desc, "method 'onClickDateDesc'");
    viewDateDesc = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDateDesc();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DialogSelectSort target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dialog fields are cleared before the listeners are removed; the local copies keep the click
    // views reachable for the second step.
    target.viewContent = null;
    target.cbxNameAsc = null;
    target.cbxNameDsc = null;
    target.cbxDateAsc = null;
    target.cbxDateDsc = null;

    viewContent.setOnClickListener(null);
    viewContent = null;
    viewWrapper.setOnClickListener(null);
    viewWrapper = null;
    viewNameAsc.setOnClickListener(null);
    viewNameAsc = null;
    viewNameDesc.setOnClickListener(null);
    viewNameDesc = null;
    viewDateAsc.setOnClickListener(null);
    viewDateAsc = null;
    viewDateDesc.setOnClickListener(null);
    viewDateDesc = null;
  }
}
