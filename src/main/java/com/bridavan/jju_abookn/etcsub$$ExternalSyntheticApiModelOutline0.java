/*
 * Static helpers that forward to the Android 8.0 (API 26) overload of registerReceiver, which
 * takes an int flags argument, and to the NotificationChannel constructor of the same API level.
 * Each overload takes a specific activity type and passes the receiver, filter and flags through
 * unchanged, so a caller should reach these methods only on devices running API 26 or later.
 */
package com.bridavan.jju_abookn;

import android.app.NotificationChannel;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.fragment.app.FragmentActivity;

public final class etcsub$$ExternalSyntheticApiModelOutline0 {
    /**
     * Returns what the platform call returns: the first sticky broadcast matching the filter, or
     * null if there is none; the receiver stays registered until the activity unregisters it.
     */
    public static Intent registerReceiver(FragmentActivity fragmentActivity, BroadcastReceiver broadcastReceiver, IntentFilter intentFilter, int i) {
        return fragmentActivity.registerReceiver(broadcastReceiver, intentFilter, i);
    }

    public static Intent registerReceiver(ChatingActivity chatingActivity, BroadcastReceiver broadcastReceiver, IntentFilter intentFilter, int i) {
        return chatingActivity.registerReceiver(broadcastReceiver, intentFilter, i);
    }

    public static Intent registerReceiver(SearchPhone searchPhone, BroadcastReceiver broadcastReceiver, IntentFilter intentFilter, int i) {
        return searchPhone.registerReceiver(broadcastReceiver, intentFilter, i);
    }

    public static Intent registerReceiver(chsangstu activity, BroadcastReceiver broadcastReceiver, IntentFilter intentFilter, int i) {
        return activity.registerReceiver(broadcastReceiver, intentFilter, i);
    }

    /**
     * The int is the channel importance, passed through unchanged; the channel still has to be
     * handed to NotificationManager.createNotificationChannel before notifications can use it.
     */
    public static NotificationChannel createNotificationChannel(String str, CharSequence charSequence, int i) {
        return new NotificationChannel(str, charSequence, i);
    }

    public static Intent registerReceiver(chsangstunew2 activity, BroadcastReceiver broadcastReceiver, IntentFilter intentFilter, int i) {
        return activity.registerReceiver(broadcastReceiver, intentFilter, i);
    }

    public static Intent registerReceiver(classsub activity, BroadcastReceiver broadcastReceiver, IntentFilter intentFilter, int i) {
        return activity.registerReceiver(broadcastReceiver, intentFilter, i);
    }

    public static Intent registerReceiver(etcsub activity, BroadcastReceiver broadcastReceiver, IntentFilter intentFilter, int i) {
        return activity.registerReceiver(broadcastReceiver, intentFilter, i);
    }

    public static Intent registerReceiver(hgrouptab2 activity, BroadcastReceiver broadcastReceiver, IntentFilter intentFilter, int i) {
        return activity.registerReceiver(broadcastReceiver, intentFilter, i);
    }

    /**
     * Same pass-through as the other overloads, so flags such as RECEIVER_NOT_EXPORTED reach the
     * platform as given.
     */
    public static Intent registerReceiver(timetable_main activity, BroadcastReceiver broadcastReceiver, IntentFilter intentFilter, int i) {
        return activity.registerReceiver(broadcastReceiver, intentFilter, i);
    }
}
