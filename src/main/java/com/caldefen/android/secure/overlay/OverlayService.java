/*
 * Runs as a started Android service. Below Android 12 it lays a transparent full-screen touch
 * window and a 20-pixel bottom strip over the screen. On Android 12 and later it instead asks the
 * host activity's window to hide overlay windows. onCreate takes the activity from SdkConfig,
 * builds the window parameters and views, and registers an OverlayLayoutListener on the activity's
 * root view; onStartCommand attaches the views, and onDestroy unregisters the listener, detaches
 * them and clears the hide flag. Touches on the full-screen window reach onTouch, which may send a
 * broadcast and session log entry through broadcastAction; service names, the permission name and
 * action names come from decode at run time.
 */
package com.caldefen.android.secure.overlay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import com.caldefen.android.OverlayLayoutListener;
import com.caldefen.android.SdkConfig;
import com.caldefen.android.support.content.ContextCompat;
import com.caldefen.android.vguard.LocalBroadcastManager;

import java.util.Objects;

public class OverlayService extends Service implements View.OnTouchListener {

    /**
     * Not read anywhere in this class.
     */
    public static final String TAG = "OverlayService";

    /**
     * Delta table that decode walks; each call reads bytes starting five positions after its
     * offset argument, so editing any entry changes every string whose range covers it.
     */
    private static final byte[] ENCODED = {67, 44, -91, 125, -10, -5, 21, -74, 52, 14, -9, 15, -2, -5, -4, -53, 73, -14, 15,
            -19, 18, -13, -53, 41, -14, 15, -19, 18, -13, 28, -15, 8, -16, 14, -5, -10, 25, 7, -26, 2, 16, -14, -1, 18,
            -14, 0, 74, 6, -4, 12, -39, 22, 25, -9, 7, 0, -35, 18, 18, -16, 13, 26, -70, 12, 41, 28, 7, -17, 6, -71, 78,
            -7, -42, -25, 36, 1, -67, 77, -10, 25, -9, 7, 0, 0, -82, 84, 3, -17, 1, 3, 15, 1, 36, 1, -67, 77, -10, 25,
            -9, 7, 0, 0, -82, 71, -4, 9, 4, -6, 0, 49, -2, -13, 4, 0, -1, 19, 2, -83, 83, -12, 9, 3, 8, -16, -24, 22,
            25, -9, 7, 0, 0, -82, 83, -12, 9, 3, 8, -16, -68, 85, -11, -2, -68, 85, -4, 2, -25, 20, 11, -9, -6, 11, -6,
            -35, 35, 18, -10, 14, -12, 12, 6, -62, 74, 6, -4, 12, -39, 22, 25, -9, 7, 0, -35, 18, 18, -16, 13, -76, 66,
            4, 1, -67, 85, -11, -2, -68, 79, -12, 20, -10, 14, -16, -25, 27, 21, -22, 14, -13, 18, -13, -23, 22, 25, -9,
            7, 0, -39, 30, 11, 2, -14, 10, -8, 14, -55, 6, 3, 6, 0, -20, 15, -7, 16, -11, 8, -10, 83, -12, 9, 3, 8, -16,
            -24, 22, 25, -9, 7, 0, 0, 74, 6, -4, 12, -39, 22, 25, -9, 7, 0, -35, 18, 18, -16, 13, -76, 66, 4, 1, -67,
            85, -11, -2, -68, 83, -2, 1, 6, -39, 22, 25, -9, 7, 0, -57, 20, 9, 3, 8, -16, -68, 77, -10, 25, -9, 7, 0, 0,
            -82, 71, -4, 9, 4, -6, 0, -67, 38, 52, -20, 3, 12, 5, -10, 7, 0, -51, 83, -12, 9, 3, 8, -16, -24, 22, 25,
            -9, 7, 0, 0, -82, 83, -12, 9, 3, 8, -16, -68, 85, -11, -2, -68, 79, -12, 20, -10, 14, -16, -25, 27, 21, -22,
            14, -13, 18, -13, -23, 22, 25, -9, 7, 0, -39, 30, 11, 2, -14, 10, -8, 14, -55, 74, 6, -4, 12, -39, 22, 25,
            -9, 7, 0, -35, 18, 18, -16, 13, -76, 38, 52, -20, 3, 12, 5, -10, 7, 0, -51, 83, -12, 9, 3, 8, -16, -24, 22,
            25, -9, 7, 0, 0, -82, 83, -12, 9, 3, 8, -16, -68, 85, -11, -2, -68, 83, -2, 1, 6, -39, 22, 25, -9, 7, 0,
            -57, -12, 9, 3, 8, -16, -14, 20, -3, 19, -86, 77, -10, 25, -9, 7, 0, 0, -82, 80, 8, -16, 14, -5, -10, 25,
            -34, 20, -3, 19, -86, 71, -4, 9, 4, -6, 0, -41, -11, 14, -9, 15, -2, -5, -4, -53, 67, -10, 14, -4, -3, 11,
            1, -9, 7, 0, -63, 27, 2, -4, 2, 27, -15, 8, -16, 14, -5, -10, 25, 7, -7, -13, 6, -9, 12, 9, -3, 20, 9, 3, 8,
            -16, -68, 77, -10, 25, -9, 7, 0, 0, -82, 84, 3, -17, 1, 3, 15, 1, -10, -5, 21, -74, 52, 14, -9, 15, -2, -5,
            -4, -53, 73, -14, 15, -19, 18, -13, -53, 41, -14, 15, -19, 18, -13, 28, -11, 2, -4, 2, 16, -15, 8, -16, 14,
            -5, -10, 25, 7, -11, -13, 14, 5, -12, -5, 3, 74, 6, -4, 12, -39, 22, 25, -9, 7, 0, -35, 18, 18, -16, 13,
            -76, 66, 4, 1, -67, 85, -4, 2, -25, 20, 11, -9, -6, 11, -6, -35, 35, 18, -10, 14, -12, 12, 6, -62, 20, 9, 3,
            8, -16, -68, 77, -10, 25, -9, 7, 0, 0, -82, 71, -4, 9, 4, -6, 0, 15, 38, -14, 8, 21, -21, 6, 7, -51, 27,
            -12, 9, 3, 8, -16, -14, 20, -3, 19, -86, 77, -10, 25, -9, 7, 0, 0, -82, 79, -12, 22, -12, -1, -5, 20, -10,
            7, 0, -23, 20, -3, 19, -86, 71, -4, 9, 4, -6, 0, -41, -13, 6, -9, 12, 9, 40, -16, 14, -5, -10, 25, -37, 19,
            14, 5, -12, -5, 3};

    /**
     * Mutable static that onDestroy and removeOverlays feed into decode as length or start, so
     * changing it changes the strings those calls rebuild.
     */
    private static int seed = 50;

    /**
     * Set only after addOnGlobalLayoutListener returns without throwing, so onDestroy removes the
     * listener only when it was really registered.
     */
    private boolean listenerAdded=false;

    /**
     * Decor root view of the activity, kept so onDestroy can unregister the layout listener from
     * the same view tree.
     */
    private View rootView;
    /**
     * Resolved once in onCreate, and cleared in onDestroy only on the listener-removal path.
     */
    private Activity activity;

    /**
     * Full-screen transparent window that receives touches via onTouch; created only below Android
     * 12.
     */
    private LinearLayout touchLayout;
    private WindowManager.LayoutParams overlayParams;

    /**
     * Thin strip pinned to the screen bottom, with no touch listener of its own.
     */
    private LinearLayout bottomLayout;
    private WindowManager.LayoutParams bottomParams;

    /**
     * Built with this service so the listener can call back through the static helpers below.
     */
    private final OverlayLayoutListener layoutListener =
            new OverlayLayoutListener(this);

    /**
     * Reads the height in pixels from the activity's default display metrics; only the activity
     * argument is used by the body.
     */
    public static int getScreenHeight(OverlayService service, Activity activity) {
        Display defaultDisplay = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        defaultDisplay.getMetrics(metrics);
        return metrics.heightPixels;
    }

    /**
     * The static helpers expose private state and operations to any code holding a service
     * instance, such as the layout listener.
     */
    public static boolean isImeAcceptingText(OverlayService service) {
        return service.isImeAcceptingText();
    }

    public static Activity getActivity(OverlayService service) {
        return service.activity;
    }

    public static void removeOverlays(OverlayService service) {
        service.removeOverlays();
    }

    public static void addOverlays(OverlayService service) {
        service.addOverlays();
    }

    // Rebuilds a string from the delta-encoded table
    private static String decode(int length, int start, int offset) {
        // The first delta is read from ENCODED[offset + 5], because index is incremented before
        // each read.
        int index = offset + 4;
        // The output holds length + 2 characters; a length below -2 makes the array size negative
        // and throws.
        int size = length + 2;
        byte[] data = ENCODED;
        // First character is start + 32; each following one adds the next table byte minus one,
        // e.g. length 1, start 10 and deltas d1, d2 give 42, 41 + d1, 40 + d1 + d2.
        int value = start + 32;
        byte[] out = new byte[size];
        int pos = 0;
        while (true) {
            int next = pos + 1;
            out[pos] = (byte) value;
            index++;
            if (next == size) {
                // The hibyte constructor maps each byte to a char from 0 to 255, and intern
                // returns the shared pooled instance for equal strings.
                return new String(out, 0).intern();
            }
            value = value + data[index] - 1;
            pos = next;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service only works when started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // get activity of the app
        if (SdkConfig.activityReference != null) {
            // The reference can yield null, so the SdkConfig context is tried next, but only if it
            // is itself an Activity.
            activity = SdkConfig.activityReference.get();
        }

        if (activity == null && SdkConfig.getContext() != null && SdkConfig.getContext() instanceof Activity) {
            activity = (Activity) SdkConfig.getContext();
        }

        // Android 12 (API 31) splits the behaviour: below it the service draws its own windows,
        // from it on the window hide flag is used instead.
        if(android.os.Build.VERSION.SDK_INT<Build.VERSION_CODES.S) {
            decode(ENCODED[49], ENCODED[49] | 0x23, 673);
            decode(ENCODED[9], ENCODED[45], ENCODED[23]);

            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Full-screen and translucent. NOT_FOCUSABLE keeps key input and the keyboard with
                // the app, NOT_TOUCH_MODAL lets touches outside pass on, and WATCH_OUTSIDE_TOUCH
                // still reports those outside touches to onTouch.
                overlayParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                        PixelFormat.TRANSLUCENT);

            } else {
                // Before Android 8 the overlay window type is TYPE_SYSTEM_ALERT, since
                // TYPE_APPLICATION_OVERLAY exists only from API 26.
                overlayParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, PixelFormat.TRANSLUCENT);

            }

            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // The strip is 20 pixels high and the full width; it sets no touch-modal or
                // outside-watch flags.
                bottomParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, 20,
                        WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                        PixelFormat.TRANSLUCENT);

            } else {
                bottomParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, 20,
                        WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                        PixelFormat.TRANSLUCENT);

            }
            // Gravity BOTTOM places the 20-pixel strip at the bottom edge of the screen instead of
            // the centre.
            bottomParams.gravity= Gravity.BOTTOM;

            decode(ENCODED[49], ENCODED[49] | 0x23, 673);
            decode(ENCODED[105], ENCODED[45], ENCODED[45] | 0x26a);

            if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                if(activity != null) {
                    try {
                        // Registration needs a live activity window; any exception is caught so
                        // onCreate continues and still builds the overlay views.
                        rootView = activity.getWindow().getDecorView().getRootView();

                        rootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

                        listenerAdded = true;

                        decode(ENCODED[49], ENCODED[49] | 0x23, 673);
                        decode(ENCODED[295], ENCODED[45], ENCODED[45] | 0x22f);
                        Objects.toString(activity);
                        decode(ENCODED[49], ENCODED[49] | 0x23, 673);
                        decode(-ENCODED[446], ENCODED[45], ENCODED[45] | 0xea);
                        Objects.toString(rootView);
                        decode(ENCODED[49], ENCODED[49] | 0x23, 673);
                        decode(ENCODED[8], ENCODED[45], ENCODED[45] | 0x9d);
                        Objects.toString(layoutListener);

                    } catch (Exception e) {
                        decode(ENCODED[49], ENCODED[49] | 0x23, 673);
                        decode(ENCODED[36], ENCODED[45], ENCODED[45] | 0x162);
                        e.getMessage();
                        e.printStackTrace();
                    }
                }
            }

            // The views exist only below Android 12; addOverlays and removeOverlays dereference
            // touchLayout directly, so they must not run before this point or on newer versions.
            touchLayout = new LinearLayout(this);
            touchLayout.setBackgroundColor(this.getResources().getColor(android.R.color.transparent));

            bottomLayout = new LinearLayout(this);
            bottomLayout.setBackgroundColor(this.getResources().getColor(android.R.color.transparent));
        }else{
            // Android 12 and later skip the overlay windows entirely and only set the hide flag on
            // the activity's window.
            setHideOverlayWindows(true);
        }
    }

    /**
     * Called by the system every time a client explicitly starts the service by calling Context.startService.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if(android.os.Build.VERSION.SDK_INT<Build.VERSION_CODES.S) {
            // Re-adding on every start is allowed because addOverlays first removes any attached
            // copy.
            addOverlays();
        }
        // START_STICKY asks the system to recreate the service after it is killed, which runs
        // onCreate and onStartCommand again.
        return START_STICKY;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouch(View v, MotionEvent event) {
        // Coordinates are truncated to int, so any value in (-1, 1) counts as 0 in the origin test
        // below.
        int xPosition = (int) event.getX();
        int yPosition = (int) event.getY();

        decode(ENCODED[49], ENCODED[49] | 0x23, 673);
        decode(ENCODED[49], ENCODED[49] | 0x23, 56);
        decode(ENCODED[45], ENCODED[49], 453);

        // a touch at the overlay's origin while no editor takes input
        if (xPosition <= 0 && yPosition <= 0 && !isImeAcceptingText()) {
            // The action string is rebuilt on each matching touch; true is returned for every
            // event, so all touches count as consumed.
            broadcastAction(decode(ENCODED[23], -ENCODED[430], ENCODED[42]));
        }
        return true;
    }

    private boolean isImeAcceptingText() {
        // Returns false when the service lookup yields null, which lets the origin check in
        // onTouch proceed.
        InputMethodManager mgr = (InputMethodManager) getSystemService(decode(ENCODED[211], ENCODED[16], 210));
        if (null != mgr) {
            return mgr.isAcceptingText();
        } else {
            return false;
        }
    }

    @Override
    public void onDestroy() {
        // Sent on every destroy, whatever the Android version.
        broadcastAction(decode(seed - 5, -ENCODED[430], 513));

        if(android.os.Build.VERSION.SDK_INT<Build.VERSION_CODES.S) {
            decode(ENCODED[49], ENCODED[49] | 0x23, 673);
            decode(ENCODED[49], ENCODED[45], ENCODED[45] | 0xdd);

            // Both conditions hold only when onCreate registered the listener, so an activity that
            // failed registration is left untouched here.
            if (listenerAdded && rootView != null) {
                decode(ENCODED[49], ENCODED[49] | 0x23, 673);
                decode(ENCODED[1] - 1, ENCODED[45], ENCODED[45] | 0x71);
                Objects.toString(activity);
                decode(ENCODED[49], ENCODED[49] | 0x23, 673);
                decode(ENCODED[154], ENCODED[45], ENCODED[45] | 0x17c);
                Objects.toString(rootView);
                decode(ENCODED[49], ENCODED[49] | 0x23, 673);
                decode(-ENCODED[15], ENCODED[45], ENCODED[45] | 0x12c);
                Objects.toString(layoutListener);
                // The view and activity references are dropped afterwards so the service no longer
                // holds the activity.
                rootView.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
                rootView = null;
                activity = null;
            }

            removeOverlays();
        }else{
            // Clears the hide flag set in onCreate, under the same permission and activity checks.
            setHideOverlayWindows(false);
        }
        super.onDestroy();
    }

    private void broadcastAction(String action) {
        Intent i = new Intent(action);
        // Every broadcast is sent first; logging follows only when a database handler and session
        // id are both set.
        LocalBroadcastManager.getInstance(this).sendBroadcast(i);

        if (SdkConfig.databaseHandler != null) {
            // The log entry is a decoded prefix followed by the intent's action.
            String status = decode(ENCODED[31], -ENCODED[446], 104) + i.getAction();
            if (SdkConfig.databaseHandler != null && SdkConfig.sessionId != null && null != status) {
                SdkConfig.databaseHandler.addLog(SdkConfig.sessionId, status, true);
            }
        }
    }

    @SuppressLint("MissingPermission")
    private void setHideOverlayWindows(boolean flag) {
        // Stays false below Android 12, so the window call is never reached there.
        boolean isHasAlertPermission = false;
        if(android.os.Build.VERSION.SDK_INT>=Build.VERSION_CODES.S) {
            int alertPerm = ContextCompat.checkSelfPermission(this.getApplicationContext(), decode(-ENCODED[684], ENCODED[178] - 1, 454));
            if (alertPerm == PackageManager.PERMISSION_GRANTED) {
                isHasAlertPermission = true;
            }
        }

        if(isHasAlertPermission) {
            if (activity != null) {
                // While the flag is true, Window.setHideOverlayWindows hides non-system overlay
                // windows as long as this activity's window is visible.
                activity.getWindow().setHideOverlayWindows(flag);
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void addOverlays() {
        // Runs before the window manager null check, so touchLayout must already exist.
        touchLayout.setOnTouchListener(this);
        WindowManager wm = (WindowManager) getSystemService(decode(ENCODED[106], ENCODED[106] | 0x53, 668));
        if (null != wm) {
            if (null != touchLayout && null != overlayParams) {
                try {
                    // Removing first makes repeated calls safe: addView on an attached view
                    // throws, while removeView on a detached one throws here and is caught.
                    wm.removeView(touchLayout);
                } catch (Exception e) {
                    decode(ENCODED[49], ENCODED[49] | 0x23, 673);
                    decode(ENCODED[74], -ENCODED[84], 416);
                    e.getMessage();
                }

                // Unlike the removal above, a failing addView is not caught and propagates to the
                // caller.
                wm.addView(touchLayout, overlayParams);
            }

            if (null != bottomLayout && null != bottomParams) {
                try {
                    wm.removeView(bottomLayout);
                } catch (Exception e) {
                    decode(ENCODED[49], ENCODED[49] | 0x23, 673);
                    decode(-ENCODED[50], -ENCODED[84], 628);
                    e.getMessage();
                }

                wm.addView(bottomLayout, bottomParams);
            }

            decode(ENCODED[49], ENCODED[49] | 0x23, 673);
            decode(-ENCODED[67], 33, 69);
        } else {
            decode(ENCODED[49], ENCODED[49] | 0x23, 673);
            decode(ENCODED[40], 33, 87);
        }
    }

    private void removeOverlays() {
        // Detaching the touch listener first stops onTouch from running for events still queued
        // during removal.
        touchLayout.setOnTouchListener(null);
        WindowManager wm = (WindowManager) getSystemService(decode(ENCODED[106], ENCODED[106] | 0x53, 668));

        // One try block covers both removals, so if removing touchLayout throws, bottomLayout is
        // left attached.
        try {
            if (null != wm) {
                decode(ENCODED[49], ENCODED[49] | 0x23, 673);
                decode(ENCODED[147], seed, 492);

                if (null != touchLayout) {
                    wm.removeView(touchLayout);
                }

                if (null != bottomLayout) {
                    wm.removeView(bottomLayout);
                }
            } else {
                decode(ENCODED[49], ENCODED[49] | 0x23, 673);
                decode(ENCODED[115], seed, 598);
            }
        } catch (Exception e) {
            decode(ENCODED[49], ENCODED[49] | 0x23, 673);
            decode(ENCODED[207], seed, 269);
            e.getMessage();
        }
    }

}
