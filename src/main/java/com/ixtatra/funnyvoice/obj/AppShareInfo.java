package com.ixtatra.funnyvoice.obj;

import android.content.Intent;
import android.graphics.drawable.Drawable;

/**
 * An app that takes the shared audio: the name and icon its row shows, and the intent a tap
 * starts.
 */
public class AppShareInfo {
    private final String name;
    private final Drawable icon;
    private final Intent intent;

    public AppShareInfo(String name, Drawable icon, Intent intent) {
        this.name = name;
        this.icon = icon;
        this.intent = intent;
    }

    public String getName() {
        return name;
    }

    public Drawable getIcon() {
        return icon;
    }

    public Intent getIntent() {
        return intent;
    }
}
