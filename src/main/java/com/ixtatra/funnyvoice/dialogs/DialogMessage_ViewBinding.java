/*
 * Binds DialogMessage's logo and message views from the inflated layout and sends clicks on the
 * wrapper and content views to the dialog's handlers. unbind clears the dialog's fields, detaches
 * both listeners and throws if called twice.
 */
package com.ixtatra.funnyvoice.dialogs;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixtatra.funnyvoice.R;

public class DialogMessage_ViewBinding implements Unbinder {
  private DialogMessage target;

  private View viewWrapper;

  private View viewContent;

  @UiThread
  public DialogMessage_ViewBinding(final DialogMessage target, View source) {
    this.target = target;

    View view;
    target.ivLogo = Utils.findRequiredViewAsType(source, R.id.iv_logo, "field 'ivLogo'", ImageView.class);
    target.tvMessage = Utils.findRequiredViewAsType(source, R.id.tv_message, "field 'tvMessage'", TextView.class);
    view = Utils.findRequiredView(source, R.id.view_wrapper, "method 'onClickOutSide'");
    viewWrapper = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickOutSide();
      }
    });
    // The content view gets a listener even though its handler is empty, so taps on it are
    // consumed by this view and are not handled as wrapper clicks.
    view = Utils.findRequiredView(source, R.id.view_content, "method 'onClickInSide'");
    viewContent = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickInSide();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reading and then nulling target first makes a second unbind fail fast instead of touching
    // views that were already cleared.
    DialogMessage target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivLogo = null;
    target.tvMessage = null;

    viewWrapper.setOnClickListener(null);
    viewWrapper = null;
    viewContent.setOnClickListener(null);
    viewContent = null;
  }
}
