/*
 * Screens share this base, whose onCreate runs in a fixed order: layout, view binding, intent
 * handling and then setUp. Because of that order, a subclass's handleIntent and setUp can use the
 * bound views, and setUp can use what handleIntent read. It also gives permission helpers, error
 * toasts and a single blocking progress dialog, which onDestroy dismisses along with the view
 * bindings.
 */
package com.ixtatra.funnyvoice.common;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ixtatra.funnyvoice.R;

/**
 * Base of every screen: sets the layout of getLayoutId(), binds its views, reads the intent, then
 * calls setUp().
 */
public abstract class BaseActivity extends AppCompatActivity {
    private Unbinder unbinder;
    private ProgressDialog loading;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // Binding needs the content view set first; the bound fields are null until this line
        // runs.
        unbinder = ButterKnife.bind(this);
        handleIntent(getIntent());
        setUp();
    }

    protected abstract int getLayoutId();

    protected abstract void setUp();

    /**
     * Empty by default; a subclass overrides it to read extras before setUp runs.
     */
    protected void handleIntent(Intent intent) {
    }

    public boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public void requestPermissionsSafely(String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(this, permissions, requestCode);
    }

    public void onError(int messageId) {
        onError(getString(messageId));
    }

    public void onError(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void showLoading() {
        // The dialog is indeterminate and can't be cancelled by the user, so only hideLoading or
        // onDestroy removes it.
        loading = ProgressDialog.show(this, null, getString(R.string.wait_a_second), true, false);
    }

    public void hideLoading() {
        if (loading != null) {
            loading.dismiss();
            // Cleared so that isShowLoading reports false and a second hideLoading does nothing.
            loading = null;
        }
    }

    public boolean isShowLoading() {
        return loading != null && loading.isShowing();
    }

    @Override
    protected void onDestroy() {
        // Dismissed before the activity goes away so its window is not left attached to a
        // destroyed activity.
        hideLoading();
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroy();
    }
}
