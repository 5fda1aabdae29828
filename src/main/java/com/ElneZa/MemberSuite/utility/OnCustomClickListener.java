/*
 * The final onClick compares SystemClock.elapsedRealtime with the last accepted click. It forwards
 * to onCustomClick only when no click has been accepted yet or at least 1000 ms have passed.
 * Rejected taps do not restart the interval.
 */
package com.ElneZa.MemberSuite.utility;

import android.os.SystemClock;
import android.view.View;

/**
 * Click listener that ignores a tap arriving within 1000 ms of the last accepted one, so a double
 * tap cannot open the same dialog twice. Subclasses put their action in onCustomClick.
 */
public abstract class OnCustomClickListener implements View.OnClickListener {

    private static final long MIN_CLICK_INTERVAL = 1000;
    /**
     * Zero means no click has been accepted yet, so the first tap always passes.
     */
    private long lastClickTime = 0;

    public abstract void onCustomClick(View v);

    @Override
    public final void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < MIN_CLICK_INTERVAL) {
            return;
        }
        lastClickTime = now;
        onCustomClick(v);
    }
}
