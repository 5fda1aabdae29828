/*
 * Single-method callback, called by SwipeButton.activate once a released drag passes the
 * activation threshold.
 */
package com.ElneZa.MemberSuite.utility;

/**
 * Told by a SwipeButton when the user has swiped it all the way across.
 */
public interface OnActiveListener {
    void onActive();
}
