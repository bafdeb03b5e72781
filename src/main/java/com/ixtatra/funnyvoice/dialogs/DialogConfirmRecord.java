/*
 * A confirmation dialog with a logo, title, message, a cancel button and a save button. It is
 * configured through plain fields rather than the arguments bundle: newInstance or Builder set the
 * fields, and setUp copies them into the views. The values therefore must be set on this instance
 * before its view is built. Both buttons dismiss and then notify the listener if there is one. A
 * touch on the dimmer layer dismisses only when isCancelOnTouchOutside allows it, and is consumed
 * either way.
 */
package com.ixtatra.funnyvoice.dialogs;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTouch;

import com.ixtatra.funnyvoice.R;
import com.ixtatra.funnyvoice.common.BaseDialog;

public class DialogConfirmRecord extends BaseDialog {
    public static final String TAG = "DialogConfirmRecord";

    @BindView(R.id.iv_logo) ImageView ivLogo;
    @BindView(R.id.tv_message) TextView tvMessage;
    @BindView(R.id.tv_title) TextView tvTitle;
    @BindView(R.id.btn_save) TextView btnSave;

    private OnActionListener onActionListener;
    private int logoId;
    private String message;
    private String title;
    private String positiveTitle;

    public DialogConfirmRecord() {
    }

    public static DialogConfirmRecord newInstance(OnActionListener listener, int logoId, String message, String title) {
        DialogConfirmRecord dialog = new DialogConfirmRecord();
        dialog.setLogoId(logoId);
        dialog.setOnActionListener(listener);
        dialog.setMessage(message);
        dialog.setTitle(title);
        return dialog;
    }

    public static DialogConfirmRecord newInstance(OnActionListener listener, int logoId, String message, String title, String positiveTitle) {
        DialogConfirmRecord dialog = new DialogConfirmRecord();
        dialog.setLogoId(logoId);
        dialog.setOnActionListener(listener);
        dialog.setMessage(message);
        dialog.setTitle(title);
        dialog.setPositiveTitle(positiveTitle);
        return dialog;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_confirm_record;
    }

    @Override
    protected void setUp(View view) {
        // Zero, the int default, or a negative id means no logo, so the layout's own image stays.
        if(logoId > 0){
            ivLogo.setImageResource(logoId);
        }
        tvTitle.setText(title);
        tvMessage.setText(message);
        // A null or empty positiveTitle keeps the button's layout text. For example, "" leaves
        // btn_save unchanged, while "Keep" replaces its label.
        if(!TextUtils.isEmpty(positiveTitle)){
            btnSave.setText(positiveTitle);
        }
    }

    /**
     * Empty override, so whatever the base class does in configDialog does not run for this
     * dialog.
     */
    @Override protected void configDialog(Dialog dialog) {
    }

    /**
     * Returning true in every case consumes the touch, so it never reaches views under the dimmer,
     * even when outside cancelling is off.
     */
    @OnTouch(R.id.layout_dimmer) boolean onTouchOutside(){
        if(isCancelOnTouchOutside()){
            dismissDialog(null);
        }
        return true;
    }

    @OnClick(R.id.btn_cancel)
    void onClickCancel() {
        // Dismisses first; the listener is optional here, unlike in DialogAudioOptions.
        dismissDialog(null);
        if(onActionListener != null) onActionListener.onClickCancel();
    }

    @OnClick(R.id.btn_save)
    void onClickSave(){
        dismissDialog(null);
        if(onActionListener != null) onActionListener.onClickSave();
    }

    public void setOnActionListener(OnActionListener onActionListener) {
        this.onActionListener = onActionListener;
    }

    public void setLogoId(int logoId) { this.logoId = logoId; }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPositiveTitle() {
        return positiveTitle;
    }

    public void setPositiveTitle(String positiveTitle) {
        this.positiveTitle = positiveTitle;
    }

    public interface OnActionListener {
        void onClickCancel();
        void onClickSave();
    }

    /**
     * Collects the same values that newInstance takes and chooses an overload in build(). logoId
     * defaults to 0, meaning no logo, and unset strings stay null.
     */
    public static class Builder {

        private OnActionListener onActionListener;
        private int logoId;
        private String message;
        private String title;
        private String positiveTitle;

        public Builder setActionListener(OnActionListener onActionListener) {
            this.onActionListener = onActionListener;
            return this;
        }

        public Builder setLogoId(int logoId) {
            this.logoId = logoId;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setPositiveTitle(String positiveTitle){
            this.positiveTitle = positiveTitle;
            return this;
        }

        public DialogConfirmRecord build(){
            // An empty or null positiveTitle takes the four-argument form. For example,
            // setPositiveTitle("") builds a dialog whose positiveTitle is null, which setUp treats
            // the same as empty.
            return TextUtils.isEmpty(positiveTitle)
                ? DialogConfirmRecord.newInstance(onActionListener, logoId, message, title)
                : DialogConfirmRecord.newInstance(onActionListener, logoId, message, title, positiveTitle);
        }
    }
}
