package com.ElneZa.MemberSuite.utility;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.ElneZa.MemberSuite.R;

/**
 * Check box that applies the font named by the TextViewPlus styleable, or falls back to the system
 * default or bold face when custom fonts are turned off.
 */
public class CustomCheckBox extends androidx.appcompat.widget.AppCompatCheckBox {

    /**
     * Instantiates a new Custom check box.
     *
     * @param context the context
     */
    public CustomCheckBox(final Context context) {
        super(context);
    }

    /**
     * Instantiates a new Custom check box.
     *
     * @param context the context
     * @param attrs   the attrs
     */
    public CustomCheckBox(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        // Only the XML-inflated constructors read the font attribute; a box built from code keeps
        // the inherited typeface until setCustomFont is called.
        setCustomFont(context, attrs);
    }

    /**
     * Instantiates a new Custom check box.
     *
     * @param context  the context
     * @param attrs    the attrs
     * @param defStyle the def style
     */
    public CustomCheckBox(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        setCustomFont(context, attrs);
    }

    private void setCustomFont(final Context context, final AttributeSet attrs) {
        // A missing font attribute yields null, which the overload below treats as the regular face.
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TextViewPlus);
        final String customFont = a.getString(R.styleable.TextViewPlus_tvpCustomFont);
        setCustomFont(context, customFont);
        // Recycled after the string is read, because the TypedArray must not be used once
        // recycled.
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
                // A null or absent asset makes createFromAsset throw, so the failure is logged and
                // the current typeface is left unchanged.
                tf = Typeface.createFromAsset(context.getAssets(), asset_file);
            } catch (final Exception e) {
                AndroidLog.e("CustomCheckBox", "Could not get typeface: " + e.getMessage());
                return false;
            }

            setTypeface(tf);
        } else {
            // Without custom fonts only the bold and semi-bold names are honoured, both mapping to
            // the system bold face; any other name, including null, gives the default face.
            if (asset_file != null && (asset_file.equalsIgnoreCase(context.getString(R.string.bold))
                    || asset_file.equalsIgnoreCase(context.getString(R.string.semi_bold)))) {
                this.setTypeface(Typeface.DEFAULT_BOLD);
            } else {
                this.setTypeface(Typeface.DEFAULT);
            }
        }
        return true;
    }
}
