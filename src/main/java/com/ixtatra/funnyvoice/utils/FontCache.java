/*
 * Keeps one Typeface per asset path in a static map and creates it with Typeface.createFromAsset
 * on the first request. The method is synchronized so two threads can't create and store the same
 * font at once.
 */
package com.ixtatra.funnyvoice.utils;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * Typefaces from the assets, each made once.
 */
public final class FontCache {
    private static final Map<String, Typeface> CACHE = new HashMap<>();

    private FontCache() {
    }

    public static synchronized Typeface getTypeface(Context context, String asset) {
        Typeface typeface = CACHE.get(asset);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), asset);
            CACHE.put(asset, typeface);
        }
        return typeface;
    }
}
