/*
 * Checks VGDialogActivity's behaviour as a blocking dialog. Its window floats, a click with a null
 * view does not close it, and neither a back key press nor its release finishes it. Running
 * DialogTimerTask on its own thread finishes the dialog and cancels every pending JobScheduler job
 * once the main looper has run.
 */
package com.caldefen.android.vguard;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;
import android.view.KeyEvent;

import com.caldefen.android.DialogTimerTask;
import com.caldefen.android.internal.vguard.cache.ProcessHttpRequestIntentService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VGDialogActivityTest {

    @Test
    public void opensAsADialogThatAClickWithoutActionLeavesOpen() {
        VGDialogActivity dialog = Robolectric.buildActivity(VGDialogActivity.class).setup().get();

        // A floating window means the activity is shown with a dialog-style theme.
        assertTrue(dialog.getWindow().isFloating());
        // A click with no view carries no action, so the dialog must stay open.
        dialog.onClick(null);
        assertFalse(dialog.isFinishing());
    }

    @Test
    public void backKeyDoesNotCloseTheDialog() {
        VGDialogActivity dialog = Robolectric.buildActivity(VGDialogActivity.class).setup().get();

        // Sends both the down and up events, since back handling can react to either one.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));

        assertFalse(dialog.isFinishing());
    }

    @Test
    public void timerTaskShutsTheAppDown() throws InterruptedException {
        VGDialogActivity dialog = Robolectric.buildActivity(VGDialogActivity.class).setup().get();
        JobScheduler jobs = (JobScheduler) dialog.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // A job with a one-minute minimum latency is still pending, so an empty pending list at
        // the end can only mean shutdown cancelled it.
        jobs.schedule(new JobInfo.Builder(1, new ComponentName(dialog, ProcessHttpRequestIntentService.class))
                .setMinimumLatency(60_000).build());

        // The task runs on a separate thread and is joined, so whatever it posts to the main
        // looper is queued before the idle call below runs it.
        Thread timer = new Thread(new DialogTimerTask(dialog));
        timer.start();
        timer.join();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(dialog.isFinishing());
        assertTrue(jobs.getAllPendingJobs().isEmpty());
    }
}
