/*
 * Gives layouts a named BottomSheetBehavior subclass that adds nothing of its own; both
 * constructors only pass their arguments through to the standard behaviour.
 */
package com.ElneZa.MemberSuite.utility;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
 * The bottom sheet behaviour a layout names (app:layout_behavior) on the survey reference sheet,
 * so the screen can cast BottomSheetBehavior.from(sheet) to it. It behaves as the standard sheet;
 * the screen opens and closes it from its handle with setState.
 */
public class CustomBottomSheetBehaviour<V extends View> extends BottomSheetBehavior<V> {

    public CustomBottomSheetBehaviour() {
        super();
    }

    /**
     * Layout inflation uses this constructor when the behaviour is named in XML.
     */
    public CustomBottomSheetBehaviour(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
