/*
 * Sends the user to the system location settings when the location dialog's positive button is
 * pressed.
 */
package com.jalritec.right.meet.feed;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

/**
 * Positive button of the location dialog: opens the system location settings.
 */
class MeetFeedFragment$4 implements DialogInterface.OnClickListener {
    final MeetFeedFragment fragment;

    MeetFeedFragment$4(MeetFeedFragment fragment) {
        this.fragment = fragment;
    }

    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // The new-task flag lets the settings screen start as a task of its own.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            // On a device with no such settings screen, startActivity throws
            // ActivityNotFoundException, which is a RuntimeException. It is logged here so the tap
            // does not crash the app.
            this.fragment.activity.startActivity(intent);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }
}
