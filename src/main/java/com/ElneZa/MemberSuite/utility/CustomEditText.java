package com.ElneZa.MemberSuite.utility;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.EditText;

import com.ElneZa.MemberSuite.R;

/**
 * EditText that forces the regular asset font on every setTypeface call while custom fonts are
 * enabled.
 */
public class CustomEditText extends EditText {

    private Context context;
    private AttributeSet attrs;
    private int defStyle;

    /**
     * Instantiates a new Custom edit text.
     *
     * @param context the context
     */
    public CustomEditText(final Context context) {
        super(context);
        this.context = context;
        // The three-argument constructor skips init, so inflation through it does not apply the
        // regular font up front.
        init();
    }

    /**
     * Instantiates a new Custom edit text.
     *
     * @param context the context
     * @param attrs   the attrs
     */
    public CustomEditText(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.attrs = attrs;
        init();
    }

    /**
     * Instantiates a new Custom edit text.
     *
     * @param context  the context
     * @param attrs    the attrs
     * @param defStyle the def style
     */
    public CustomEditText(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        this.attrs = attrs;
        this.defStyle = defStyle;
    }

    private void init() {
        if (Constants.useCustomFont) {
            // No try-catch: a missing regular asset throws during construction.
            this.setTypeface(Typeface.createFromAsset(getContext().getAssets(), getContext().getString(R.string.regular)));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Ligatures are disabled for the custom font; the call exists only from API 21.
                this.setFontFeatureSettings("liga 0");
            }
        }
    }

    /**
     * Whatever typeface is passed is ignored under custom fonts; only the style flag i is kept.
     */
    @Override
    public void setTypeface(final Typeface typeface, final int i) {
        if (Constants.useCustomFont) {
            final Typeface tf = Typeface.createFromAsset(getContext().getAssets(), getContext().getString(R.string.regular));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                this.setFontFeatureSettings("liga 0");
            }
            // The custom font is passed with style i to super, so bold or italic requests are
            // rendered by the platform on top of the regular font.
            super.setTypeface(tf, i);
        } else {
            super.setTypeface(typeface, i);
        }
    }

    /**
     * Can only set one family (ie no bold italic) since we can only access one ttf
     *
     * @param context    the context
     * @param asset_file the asset file
     * @return if the typeface was set properly
     */
    public boolean setCustomFont(final Context context, final String asset_file) {
        // Returns false without logging when the asset cannot be loaded.
        if (Constants.useCustomFont) {
            final Typeface tf;
            try {
                tf = Typeface.createFromAsset(context.getAssets(), asset_file);
            } catch (final Exception e) {
                return false;
            }

            // This goes through the overridden setTypeface, which under custom fonts swaps tf for
            // the regular font.
            setTypeface(tf);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                this.setFontFeatureSettings("liga 0");
            }
        } else {
            // Only bold and semi-bold names give system bold; any other name, including null,
            // gives the default face.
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
}
