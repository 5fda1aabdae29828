package com.ElneZa.MemberSuite.utility;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.ElneZa.MemberSuite.R;

/**
 * Chip with the same font rules as CustomCheckBox, plus an overload taking a Font value instead of
 * an asset name.
 */
public class CustomChip extends com.google.android.material.chip.Chip {

    /**
     * Creates the chip from code.
     * @param context
     */
    public CustomChip(final Context context) {
        super(context);
    }

    /**
     * use to set custom fonts on Chip in XML file.
     * @param context
     * @param attrs
     */
    public CustomChip(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        // Only XML inflation applies the font attribute; chips built in code must call one of the
        // setCustomFont overloads.
        setCustomFont(context, attrs);
    }

    /**
     * use to set custom fonts on Chip in XML file.
     * @param context
     * @param attrs
     * @param defStyle
     */
    public CustomChip(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        setCustomFont(context, attrs);
    }

    private void setCustomFont(final Context context, final AttributeSet attrs) {
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TextViewPlus);
        // The font name is null when the attribute is absent.
        final String customFont = a.getString(R.styleable.TextViewPlus_tvpCustomFont);
        setCustomFont(context, customFont);
        // Recycled only after the string is read, since the TypedArray is unusable afterwards.
        a.recycle();
    }

    /**
     * Can only set one family (ie no bold italic) since we can only access one ttf
     *
     * @param context    the context
     * @param asset_file the asset file
     * @return if the typeface was set properly
     */
    public boolean setCustomFont(final Context context, final String asset_file) {

        if (Constants.useCustomFont) {
            final Typeface tf;
            try {
                // Failure here, for example on a null or unknown asset, returns false and leaves
                // the chip's typeface as it was.
                tf = Typeface.createFromAsset(context.getAssets(), asset_file);
            } catch (final Exception e) {
                // The log tag reads CustomCheckBox, so chip failures appear under that tag.
                AndroidLog.e("CustomCheckBox", "Could not get typeface: " + e.getMessage());
                return false;
            }
            setTypeface(tf);
        } else {
            // Semi-bold and bold both collapse to the system bold face because no intermediate
            // weight exists in the defaults.
            if (asset_file != null && (asset_file.equalsIgnoreCase(context.getString(R.string.bold))
                    || asset_file.equalsIgnoreCase(context.getString(R.string.semi_bold)))) {
                this.setTypeface(Typeface.DEFAULT_BOLD);
            }
            else {
                this.setTypeface(Typeface.DEFAULT);
            }
        }
        return true;
    }
    /**
     * Always returns true; unlike the asset-name overload it has no failure path of its own.
     */
    public boolean setCustomFont(final Font font) {

        if (Constants.useCustomFont) {
            // The typeface comes from FontHelper keyed by the Font value, so no asset name is
            // needed.
            setTypeface(FontHelper.getInstance(getContext()).getTypeface(font));
        } else {
            // Mirrors the string overload: SemiBold and Bold become system bold, every other
            // value, including null, the default face.
            if (font == Font.SemiBold || font == Font.Bold ) {
                this.setTypeface(Typeface.DEFAULT_BOLD);
            }
            else {
                this.setTypeface(Typeface.DEFAULT);
            }
        }
        return true;
    }
}
