/*
 * Builds its bar, label and knob in code in init, then moves the knob from its own onTouchEvent.
 * Interception always returns true, so the knob and label never receive touches themselves. On
 * down the parent is asked not to intercept, so a scroll container cannot take the drag away. A
 * drag ends either in activate, which locks the button until setDisabledStateNotAnimated, or in
 * moveButtonBack. Touch is refused while touch is disabled, while the button is active, or while
 * the view is disabled.
 */
package com.ElneZa.MemberSuite.utility;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Swipe-to-pay bar: a rounded bar with a label and a round knob at its left end. Dragging the
 * knob past 85% of the bar's width makes the button active and tells its OnActiveListener once;
 * a shorter drag lets the knob go back. While touch is disabled (the form is not valid yet) the
 * bar ignores drags. setDisabledStateNotAnimated puts the knob back at the start at once, ready
 * for another try.
 */
public class SwipeButton extends RelativeLayout {

    /**
     * The fraction of the knob's full reach, measured at its right edge, that a released drag must
     * reach.
     */
    private static final float ACTIVE_THRESHOLD = 0.85f;

    private TextView centerText;
    private TextView slidingButton;
    private GradientDrawable background;
    private OnActiveListener onActiveListener;
    private boolean touchEnabled = true;
    /**
     * Set by activate. While it is true every touch is refused, so onActive cannot fire again
     * until setDisabledStateNotAnimated clears it.
     */
    private boolean active = false;
    /**
     * True between an accepted down and the following up or cancel; move, up and cancel events
     * without it are ignored.
     */
    private boolean dragging = false;

    public SwipeButton(Context context) {
        super(context);
        init(context);
    }

    public SwipeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SwipeButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Sizes in dp are converted to pixels. A 52 dp bar with a 4 dp margin gives a 44 dp knob,
        // and a corner radius of half the height makes the ends round.
        int height = dp(52);
        int margin = dp(4);

        background = new GradientDrawable();
        background.setShape(GradientDrawable.RECTANGLE);
        background.setCornerRadius(height / 2f);
        background.setColor(Color.GRAY);
        setBackground(background);
        setMinimumHeight(height);

        centerText = new TextView(context);
        centerText.setTextColor(Color.WHITE);
        centerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        centerText.setGravity(Gravity.CENTER);
        // Horizontal padding of one full bar height keeps the label clear of the knob on the left
        // and centred between equal gaps.
        centerText.setPadding(height, 0, height, 0);
        LayoutParams textParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        textParams.addRule(CENTER_IN_PARENT, TRUE);
        addView(centerText, textParams);

        GradientDrawable knob = new GradientDrawable();
        knob.setShape(GradientDrawable.OVAL);
        knob.setColor(Color.WHITE);
        slidingButton = new TextView(context);
        slidingButton.setBackground(knob);
        slidingButton.setText("\u276F");
        slidingButton.setTextColor(Color.DKGRAY);
        slidingButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        slidingButton.setGravity(Gravity.CENTER);
        LayoutParams knobParams = new LayoutParams(height - 2 * margin, height - 2 * margin);
        knobParams.addRule(ALIGN_PARENT_LEFT, TRUE);
        knobParams.addRule(CENTER_VERTICAL, TRUE);
        knobParams.setMargins(margin, margin, margin, margin);
        addView(slidingButton, knobParams);
    }

    /**
     * Converts density-independent pixels to pixels, truncating the fraction by the int cast.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The bar takes the whole width it is offered, also when laid out as wrap_content.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.AT_MOST) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setText(String text) {
        centerText.setText(text);
    }

    public void setOnActiveListener(OnActiveListener listener) {
        onActiveListener = listener;
    }

    /** Colour of the bar: the brand colour when the form can be paid, a grey while it cannot. */
    public void changeBgColor(int color) {
        background.setColor(color);
        invalidate();
    }

    public void enableTouch() {
        touchEnabled = true;
    }

    public void disableTouch() {
        touchEnabled = false;
        // A drag in progress is cut off and the knob jumps back, because later moves would be
        // refused anyway.
        if (dragging) {
            dragging = false;
            moveButtonBack(false);
        }
    }

    /** Back to the not-active state with the knob at the start, without animation. */
    public void setDisabledStateNotAnimated() {
        active = false;
        dragging = false;
        moveButtonBack(false);
    }

    /**
     * The knob's travel range is the bar width minus the knob width and its two margins, never
     * below zero. At density 3 the knob is 132 px with 12 px margins, so a 1000 px bar gives 844.
     */
    private float maxTranslation() {
        LayoutParams params = (LayoutParams) slidingButton.getLayoutParams();
        return Math.max(0, getWidth() - slidingButton.getWidth() - params.leftMargin - params.rightMargin);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Always intercepting routes every touch, including those starting on the knob, to this
        // view's onTouchEvent.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false on down means no later events of that gesture arrive here.
        if (!touchEnabled || active || !isEnabled()) {
            return false;
        }
        float max = maxTranslation();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dragging = true;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    return false;
                }
                // Centres the knob under the finger, clamped between 0 and max.
                float x = event.getX() - slidingButton.getWidth() / 2f;
                x = Math.max(0, Math.min(max, x));
                slidingButton.setTranslationX(x);
                // The label fades 1.3 times as fast as the knob moves, so it reaches zero at about
                // 77% of the travel.
                centerText.setAlpha(max > 0 ? 1 - 1.3f * (x / max) : 1);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!dragging) {
                    return false;
                }
                dragging = false;
                // Only a real up can activate; a cancel always sends the knob back. With max 844
                // and a 132 px knob, the right edge must reach 0.85 × 976 = 829.6, so the
                // translation must be at least 697.6.
                if (event.getAction() == MotionEvent.ACTION_UP && max > 0
                        && slidingButton.getTranslationX() + slidingButton.getWidth() >= ACTIVE_THRESHOLD * (max + slidingButton.getWidth())) {
                    activate(max);
                } else {
                    moveButtonBack(true);
                }
                return true;
        }
        return false;
    }

    private void activate(float max) {
        active = true;
        // Snaps the knob to the end over 150 ms; the listener runs right away, not when the
        // animation ends.
        slidingButton.animate().translationX(max).setDuration(150).start();
        centerText.setAlpha(0f);
        if (onActiveListener != null) {
            onActiveListener.onActive();
        }
    }

    private void moveButtonBack(boolean animated) {
        // Cancelling first stops a running activate or return animation from overwriting the new
        // position.
        slidingButton.animate().cancel();
        if (animated) {
            slidingButton.animate().translationX(0).setDuration(200).start();
        } else {
            slidingButton.setTranslationX(0);
        }
        centerText.setAlpha(1f);
    }
}
