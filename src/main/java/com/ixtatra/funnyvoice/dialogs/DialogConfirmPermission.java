/*
 * A yes/no confirmation dialog whose message text travels in the arguments bundle set by
 * newInstance; setUp shows it in tvMessage. Either button closes the dialog and then notifies the
 * listener, if one is set.
 */
package com.ixtatra.funnyvoice.dialogs;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ixtatra.funnyvoice.R;
import com.ixtatra.funnyvoice.common.BaseDialog;

public class DialogConfirmPermission extends BaseDialog {
    private static final String KEY_MESSAGE = "message";

    @BindView(R.id.tv_message) TextView tvMessage;

    private OnActionListener onActionListener;

    public interface OnActionListener {
        void onClickYes();
        void onClickNo();
    }

    /**
     * Only the message is stored in the arguments. The listener is kept in a field, so a dialog
     * that the system restores has none, and its buttons only dismiss it.
     */
    public static DialogConfirmPermission newInstance(String message, OnActionListener listener) {
        DialogConfirmPermission dialog = new DialogConfirmPermission();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_MESSAGE, message);
        dialog.setArguments(bundle);
        dialog.setOnActionListener(listener);
        return dialog;
    }

    @Override protected int getLayoutId() {
        return R.layout.dialog_confirm;
    }

    @Override protected void setUp(View view) {
        Bundle bundle = getArguments();
        // Assumes the instance was created by newInstance, which is what supplies the arguments
        // bundle.
        tvMessage.setText(bundle.getString(KEY_MESSAGE));
    }

    @OnClick(R.id.btn_yes) void onClickYes() {
        // Calls dismiss() directly rather than BaseDialog.dismissDialog, unlike the other dialogs
        // in this package. The listener runs only after dismissal has been requested.
        dismiss();
        if (onActionListener != null) {
            onActionListener.onClickYes();
        }
    }

    @OnClick(R.id.btn_no) void onClickNo() {
        dismiss();
        if (onActionListener != null) {
            onActionListener.onClickNo();
        }
    }

    public void setOnActionListener(OnActionListener onActionListener) {
        this.onActionListener = onActionListener;
    }
}
