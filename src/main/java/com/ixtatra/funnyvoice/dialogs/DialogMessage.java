/*
 * Shows a short message with an optional logo and dismisses itself after a delay. show posts a
 * dismiss runnable on a Handler. onPause removes every pending callback, and onResume posts the
 * runnable again with the full delay, so time spent paused does not count. Values go in through
 * newInstance or the setters before the dialog is shown, and setUp copies them into the bound
 * views.
 */
package com.ixtatra.funnyvoice.dialogs;

import android.app.Dialog;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ixtatra.funnyvoice.R;
import com.ixtatra.funnyvoice.common.BaseDialog;

public class DialogMessage extends BaseDialog {

    public static final String TAG = DialogMessage.class.getSimpleName();

    @BindView(R.id.iv_logo)
    ImageView ivLogo;

    @BindView(R.id.tv_message)
    TextView tvMessage;

    private int logoId;

    private String message;
    private String subMessage;

    /**
     * Delay in milliseconds before the automatic dismiss; both newInstance overloads overwrite
     * this default with their argument.
     */
    private int dismissTime = 1000; // ms

    private Handler handler;
    private boolean isDismissTimingStart;

    public DialogMessage() {
        // Handler() binds to the Looper of the constructing thread, so the dialog must be created
        // on a thread with a Looper (normally the main thread), and the dismiss runs there.
        handler = new Handler();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_message;
    }

    @Override
    protected void setUp(View view) {
        // Only positive ids are applied; with 0 the image view keeps whatever the layout gives it.
        if (logoId > 0) {
            ivLogo.setImageResource(logoId);
        }

        tvMessage.setText(message);
    }

    private Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            dismissDialog(TAG);
        }
    };

    @Override
    protected void configDialog(Dialog dialog) {
        super.configDialog(dialog);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
    }

    @Override
    public void show(FragmentManager fragmentManager, String tag) {
        super.show(fragmentManager, tag);

        handler.postDelayed(dismissRunnable, dismissTime);
    }

    @Override
    public void onPause() {
        super.onPause();

        // A null token removes every pending callback and message on this handler, including the
        // dismiss runnable.
        handler.removeCallbacksAndMessages(null);
        isDismissTimingStart = true;
    }

    @Override
    public void onResume() {
        super.onResume();

        // On the first onResume after show the flag is still false, so the runnable is not posted
        // twice. Example: with dismissTime 1000, a pause at 600 ms and a later resume, the dialog
        // dismisses 1000 ms after the resume.
        if (isDismissTimingStart) {
            handler.postDelayed(dismissRunnable, dismissTime);
        }
    }

    @OnClick(R.id.view_wrapper)
    void onClickOutSide() {
        dismissDialog(null);
    }

    @OnClick(R.id.view_content)
    void onClickInSide() {
        
    }

    public void setLogoId(int logoId) {
        this.logoId = logoId;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setDismissTime(int dismissTime) {
        this.dismissTime = dismissTime;
    }

    public static DialogMessage newInstance(int logoId, String message, int dismissTime) {
        DialogMessage dialog = new DialogMessage();
        dialog.setLogoId(logoId);
        dialog.setMessage(message);
        dialog.setDismissTime(dismissTime);

        return dialog;
    }

    public static DialogMessage newInstance(int logoId, String message, String subMessage, int dismissTime) {
        DialogMessage dialog = new DialogMessage();
        dialog.setLogoId(logoId);
        dialog.setMessage(message);
        dialog.setSubMessage(subMessage);
        dialog.setDismissTime(dismissTime);

        return dialog;
    }

    @Override
    protected boolean isDismissOnBackPressed() {
        return true;
    }

    public String getSubMessage() {
        return subMessage;
    }

    public void setSubMessage(String subMessage) {
        this.subMessage = subMessage;
    }
}
