/*
 * Sets the text view's typeface either from a font asset path or from a Font value, depending on
 * Constants.useCustomFont. When that flag is off, it uses the system default typeface, or default
 * bold for the bold and semi-bold cases. The constructors that take attributes read the
 * tvpCustomFont attribute and pass its string to the asset overload. The one-argument constructor
 * applies no font.
 */
package com.ElneZa.MemberSuite.utility;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;

import androidx.appcompat.widget.AppCompatTextView;

import com.ElneZa.MemberSuite.R;

public class TextViewPlus extends AppCompatTextView {
    private static final String TAG = "TextView";

    public TextViewPlus(Context context) {
        super(context);
    }
    public TextViewPlus(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCustomFont(context, attrs);
    }
    public TextViewPlus(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setCustomFont(context, attrs);
    }

    private void setCustomFont(Context context, AttributeSet attrs) {
        // The styled attribute array is recycled only after the font has been applied, since the
        // string is read from it first.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TextViewPlus);
        String customFont = a.getString(R.styleable.TextViewPlus_tvpCustomFont);
        setCustomFont(context, customFont);
        a.recycle();
    }

    /**
     * Returns false only when loading the asset throws while custom fonts are enabled; every other
     * path returns true.
     */
    public boolean setCustomFont(Context context, String asset) {
        if (Constants.useCustomFont) {
            Typeface tf;
            try {
                tf = Typeface.createFromAsset(context.getAssets(), asset);
            } catch (Exception e) {
                Log.e(TAG, "Could not get typeface: " + e.getMessage());
                return false;
            }

            setTypeface(tf);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Turns off OpenType ligatures for the loaded font, a feature setting that exists
                // only from Lollipop on.
                setFontFeatureSettings("liga 0");
            }
        } else {
            // The asset name is compared case-insensitively against the bold and semi-bold string
            // resources, and a null name falls through to the regular default.
            if (asset != null && (asset.equalsIgnoreCase(context.getString(R.string.bold)) || asset.equalsIgnoreCase(context.getString(R.string.semi_bold)))) {
                setTypeface(Typeface.DEFAULT_BOLD);
            } else {
                setTypeface(Typeface.DEFAULT);
            }
        }

        return true;
    }

    public boolean setCustomFont(Font font) {
        if (Constants.useCustomFont) {
            // Takes the typeface from the shared FontHelper instance rather than loading an asset
            // directly, so no failure path returns false here.
            setTypeface(FontHelper.getInstance(getContext()).getTypeface(font));

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                setFontFeatureSettings("liga 0");
            }
        } else {
            if (font == Font.SemiBold || font == Font.Bold) {
                setTypeface(Typeface.DEFAULT_BOLD);
            } else {
                setTypeface(Typeface.DEFAULT);
            }
        }

        return true;
    }
}
