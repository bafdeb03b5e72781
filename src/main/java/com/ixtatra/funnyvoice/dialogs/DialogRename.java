/*
 * Lets the user enter a new name for an item, prefilled with the current name passed through the
 * fragment arguments. setUp fills the edit text and attaches a watcher that revalidates on every
 * change, updating the error views and the isValid flag. Save passes the trimmed text to the
 * listener only while isValid holds. The listener can report a rejection back through showError,
 * which also blocks Save until the next edit. Cancel and a touch on the dimmer dismiss the dialog.
 */
package com.ixtatra.funnyvoice.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTouch;

import com.ixtatra.funnyvoice.R;
import com.ixtatra.funnyvoice.common.BaseDialog;

public class DialogRename extends BaseDialog {

    public static final String TAG = DialogRename.class.getSimpleName();

    private static final String KEY_NAME = "name";

    @BindView(R.id.tv_error_input)
    TextView tvError;

    @BindView(R.id.iv_error_input)
    ImageView ivError;

    @BindView(R.id.edt_rename)
    EditText edtRename;

    private OnActionListener onActionListener;

    /**
     * Starts true, and the watcher is attached after the initial setText, so until the first edit
     * Save reports the unchanged name.
     */
    private boolean isValid = true;

    private String currentName;

    public static DialogRename newInstance(String currentName) {
        DialogRename dialog = new DialogRename();
        dialog.setDismissOnBackPress(true);
        dialog.setCancelOnTouchOutside(true);

        Bundle args = new Bundle();
        args.putString(KEY_NAME, currentName);
        dialog.setArguments(args);

        return dialog;
    }

    @OnTouch(R.id.layout_dimmer)
    boolean cancelTouchOutside() {
        dismissDialog(null);
        return true;
    }

    @Override
    protected void setUp(View view) {
        // getArguments is null unless the dialog came from newInstance, so any other way of
        // creating it fails here.
        currentName = getArguments().getString(KEY_NAME);
        edtRename.setText(currentName);
        // Puts the cursor after the last character of the prefilled name.
        edtRename.setSelection(edtRename.getText().length());

        edtRename.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Trimming makes whitespace-only input count as empty. With currentName "clip",
                // typing "clip " yields "clip" and is rejected as the same name.
                String name = editable.toString().trim();
                if (TextUtils.isEmpty(name)) {
                    tvError.setVisibility(View.VISIBLE);
                    ivError.setVisibility(View.VISIBLE);
                    tvError.setText(R.string.invalid_empty_filename);
                    isValid = false;

                } else if (name.equals(currentName)) {
                    tvError.setVisibility(View.VISIBLE);
                    ivError.setVisibility(View.VISIBLE);
                    tvError.setText(R.string.this_name_is_already_displayed);
                    isValid = false;

                } else {
                    isValid = true;
                    tvError.setVisibility(View.GONE);
                    ivError.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_rename;
    }

    @Override
    protected void configDialog(Dialog dialog) {
        super.configDialog(dialog);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
    }

    @OnClick(R.id.btn_save)
    void onClickSave() {
        if (isValid && onActionListener  != null) {
            // Saving does not dismiss the dialog; closing it or calling showError is left to the
            // listener.
            onActionListener.onSave(edtRename.getText().toString().trim());
        }
    }

    @OnClick(R.id.btn_cancel)
    void onClickCancel() {
        dismissDialog(null);
    }

    public void setOnActionListener(OnActionListener onActionListener) {
        this.onActionListener = onActionListener;
    }

    /**
     * Needs the views bound, so call it only after setUp. The error and isValid false stay until
     * the watcher sees the next text change.
     */
    public void showError(String message) {
        tvError.setVisibility(View.VISIBLE);
        ivError.setVisibility(View.VISIBLE);
        tvError.setText(message);
        isValid = false;
    }

    public void showError(int stringId) {
        tvError.setVisibility(View.VISIBLE);
        ivError.setVisibility(View.VISIBLE);
        tvError.setText(stringId);
        isValid = false;
    }

    public interface OnActionListener {
        void onSave(String name);
    }
}
