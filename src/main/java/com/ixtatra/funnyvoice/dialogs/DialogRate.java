package com.ixtatra.funnyvoice.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.view.Window;

import com.ixtatra.funnyvoice.R;

/**
 * Asks the user to rate the app. Rating stores "RATE", so the dialog is not shown again, and
 * "showMain", so that coming back from the store goes on to the home screen.
 */
public class DialogRate extends Dialog {
    private final Activity activity;

    public DialogRate(@NonNull Activity activity) {
        super(activity);
        this.activity = activity;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_rate);
        findViewById(R.id.btn_rate).setOnClickListener(v -> rate());
        findViewById(R.id.btn_not_now).setOnClickListener(v -> dismiss());
    }

    private void rate() {
        activity.getSharedPreferences("FUNNY_VOICE", Context.MODE_PRIVATE).edit()
                .putBoolean("RATE", true)
                .putBoolean("showMain", true)
                .apply();
        dismiss();
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + activity.getPackageName())));
        } catch (ActivityNotFoundException ignored) {
            // No store app on this device.
        }
    }
}
