/*
 * A list view that keeps drawing when drawing its children throws an index error. The exception is
 * caught and logged instead of propagating.
 */
package com.ElneZa.MemberSuite.utility;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ListView;

public class CustomListView extends ListView {

    public CustomListView(Context context) {
        super(context);
    }

    public CustomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CustomListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Only IndexOutOfBoundsException is caught, and the frame is left partly drawn; any other
        // exception still propagates.
        try {
            super.dispatchDraw(canvas);
        } catch (IndexOutOfBoundsException e) {
            Log.d("test", "nexus error");
        }
    }
}
