/*
 * A dialog offering actions for one audio item: edit effect, rename, share, set as ringtone, set
 * as notification sound and delete. newInstance puts the name and length into the arguments
 * bundle, which setUp copies into the two text views, and keeps the listener in a field. Each
 * action button calls dismissDialog and then the matching listener method. A tap on the outer
 * wrapper only dismisses. The content area takes its own taps so they do not count as outside
 * taps.
 */
package com.ixtatra.funnyvoice.dialogs;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ixtatra.funnyvoice.R;
import com.ixtatra.funnyvoice.common.BaseDialog;

public class DialogAudioOptions extends BaseDialog {
    private static final String KEY_NAME   = "name";
    private static final String KEY_LENGTH = "length";

    @BindView(R.id.tv_audio_name)   TextView tvAudioName;
    @BindView(R.id.tv_audio_length) TextView tvAudioLength;

    private OnActionListener onActionListener;

    /**
     * Pass a non-null listener: every action handler calls it without a null check. Only the two
     * strings travel in the bundle.
     */
    public static DialogAudioOptions newInstance(String name, String length, OnActionListener actionListener) {
        DialogAudioOptions dialog = new DialogAudioOptions();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_NAME, name);
        bundle.putString(KEY_LENGTH, length);
        dialog.setArguments(bundle);
        dialog.setOnActionListener(actionListener);
        return dialog;
    }

    @Override protected int getLayoutId() {
        return R.layout.dialog_audio_options;
    }

    @Override protected void setUp(View view) {
        // This lets a tap outside the dialog window cancel it, in addition to the view_wrapper
        // click handler below.
        getDialog().setCanceledOnTouchOutside(true);
        // The length is shown exactly as the caller formatted it; no conversion happens here.
        tvAudioLength.setText(getArguments().getString(KEY_LENGTH));
        tvAudioName.setText(getArguments().getString(KEY_NAME));
    }

    @Override protected boolean isDismissOnBackPressed() {
        return true;
    }

    /**
     * Dismisses without notifying the listener, so an outside tap is never reported as an action.
     */
    @OnClick(R.id.view_wrapper) void onClickOutSide() {
        dismissDialog(null);
    }

    /**
     * Bound only so that view_content handles the click itself. Without a listener, a tap inside
     * the content could fall through to view_wrapper and dismiss the dialog.
     */
    @OnClick(R.id.view_content) void onClickInSide() {
        // Do nothing
    }

    /**
     * Every action handler follows the same order: dismissDialog(null) first, then exactly one
     * listener call.
     */
    @OnClick(R.id.btn_edit_effect) void onClickEditEffect() {
        dismissDialog(null);
        onActionListener.onClickEditEffect();
    }

    @OnClick(R.id.btn_rename) void onClickRename() {
        dismissDialog(null);
        onActionListener.onClickRename();
    }

    @OnClick(R.id.btn_share) void onClickShare() {
        dismissDialog(null);
        onActionListener.onClickShare();
    }

    @OnClick(R.id.btn_ringtone) void onClickSetRingtone() {
        dismissDialog(null);
        onActionListener.onClickSetRingtone();
    }

    @OnClick(R.id.btn_noti) void onClickSetNotiSound() {
        dismissDialog(null);
        onActionListener.onClickSetNotiSound();
    }

    @OnClick(R.id.btn_delete) void onClickDelete() {
        dismissDialog(null);
        onActionListener.onClickDelete();
    }

    public void setOnActionListener(OnActionListener onActionListener) {
        this.onActionListener = onActionListener;
    }

    public interface OnActionListener {
        void onClickEditEffect();
        void onClickRename();
        void onClickShare();
        void onClickSetRingtone();
        void onClickSetNotiSound();
        void onClickDelete();
    }
}
