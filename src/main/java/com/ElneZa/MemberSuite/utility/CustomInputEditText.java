/*
 * An edit text whose font follows Constants.useCustomFont and which reports required and error
 * states through an enclosing CustomTextInputLayout. Each constructor applies the XML font
 * attribute when attributes exist, then registers the view as its own text watcher.
 * setErrorMessage raises an error on the layout, and afterTextChanged removes it once text is
 * typed. focusNextView and focusPrevView move focus between fields unless the field's IME action
 * is GO.
 */
package com.ElneZa.MemberSuite.utility;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.ElneZa.MemberSuite.R;
import com.google.android.material.textfield.TextInputEditText;

public class CustomInputEditText extends TextInputEditText implements TextWatcher {


    /**
     * Set by setRequired but not read anywhere else in this class.
     */
    private boolean isRequired = false;
    /**
     * Tracks whether setErrorMessage raised an error, so typing disables the layout's error only
     * once instead of on every keystroke.
     */
    private boolean isError = false;

    public CustomInputEditText(Context context) {
        super(context);
        init();
    }

    public CustomInputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCustomFont(context, attrs);
        init();
    }

    public CustomInputEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setCustomFont(context, attrs);
        init();
    }

    private void init() {
        addTextChangedListener(this);
    }

    /**
     * With custom fonts on, the requested typeface is discarded and the regular asset font is
     * loaded instead; the style argument is still passed on.
     */
    @Override
    public void setTypeface(Typeface tf, int style) {
        if (Constants.useCustomFont) {
            tf = Typeface.createFromAsset(getContext().getAssets(), getContext().getString(R.string.regular));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                // The OpenType feature string turns off ligatures for the asset font.
                setFontFeatureSettings("liga 0");
            }
        }
        super.setTypeface(tf, style);
    }

    private void setCustomFont(Context ctx, AttributeSet attrs) {
        // Reads the tvpCustomFont attribute and recycles the TypedArray once the value is copied
        // out; the value may be null when the attribute is absent.
        TypedArray a = ctx.obtainStyledAttributes(attrs, R.styleable.TextViewPlus);
        String customFont = a.getString(R.styleable.TextViewPlus_tvpCustomFont);
        setCustomFont(ctx, customFont);
        a.recycle();
    }

    /**
     * Returns false only when the asset font fails to load; the fallback branch always returns
     * true. With custom fonts off, an asset name equal to the bold or semi_bold string, ignoring
     * case, gives the default bold face, and any other name, including null, gives the default
     * face.
     */
    public boolean setCustomFont(Context ctx, String asset) {
        if (Constants.useCustomFont) {
            Typeface tf;
            try {
                tf = Typeface.createFromAsset(ctx.getAssets(), asset);
            } catch (Exception e) {
                return false;
            }
            setTypeface(tf);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                setFontFeatureSettings("liga 0");
            }
        } else {
            if(asset != null && (asset.equalsIgnoreCase(ctx.getString(R.string.bold)) ||
                    asset.equalsIgnoreCase(ctx.getString(R.string.semi_bold)))) {
                setTypeface(Typeface.DEFAULT_BOLD);
            }else {
                setTypeface(Typeface.DEFAULT);
            }
        }
        return true;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Clearing is skipped for empty text, so deleting everything leaves a raised error
        // showing.
        if(s.length() > 0){
            CustomTextInputLayout textInputLayout = getTextInputLayoutParent();
            if(textInputLayout != null && isError){
                textInputLayout.setErrorEnabled(false);
                isError = false;
            }
        }
    }

    /**
     * Shows the message as helper text when the field sits inside a CustomTextInputLayout;
     * otherwise only the flag changes.
     */
    public void setRequired(String message){
        isRequired = true;
        CustomTextInputLayout textInputLayout = getTextInputLayoutParent();
        if(textInputLayout != null){
            textInputLayout.setHelperText(message);
        }
    }

    /**
     * The flag is set even when no layout is found, so a later non-empty edit will still try to
     * clear the error.
     */
    public void setErrorMessage(String msg){
        isError = true;
        CustomTextInputLayout textInputLayout = getTextInputLayoutParent();
        if(textInputLayout != null){
            textInputLayout.setErrorEnabled(true);
            textInputLayout.setError(msg);
        }
    }

    public CustomTextInputLayout getTextInputLayoutParent(){
        // Checks the grandparent, because a text input layout holds its edit text inside an inner
        // frame rather than as a direct child.
        if(getParent() != null && getParent().getParent() instanceof CustomTextInputLayout){
            return (CustomTextInputLayout) getParent().getParent();
        }
        return null;
    }


    /**
     * Returns the view that actually accepted focus, or null when none did. A GO action marks the
     * field as the one that submits, so it moves focus nowhere.
     */
    public View focusNextView() {
        if (getImeActionId() == EditorInfo.IME_ACTION_GO)
            return null;
        View nextView;
        try {
            nextView = focusSearch(FOCUS_FORWARD);
        } catch (IllegalArgumentException ex) {
            // Falls back to a downward search when the forward search throws.
            nextView = focusSearch(FOCUS_DOWN);
        }
        if (nextView != null) {
            if (nextView.requestFocus()) {
                return nextView;
            }
        }
        return null;
    }

    public View focusPrevView() {
        if (getImeActionId() == EditorInfo.IME_ACTION_GO)
            return null;
        View prevView;
        try {
            prevView = focusSearch(FOCUS_BACKWARD);
        } catch (IllegalArgumentException ex) {
            // Falls back to an upward search when the backward search throws.
            prevView = focusSearch(FOCUS_UP);
        }
        if (prevView != null) {
            if (prevView.requestFocus()) {
                return prevView;
            }
        }
        return null;
    }
}
