/*
 * The constructors only pass through to RelativeLayout. The one added method builds a ToolTipView,
 * binds it to the tooltip and the anchor, and adds it as a wrap-content child. Placement happens
 * later, in the tooltip's own pre-draw step, when its measured size and this layout's screen
 * position can be read.
 */
package com.ElneZa.MemberSuite.supertooltips;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * A transparent overlay laid over the screen in which tooltips are placed next to the views
 * they point at.
 */
public class ToolTipRelativeLayout extends RelativeLayout {

    public ToolTipRelativeLayout(Context context) {
        super(context);
    }

    public ToolTipRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ToolTipRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Adds a tooltip pointing at view (which may be anywhere on the screen) and returns it, so the
     * caller can listen for taps on it and remove it.
     */
    public ToolTipView showToolTipForView(ToolTip toolTip, View view) {
        ToolTipView toolTipView = new ToolTipView(getContext());
        toolTipView.setToolTip(toolTip, view);
        // Added without layout rules, so it starts at the top-left; the tooltip stays invisible
        // until it moves itself with setX and setY.
        addView(toolTipView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return toolTipView;
    }
}
