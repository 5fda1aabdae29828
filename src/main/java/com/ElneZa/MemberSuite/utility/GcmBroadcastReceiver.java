/*
 * Receives a broadcast and at once calls completeWakefulIntent on it, doing no other work with the
 * intent.
 */
package com.ElneZa.MemberSuite.utility;

import android.content.Context;
import android.content.Intent;

import androidx.legacy.content.WakefulBroadcastReceiver;

public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        this.completeWakefulIntent(intent);
    }
}
