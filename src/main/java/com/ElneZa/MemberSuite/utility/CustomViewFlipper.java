/*
 * Wraps the platform flipper so that detaching it from the window cannot crash the screen.
 * Everything else, including any auto-flipping that callers start, is the stock ViewFlipper
 * behaviour.
 */
package com.ElneZa.MemberSuite.utility;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

/**
 * The ad banner flipper. Ad containers are emptied and rebuilt while the flipper may be
 * detaching, so stopping on detach is made safe: on some platform versions ViewFlipper's own
 * detach unregisters a receiver that was never registered and throws.
 */
public class CustomViewFlipper extends ViewFlipper {

    public CustomViewFlipper(Context context) {
        super(context);
    }

    public CustomViewFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * ViewFlipper has no three-argument constructor; the style comes from attrs.
     */
    public CustomViewFlipper(Context context, AttributeSet attrs, int defStyleAttr) {
        // defStyleAttr is dropped, so a style given only through that argument is not applied.
        super(context, attrs);
    }

    @Override
    protected void onDetachedFromWindow() {
        try {
            // Only IllegalArgumentException is caught; any other exception from the stock detach
            // still propagates.
            super.onDetachedFromWindow();
        } catch (IllegalArgumentException e) {
            // the receiver was already gone; just make sure flipping stops
            stopFlipping();
        }
    }
}
