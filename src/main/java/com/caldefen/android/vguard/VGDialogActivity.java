/*
 * Shows a blocking dialog whose title, message, button text, action type and timer type come from
 * the launching intent's extras, with the layout built in code. A button click always sends a
 * local broadcast. Action 1 then only finishes this activity, while actions 2, 3, 5 and 6 cancel
 * the timer and call shutDown. shutDown cancels the result, broadcasts, clears the app's scheduled
 * jobs and finishes the affine activity stack. Timer types 2, 3 and 5 schedule a DialogTimerTask
 * that is handed this activity. The public static accessors let code outside the class read the
 * tag and action type, send broadcasts and trigger the private shutdown.
 */
package com.caldefen.android.vguard;

import android.app.Activity;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldefen.android.DebugLog;
import com.caldefen.android.DialogTimerTask;
import com.caldefen.android.SdkConfig;
import com.caldefen.android.internal.vguard.cache.DatabaseHandler;

import java.util.Timer;

public class VGDialogActivity extends Activity implements View.OnClickListener
{
    /**
     * Read by decodeString as a run of differences between output characters; single entries are
     * also reused directly as small integer arguments to decodeString.
     */
    private static final byte[] stringBytes = {13, -17, -17, -124, -30, -12, 14, 6, -16, -2, 16, -8, 0, 41, 24, 13, 1, -39, 6,
            -13, -5, 6, 36, -36, -19, 9, -15, 11, -13, -7, 41, -53, -1, -2, 3, -1, 24, -19, -21, 2, -22, -1, 3, 28, -38,
            10, -13, 49, -49, -2, 78, -71, -15, -2, 1, -5, 80, -22, -1, 3, 28, -38, 10, -13, 9, -13, 6, 5, 41, 24, -4,
            -19, -3, 18, -13, 29, -36, 9, -3, -4, 9, -3, -4, -19, 9, -8, -1, 13, -6, 0, -13, -2, 8, -1, -4, -10, 10,
            -25, 13, 1, -7, 6, -13, -5, 6, -36, 9, -3, 41, 24, -1, 41, -43, 1, 4, -10, 47, 24, -47, -22, -15, -9, 18,
            -13, -2, -15, 87, -83, -6, 10, -13, -2, 9, -7, 5, 69, -86, 10, 1, 67, -35, -49, -2, 64, -38, 10, -13, 82,
            -54, -23, -6, 6, -15, 9, 4, -22, 73, -53, -15, 8, -16, 1, 4, 3, 52, -74, 13, -16, 18, -19, 12, 52, -26, -37,
            -7, 3, -12, 9, 9, -13, 6, 5, -7, 11, -19, 14, -7, 1, -1, -19, 7, 5, -15, 41, -53, -1, -2, 3, -1, 24, -19,
            -21, 2, 56, 24, 9, 4, -22, 73, -53, -15, 8, -16, 1, 4, 3, 52, -74, 13, -16, 18, -19, 12, 52, -36, -4, 1, 7,
            -5, -5, 5, -28, 9, 10, -12, 11, 2, -21, -13, 11, 11, -16, 1, -1, -1, -7, 12, 6, -16, -2, 16, -8, 0};
    /**
     * Combined with masks or offsets to derive several decodeString arguments, so changing it
     * changes every string derived that way.
     */
    private static int seed = 235;

    // Decodes an obfuscated string from stringBytes.
    private static String decodeString(int offset, int length, int start) {
        int size = length + 4;
        byte[] data = VGDialogActivity.stringBytes;
        // An offset of 247 starts at the first table entry; any larger offset gives a negative
        // index and throws ArrayIndexOutOfBoundsException.
        int index = 247 - offset;
        int value = start + 77;
        byte[] out = new byte[size];
        // length must be at least -3; otherwise the array is empty or has a negative size and the
        // method throws.
        int last = size - 1;
        int pos = 0;
        while (true) {
            out[pos] = (byte) value;
            if (pos == last) {
                // The hibyte constructor maps each byte to the char 0-255, so only the low 8 bits
                // of value matter and wraparound from the subtraction is harmless.
                return new String(out, 0).intern();
            }
            byte delta = data[index];
            pos++;
            value = value - delta - 2;
            index++;
        }
    }

    /**
     * Empty defaults survive only when there are no extras; getString may return null, which the
     * isEmpty check in onCreate and the null checks in onClick tolerate.
     */
    private String title = "";
    private String message = "";
    private String buttonText = "";
    /**
     * 1 finishes this activity only; 2, 3, 5 and 6 shut down; any other value, including the
     * default 0, makes a click send just the first broadcast.
     */
    private int actionType;
    private int timerType;
    /**
     * Stays null unless timerType starts a timer; it is cancelled on a shutdown click and in
     * onDestroy.
     */
    private Timer timer;
    /**
     * Evaluated per instance from the runtime class, so a subclass reports its own simple name.
     */
    private final String tag = getClass().getSimpleName();
    private final String logLabel = decodeString(seed - 3, stringBytes[170], stringBytes[25]);

    public static String getTag(VGDialogActivity activity) {
        return activity.tag;
    }

    /**
     * LocalBroadcastManager delivers the intent only to receivers registered in this app process.
     */
    public static void sendLocalBroadcast(VGDialogActivity activity, Context context, Intent intent) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static int getActionType(VGDialogActivity activity) {
        return activity.actionType;
    }

    public static void requestShutDown(VGDialogActivity activity) {
        activity.shutDown();
    }

    /**
     * If any step throws, the error is logged and not rethrown, so later steps, including
     * finishAffinity, are skipped.
     */
    private void shutDown() {
        try {
            // The broadcast is sent before finishAffinity so receivers hear
            // it while the task is still alive.
            setResult(RESULT_CANCELED);
            final String action = decodeString(94, -stringBytes[40], stringBytes[13]);
            LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(action));
            // JobScheduler exists only from API 21; cancelAll drops every job this app has
            // scheduled.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ((JobScheduler) getApplicationContext().getSystemService(decodeString(seed & 0x155, stringBytes[92], stringBytes[75]))).cancelAll();
            }
            finishAffinity();
        }
        catch (Exception ex) {
            final String logText = decodeString(207, stringBytes[6], 20) + ex.getMessage();
            final String logName = SdkConfig.sessionId;
            final DatabaseHandler databaseHandler = SdkConfig.databaseHandler;
            // The database log is skipped until a session id and handler exist, but DebugLog still
            // records the failure.
            if (databaseHandler != null && logName != null && logText != null) {
                databaseHandler.addLog(logName, logText, false);
            }
            final byte b = stringBytes[12];
            DebugLog.log(decodeString(243, b, b), decodeString(seed - 3, stringBytes[170], stringBytes[25]), logText, true);
        }
    }

    @Override
    public void onClick(final View view) {
        // Sent on every click, with a false boolean extra, before any action-specific handling.
        final Intent intent = new Intent(decodeString(165, 20, 20));
        final byte b = stringBytes[114];
        intent.putExtra(decodeString(190, b, b | 0x10), false);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        // The same decoded string serves as both action and extra key; the extra carries
        // actionType.
        final Intent intent2 = new Intent(decodeString(seed & 0x3e, -stringBytes[17], stringBytes[13]));
        intent2.putExtra(decodeString(seed & 0x3e, -stringBytes[17], stringBytes[13]), this.actionType);
        if (this.actionType == 1) {
            // A button whose text matches the silent text, ignoring case, suppresses this
            // broadcast, but the activity still finishes.
            if (this.buttonText != null && !this.buttonText.equalsIgnoreCase(SdkConfig.silentButtonText)) {
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent2);
            }
            this.finish();
        }
        else if (this.actionType == 2 || this.actionType == 3 || this.actionType == 5 || this.actionType == 6) {
            if (this.buttonText != null && !this.buttonText.equalsIgnoreCase(SdkConfig.silentButtonText)) {
                LocalBroadcastManager.getInstance(this).sendBroadcast(intent2);
            }
            // Timer.cancel discards the pending DialogTimerTask, so it does not run after the user
            // has already acted.
            if (this.timer != null) {
                this.timer.cancel();
            }
            decodeString(seed & 0x39d, 31, 34);
            this.shutDown();
        }
    }

    @Override
    protected void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        // Touches outside the window do not dismiss it when the activity is shown with a dialog
        // theme.
        this.setFinishOnTouchOutside(false);
        final Bundle extras = this.getIntent().getExtras();
        // Without extras, every field keeps its default, so no timer starts and no layout is
        // built; getInt returns 0 for a missing key.
        if (extras != null) {
            this.title = extras.getString(decodeString(stringBytes[135], stringBytes[16], -stringBytes[17]));
            this.message = extras.getString(decodeString(stringBytes[12], stringBytes[34], seed & 0x30));
            this.buttonText = extras.getString(decodeString(217, stringBytes[190], seed & 0x30));
            final byte b = stringBytes[12];
            this.actionType = extras.getInt(decodeString(seed & 0x3bc, b, b | 0x20));
            this.timerType = extras.getInt(decodeString(177, stringBytes[7], 20));
        }
        decodeString(183, stringBytes[34], -stringBytes[17]);
        decodeString(seed + 5, stringBytes[67], seed & 0x30);
        decodeString(-stringBytes[148], stringBytes[25], seed & 0x30);
        decodeString(142, stringBytes[39], stringBytes[12]);
        if (this.timerType == 2 || this.timerType == 3 || this.timerType == 5) {
            // A non-positive timeout is replaced by 5000 ms and written back into the shared
            // SdkConfig, so later dialogs see it too.
            if (SdkConfig.dialogTimeout <= 0) {
                SdkConfig.dialogTimeout = 5000;
            }
            // A Timer built with a name runs on a non-daemon thread, which is why onDestroy
            // cancels it.
            this.timer = new Timer(decodeString(103, stringBytes[7], stringBytes[114]));
            this.timer.schedule(new DialogTimerTask(this), SdkConfig.dialogTimeout);
        }
        // The timer is already scheduled at this point, so an empty message or button text leaves
        // it running with no content view set.
        if (TextUtils.isEmpty(this.message) || TextUtils.isEmpty(this.buttonText)) {
            return;
        }
        final LinearLayout contentView = new LinearLayout(this);
        final LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The button sits at the trailing edge.
        contentView.setGravity(Gravity.END);
        // Padding and the button margins below are raw pixels, not dp.
        contentView.setPadding(30, 30, 30, 20);
        contentView.setLayoutParams(contentParams);
        contentView.setOrientation(LinearLayout.VERTICAL);
        final TextView titleView = new TextView(this);
        final LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        titleParams.gravity = Gravity.START;
        titleView.setLayoutParams(titleParams);
        titleView.setText(this.title);
        titleView.setTextSize(14.0f);
        titleView.setTypeface(titleView.getTypeface(), Typeface.BOLD);
        contentView.addView(titleView);
        final TextView messageView = new TextView(this);
        final LinearLayout.LayoutParams messageParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        messageParams.gravity = Gravity.START;
        messageView.setLayoutParams(messageParams);
        messageView.setText(this.message);
        contentView.addView(messageView);
        final Button button = new Button(this);
        final LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        buttonParams.setMargins(10, 50, 20, 10);
        button.setLayoutParams(buttonParams);
        button.setText(this.buttonText);
        button.setTextSize(16.0f);
        button.setTypeface(button.getTypeface(), Typeface.BOLD);
        button.setPadding(20, 20, 20, 20);
        // The activity itself handles the click, so onClick serves this single button.
        button.setOnClickListener(this);
        contentView.addView(button);
        this.setContentView(contentView);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here stops a pending task from running against a destroyed activity.
        if (this.timer != null) {
            this.timer.cancel();
        }
        this.timer = null;
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent keyEvent) {
        // Skipping super means back tracking never starts, so Back cannot close
        // the dialog.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, keyEvent);
        }
        return false;
    }

}
