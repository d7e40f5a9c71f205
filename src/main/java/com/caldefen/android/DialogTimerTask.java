/*
 * A Timer task that asks the threat dialog's activity to shut down when the timer fires. run() is
 * called on the Timer's thread, so the request is posted to the activity's UI thread. The activity
 * is held strongly until the task is dropped.
 */
package com.caldefen.android;

import com.caldefen.android.vguard.VGDialogActivity;

import java.util.TimerTask;

/**
 * Shuts the threat dialog's app down when the dialog's time is up.
 */
public class DialogTimerTask extends TimerTask {

    private final VGDialogActivity activity;

    public DialogTimerTask(final VGDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.runOnUiThread(() -> VGDialogActivity.requestShutDown(this.activity));
    }
}
