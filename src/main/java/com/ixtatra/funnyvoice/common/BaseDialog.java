/*
 * Base for the app's full-screen dialog fragments. onCreateDialog builds a titleless Dialog with
 * the full-screen theme, takes over the Back key and applies configDialog. onCreateView then
 * inflates getLayoutId() and binds the views, and onViewCreated hands the view to setUp. Both
 * flags are plain fields, and cancelOnTouchOutside is read only when the Dialog is created;
 * dismissDialog closes this dialog or another found by tag, and onDestroyView releases the
 * bindings.
 */
package com.ixtatra.funnyvoice.common;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ixtatra.funnyvoice.R;

/**
 * Base of the app's dialogs. The window fills the screen and shows only the layout, which draws
 * its own dimmer or wrapper.
 */
public abstract class BaseDialog extends DialogFragment {
    private Unbinder unbinder;
    private boolean dismissOnBackPress;
    private boolean cancelOnTouchOutside;

    protected abstract int getLayoutId();

    protected abstract void setUp(View view);

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = new Dialog(requireContext(), R.style.AppTheme_FullScreenDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back is handled here so that only isDismissOnBackPressed() decides.
        dialog.setOnKeyListener((d, keyCode, event) -> {
            // Other keys go on to the dialog's default handling.
            if (keyCode != KeyEvent.KEYCODE_BACK) {
                return false;
            }
            // Acting only on ACTION_UP dismisses once per press instead of on both the down and up
            // events.
            if (event.getAction() == KeyEvent.ACTION_UP && isDismissOnBackPressed()) {
                dismissDialog(null);
            }
            // Returning true for both events of Back keeps the Dialog from cancelling itself, even
            // when the flag is false.
            return true;
        });
        configDialog(dialog);
        return dialog;
    }

    /**
     * Subclasses may override this to style the window further; the layout is set to match the
     * parent in both directions so the window covers the screen.
     */
    protected void configDialog(Dialog dialog) {
        Window window = dialog.getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        // Read here, at creation, so setCancelOnTouchOutside takes effect only if it is called
        // before the dialog is created.
        dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        // The Unbinder is kept so onDestroyView can clear the bound fields.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setUp(view);
    }

    @Override
    public void onDestroyView() {
        if (unbinder != null) {
            unbinder.unbind();
            // Nulled so a second onDestroyView does not unbind twice, which the binding rejects
            // with an exception.
            unbinder = null;
        }
        super.onDestroyView();
    }

    protected boolean isDismissOnBackPressed() {
        return dismissOnBackPress;
    }

    public void setDismissOnBackPress(boolean dismissOnBackPress) {
        this.dismissOnBackPress = dismissOnBackPress;
    }

    public void setCancelOnTouchOutside(boolean cancelOnTouchOutside) {
        this.cancelOnTouchOutside = cancelOnTouchOutside;
    }

    public boolean isCancelOnTouchOutside() {
        return cancelOnTouchOutside;
    }

    /**
     * Dismisses the dialog shown under tag, or this one when tag is null. Does nothing once this
     * dialog has left its screen.
     */
    public void dismissDialog(String tag) {
        FragmentManager manager = getFragmentManager();
        if (manager == null) {
            return;
        }
        // With a tag, only a DialogFragment found under it is dismissed; any other fragment, or
        // none, is ignored.
        Fragment fragment = tag == null ? this : manager.findFragmentByTag(tag);
        // dismissAllowingStateLoss is used so a dismiss that comes after the host's state is saved
        // does not throw.
        if (fragment instanceof DialogFragment) {
            ((DialogFragment) fragment).dismissAllowingStateLoss();
        }
    }
}
