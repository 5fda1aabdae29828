/*
 * Loads three typefaces from app assets and applies them to text by wrapping whole strings or menu
 * titles in a CustomTypefaceSpan. getInstance builds the single instance from the first Context it
 * receives, and later calls ignore their argument. Font values select which loaded typeface
 * getTypeface returns.
 */
package com.ElneZa.MemberSuite.utility;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.MenuItem;

import com.ElneZa.MemberSuite.R;

public class FontHelper {
    private static FontHelper instance;
    private Typeface regular, semibold, bold;

    private FontHelper(Context context) {
        this.initFont(context);
    }

    public static FontHelper getInstance(Context context) {
        if (instance == null) {
            instance = new FontHelper(context);
        }
        return instance;
    }

    public void applyFontToMenuItem(MenuItem mi, Font font) {
        Typeface tf = getTypeface(font);

        SpannableString mNewTitle = new SpannableString(mi.getTitle());
        // The span covers the whole title, from 0 to its length; INCLUSIVE_INCLUSIVE makes text
        // later inserted at either end take the same typeface.
        mNewTitle.setSpan(new  CustomTypefaceSpan("", tf), 0, mNewTitle.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        mi.setTitle(mNewTitle);
    }

    public CharSequence getRegularString(CharSequence input) {
        return getString(input, Font.Regular);
    }

    public CharSequence getBoldString(CharSequence input) {
        return getString(input, Font.Bold);
    }


    public CharSequence getString(CharSequence input, Font font) {
        Typeface tf = getTypeface(font);

        SpannableString mNewTitle = new SpannableString(input);
        mNewTitle.setSpan(new  CustomTypefaceSpan("", tf), 0, mNewTitle.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        return mNewTitle;
    }

    /**
     * Asset paths come from string resources. Calling this again reloads all three typefaces, and
     * the Context is not kept afterwards.
     */
    public void initFont(Context context) {
        regular = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.regular));
        semibold = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.semi_bold));
        bold = Typeface.createFromAsset(context.getAssets(),  context.getString(R.string.bold));
    }

    public Typeface getTypeface(Font font) {
        // Starts at regular, so any case the switch does not match still returns a typeface; a
        // null font throws at the switch.
        Typeface f1 = regular;
        switch (font) {
            case SemiBold:
                f1 = semibold;
                break;
            case Bold:
                f1 = bold;
                break;
            case Regular:
                f1 = regular;
        }
        return f1;
    }
}
