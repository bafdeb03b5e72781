/*
 * An AppCompatEditText whose typeface is loaded from an asset path. The path comes either from the
 * first attribute of the CustomTextViewFonts styleable in XML or from a later setTypeFont call.
 * The path in use is kept in typeFont so getTypeFont can report it. When loading fails, the XML
 * constructor falls back to a bundled Sarabun font and then to the platform default typeface.
 */
package com.ixtatra.funnyvoice.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

import com.ixtatra.funnyvoice.R;
import com.ixtatra.funnyvoice.utils.FontCache;

public class CustomEditTextFonts extends AppCompatEditText {
    private int currentColor = Color.BLACK;
    private String typeFont = "fonts/Sarabun-Regular.ttf";

    /**
     * Instances created in code keep the Sarabun path in typeFont but never call setTypeface, so
     * they show the inherited typeface until setTypeFont runs.
     */
    public CustomEditTextFonts(Context context) {
        super(context);
    }

    public CustomEditTextFonts(Context context, AttributeSet attrs) {

        super(context, attrs);
        currentColor = getCurrentTextColor();

        try {
            // get attribute
            TypedArray a = context.obtainStyledAttributes(
                attrs, R.styleable.CustomTextViewFonts, 0, 0);
            // Index 0 is the first attribute of the CustomTextViewFonts styleable. The string must
            // be read before recycle(), because the array may not be used after it is recycled.
            typeFont = a.getString(0);
            a.recycle();
            setTypeface(Typeface.createFromAsset(context.getAssets(), typeFont));
        } catch (Exception error) {
            // Reached when reading the attribute or loading that asset throws. typeFont is reset
            // so getTypeFont reports the fallback path rather than the one that failed.
            typeFont = "fonts/Sarabun-Regular.ttf";
            try {
                setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Sarabun-Regular.ttf"));
            } catch (Exception err) {
                setTypeface(Typeface.DEFAULT);
            }
        }

    }

    /**
     * Set type font
     * @param typeFont
     * @param context
     */

    public void setTypeFont(Context context, String typeFont) {
        this.typeFont = typeFont;
        // Nothing is caught here, unlike in the constructor; whatever FontCache.getTypeface
        // returns is applied as is.
        setTypeface(FontCache.getTypeface(context, typeFont));
    }

    public String getTypeFont() {
        return typeFont;
    }
}
