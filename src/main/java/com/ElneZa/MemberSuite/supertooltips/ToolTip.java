/*
 * A plain builder: each with... call sets one field and returns the same object, so the calls
 * chain, and nothing is validated. The defaults are opaque white (an ARGB int), no content view,
 * and a null animation type, which shows the tooltip without animating.
 */
package com.ElneZa.MemberSuite.supertooltips;

import android.view.View;

/**
 * What a tooltip shows and how: its content view, its background colour and how it appears.
 * Built by chaining the with... calls, then handed to
 * {@link ToolTipRelativeLayout#showToolTipForView(ToolTip, View)}.
 */
public class ToolTip {

    public enum AnimationType {
        /** Drops down from above its place while fading in. */
        FROM_TOP
    }

    private View contentView;
    private int color = 0xFFFFFFFF;
    private AnimationType animationType;

    public ToolTip withContentView(View view) {
        this.contentView = view;
        return this;
    }

    public ToolTip withColor(int color) {
        this.color = color;
        return this;
    }

    public ToolTip withAnimationType(AnimationType animationType) {
        this.animationType = animationType;
        return this;
    }

    public View getContentView() {
        return contentView;
    }

    public int getColor() {
        return color;
    }

    public AnimationType getAnimationType() {
        return animationType;
    }
}
