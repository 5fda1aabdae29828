/*
 * Extends the Material TextInputLayout with its own helper and error lines: TextViewPlus children
 * created on demand, styled with the regular font at 12sp with 5dp of top padding, and faded in or
 * out over 200 ms. Enabling either line disables the other, and the boolean flags decide which
 * child view exists. setError drives the error line and switches the box stroke between the normal
 * and error border colours, while setErrorEnabled(false) brings back any saved helper text. Helper
 * text given in XML waits until an EditText child is added, and the helper colour follows the
 * brand colour chosen from the stored event code.
 */
package com.ElneZa.MemberSuite.utility;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.animation.Interpolator;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorListenerAdapter;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import com.ElneZa.MemberSuite.AppSharedPref;
import com.ElneZa.MemberSuite.R;
import com.google.android.material.textfield.TextInputLayout;

public class CustomTextInputLayout extends TextInputLayout {
    /**
     * Shared easing for every fade of the helper and error lines.
     */
    static final Interpolator FAST_OUT_SLOW_IN_INTERPOLATOR = new FastOutSlowInInterpolator();

    /**
     * Created on demand by setHelperTextEnabled and added as an extra child after the EditText; it
     * is null whenever the helper line is disabled.
     */
    private TextViewPlus mHelperView;
    /**
     * Created by setErrorTextEnabled; on disable it is removed and set to null only when helper
     * text is saved, and otherwise it stays attached as an invisible child.
     */
    private TextViewPlus mErrorView;

    /**
     * Last helper text passed in; it is kept while the error line is showing so it can be restored
     * once errors are switched off.
     */
    private CharSequence mHelperText;
    private boolean mHelperTextEnabled = false;
    /**
     * mErrorTextEnabled tracks whether the custom error view is active, while mErrorEnabled
     * mirrors setErrorEnabled; setError can set mErrorEnabled to true without going through
     * setErrorEnabled.
     */
    private boolean mErrorTextEnabled = false;
    private boolean mErrorEnabled = false;
    /**
     * The two appearance fields are only stored and returned by the getters; the views built below
     * take their style from setCustomFont and setTextSize.
     */
    private int mHelperTextAppearance= R.style.HelperTextAppearance;
    @StyleRes
    private int mErrorTextAppearance= R.style.ErrorTextAppearance;
    private ColorStateList mHelperTextColor;
    private ColorStateList mErrorTextColor;
    private CharSequence mErrorText;


    /**
     * Skips the attribute reading done in the two-argument constructor, so helper text and both
     * colours start as null.
     */
    public CustomTextInputLayout(Context context) {
        super(context);
    }

    public CustomTextInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The TypedArray is recycled in finally, so it is released even if one of the reads
        // throws.
        final TypedArray textInputLayout = getContext().obtainStyledAttributes(attrs, R.styleable.CustomTextInputLayout, 0, 0);
        try {
            mErrorTextColor = textInputLayout.getColorStateList(R.styleable.CustomTextInputLayout_ctilErrorColor);
            mHelperTextColor = textInputLayout.getColorStateList(R.styleable.CustomTextInputLayout_ctilHelperTextColor);
            mHelperText = textInputLayout.getText(R.styleable.CustomTextInputLayout_ctilHelperText);
            // The helper colour read from XML is always replaced: by the event brand colour when
            // CommonFunctions.HasValue accepts the event code stored in shared preferences, and by
            // the general brand colour otherwise.
            String eventcode = AppSharedPref.getString("EventCode", "");
            if (CommonFunctions.HasValue(eventcode)) {
                mHelperTextColor = ColorStateList.valueOf(Constants.Eventbrandcolor);
            } else {
                mHelperTextColor = ColorStateList.valueOf(Constants.brandcolor);
            }
        } finally {
            textInputLayout.recycle();
        }
    }

    /**
     * Like the one-argument constructor, this reads no custom attributes.
     */
    public CustomTextInputLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Saved XML helper text is shown only once the EditText has been added, so the helper view
        // is appended below the edit field.
        super.addView(child, index, params);
        if (child instanceof EditText && !TextUtils.isEmpty(mHelperText)) {
            setHelperText(mHelperText);
        }
    }

    public int getHelperTextAppearance() {
        return mHelperTextAppearance;
    }

    public void setHelperTextAppearance(int mHelperTextAppearance) {
        this.mHelperTextAppearance = mHelperTextAppearance;
    }
    public int getErrorTextAppearance() {
        return mErrorTextAppearance;
    }
    @Override
    public void setErrorTextAppearance(int errorTextAppearance)
    {
        this.mErrorTextAppearance=errorTextAppearance;
    }
    @Override
    public void setHelperTextColor(@Nullable ColorStateList textColor) {
        mHelperTextColor = textColor;
    }
    @Override
    public void setErrorTextColor(@Nullable ColorStateList textColor) {
        // The colour is only stored; it reaches the error view the next time
        // setErrorTextEnabled(true) creates or restyles that view.
        mErrorTextColor = textColor;
    }

    @Override
    public void setHelperTextEnabled(boolean enabled) {
        // Returning early keeps repeated calls from re-adding or restyling the view.
        if (mHelperTextEnabled == enabled) return;
        // The helper and error lines are never enabled together, so turning the helper on first
        // turns the error line off.
        if (enabled && mErrorTextEnabled) setErrorTextEnabled(false);
        if (mHelperTextEnabled != enabled) {
            if (enabled) {
                if (mHelperView == null) {

                    mHelperView=new TextViewPlus(getContext());
                    mHelperView.setCustomFont(getContext(),getContext().getString(R.string.regular));

                    mHelperView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

                    mHelperView.setTag("donotchangefont");
                    // Starts invisible so that setHelperText can fade it in from alpha 0.
                    mHelperView.setVisibility(INVISIBLE);
                    addView(mHelperView);
                }


                if (mHelperView != null) {
                    mHelperView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                    mHelperView.setCustomFont(getContext(),getContext().getString(R.string.regular));
                    if (mHelperTextColor != null)
                        mHelperView.setTextColor(mHelperTextColor);
                    // convertDpToPixel turns 5dp into pixels for the current density, giving the
                    // gap between the box and the line.
                    ViewCompat.setPaddingRelative(mHelperView, 0, CommonFunctions.convertDpToPixel(5, getContext()), 0, 0);


                }
            } else {
                // Disabling removes the view completely, so the next enable builds a new one.
                removeView(mHelperView);
                mHelperView = null;
            }
            mHelperTextEnabled = enabled;
        }
    }

    @Override
    public void setHelperText(@Nullable final CharSequence text) {
        // The text is saved first; empty text on a disabled helper returns without creating a
        // view, while non-empty text enables the helper, which also turns the error line off.
        mHelperText = text;
        if (!mHelperTextEnabled) {
            if (TextUtils.isEmpty(text)) return;
            setHelperTextEnabled(true);
        }

        // "####" means the helper text is hidden
        if (!TextUtils.isEmpty(mHelperText)&&!mHelperText.equals("####")) {
            mHelperView.setText(mHelperText);
            if (mHelperView != null) {
                mHelperView.setVisibility(VISIBLE);
            }
            // Alpha is reset to 0 before every fade-in, so setting text again replays the 200 ms
            // animation.
            ViewCompat.setAlpha(mHelperView, 0f);
            ViewCompat.animate(mHelperView)
                    .alpha(1f)
                    .setDuration(200L)
                    .setInterpolator(FAST_OUT_SLOW_IN_INTERPOLATOR)
                    .setListener(null)
                    .start();
        } else {
            // A hide only animates when the view is visible; when the fade ends the listener
            // clears the text and leaves the view INVISIBLE, so it keeps its space in the layout.
            if (mHelperView.getVisibility() == VISIBLE) {
                ViewCompat.animate(mHelperView)
                        .alpha(0f)
                        .setDuration(200L)
                        .setInterpolator(FAST_OUT_SLOW_IN_INTERPOLATOR)
                        .setListener(new ViewPropertyAnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(View view) {
                                ((TextViewPlus) view).setText(null);
                                view.setVisibility(INVISIBLE);
                            }
                        }).start();
            }
        }

        // Lets accessibility services pick up the changed helper line.
        sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED);
    }

    /**
     * Counterpart of setHelperTextEnabled for the error line: enabling turns the helper off and
     * creates or restyles the error view.
     */
    public void setErrorTextEnabled(boolean enabled) {
        if (mErrorTextEnabled == enabled) return;
        if (enabled && mHelperTextEnabled) setHelperTextEnabled(false);
        if (mErrorTextEnabled != enabled) {
            if (enabled) {
                if (mErrorView == null) {

                    mErrorView= new TextViewPlus(getContext());

                    mErrorView.setCustomFont(getContext(),getContext().getString(R.string.regular));
                    mErrorView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);


                    mErrorView.setTag("donotchangefont");
                    mErrorView.setVisibility(INVISIBLE);
                    addView(mErrorView);
                }

                if (mErrorView != null) {
                    mErrorView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                    mErrorView.setCustomFont(getContext(),getContext().getString(R.string.regular));
                    if (mErrorTextColor != null)
                        mErrorView.setTextColor(mErrorTextColor);
                    int PaddingEnd;
                    if (getEditText() != null) {
                        PaddingEnd = ViewCompat.getPaddingEnd(getEditText());
                    }
                    int bottom = 0;
                    if (getEditText() != null)
                        bottom = getEditText().getPaddingBottom();
                    ViewCompat.setPaddingRelative(mErrorView, 0, CommonFunctions.convertDpToPixel(5, getContext()), 0, 0);

                }
            } else {
                // With no saved helper text, the error view stays attached but invisible, so the
                // area under the box keeps its height instead of collapsing.
                if (!TextUtils.isEmpty(mHelperText)) {
                    removeView(mErrorView);

                    mErrorView = null;
                } else
                    mErrorView.setVisibility(INVISIBLE);

            }
            mErrorTextEnabled = enabled;
        }
    }

    /**
     * Same show and hide flow as setHelperText, but any non-empty text is shown.
     */
    public void setErrorText(@Nullable final CharSequence text) {
        mErrorText = text;
        if (!mErrorTextEnabled) {
            if (TextUtils.isEmpty(text)) return;
            // Once mErrorTextEnabled is true the error view always exists, because the only place
            // that sets the flag to true runs after the view has been created.
            setErrorTextEnabled(true);
        }

        if (!TextUtils.isEmpty(mErrorText)) {
            mErrorView.setText(mErrorText);
            if (mErrorView != null) {
                mErrorView.setVisibility(VISIBLE);
            }
            ViewCompat.setAlpha(mErrorView, 0f);
            ViewCompat.animate(mErrorView)
                    .alpha(1f)
                    .setDuration(200L)
                    .setInterpolator(FAST_OUT_SLOW_IN_INTERPOLATOR)
                    .setListener(null)
                    .start();
        } else {
            if (mErrorView.getVisibility() == VISIBLE) {
                ViewCompat.animate(mErrorView)
                        .alpha(0f)
                        .setDuration(200L)
                        .setInterpolator(FAST_OUT_SLOW_IN_INTERPOLATOR)
                        .setListener(new ViewPropertyAnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(View view) {
                                ((TextViewPlus) view).setText(null);
                                view.setVisibility(INVISIBLE);
                            }
                        }).start();
            }
        }

        sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED);
    }

    @Override
    public void setErrorEnabled(boolean enabled) {
        if (mErrorEnabled == enabled) return;
        mErrorEnabled = enabled;
        if (enabled) {
            if (mHelperTextEnabled) setHelperTextEnabled(false);
            if (!mErrorTextEnabled) setErrorTextEnabled(true);
        } else {
            if (mErrorTextEnabled) setErrorTextEnabled(false);
            // setHelperText re-enables the helper, which brings the helper line back after the
            // error line was switched off.
            if (!TextUtils.isEmpty(mHelperText)) setHelperText(mHelperText);

             setBoxStrokeColor(getResources().getColor(R.color.edit_text_box_border));
        }
    }


    @Override
    public void setError(CharSequence error) {
        setErrorText(error);
        if (!TextUtils.isEmpty(error)) mErrorEnabled = true;
        setBoxStrokeColor(getResources().getColor(TextUtils.isEmpty(error) ? R.color.edit_text_box_border : R.color.edit_text_box_border_error));
    }

    /**
     * Only restyles the box and does not change whether the field accepts input; the disabled
     * branch swaps the background but keeps the current stroke colour.
     */
    public void enableView(boolean state) {

        if (state==true)
        {
            setBoxBackgroundColor(getResources().getColor(R.color.input_text_solid));
            setBoxStrokeColor(getResources().getColor(R.color.edit_text_box_border));
        }
        else {
            setBoxBackgroundColor(getResources().getColor(R.color.input_text_solid_disabled));
        }
    }


}
