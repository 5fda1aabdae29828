/*
 * Intercepts touches like a ScrollView, except while a drag has travelled further sideways than
 * vertically. Distances add up step by step from the last position rather than from the down
 * point, so a zigzag counts its whole path. When horizontal travel leads, the event is not
 * intercepted and goes to the child; otherwise ScrollView decides.
 */
package com.ElneZa.MemberSuite.utility;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * Scroll view of the card payment screens: it scrolls on vertical drags only and leaves a
 * sideways drag to the view under the finger, so the swipe-to-pay button can be swiped inside it.
 */
public class PaymentScrollView extends ScrollView {

    private float xDistance, yDistance, lastX, lastY;

    public PaymentScrollView(Context context) {
        super(context);
    }

    public PaymentScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PaymentScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The totals restart on every down so an earlier gesture cannot tip the
                // comparison.
                xDistance = yDistance = 0f;
                lastX = ev.getX();
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                final float curX = ev.getX();
                final float curY = ev.getY();
                xDistance += Math.abs(curX - lastX);
                yDistance += Math.abs(curY - lastY);
                lastX = curX;
                lastY = curY;
                // Example: moves of (5,2) then (3,4) total x 8 and y 6, so the child keeps the
                // gesture.
                if (xDistance > yDistance) {
                    return false;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
