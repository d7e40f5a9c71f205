/*
 * Listens to every layout pass of the view tree and works out whether the soft keyboard is up in
 * the service's activity. The overlays are removed when the keyboard appears and added back when
 * it goes. The last state is remembered, so the service is called only when that state changes.
 */
package com.caldefen.android;

import android.app.Activity;
import android.graphics.Rect;
import android.view.ViewTreeObserver;

import com.caldefen.android.secure.overlay.OverlayService;

/**
 * Takes the overlay windows away while the soft keyboard is up in the app's activity, and puts
 * them back when it goes down.
 */
public class OverlayLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    private final OverlayService service;
    private boolean keyboardShown;

    public OverlayLayoutListener(final OverlayService service) {
        this.service = service;
    }

    @Override
    public void onGlobalLayout() {
        // With no activity attached, the layout pass is ignored and the remembered state stays as
        // it was.
        final Activity activity = OverlayService.getActivity(this.service);
        if (activity == null) {
            return;
        }
        final Rect visible = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(visible);
        final int screenHeight = OverlayService.getScreenHeight(this.service, activity);
        // A keyboard takes more than 15% of the screen; smaller gaps are system bars.
        final boolean shown = screenHeight - visible.bottom > screenHeight * 0.15
                && OverlayService.isImeAcceptingText(this.service);
        // With screenHeight 2000 the threshold is 300, so a visible bottom of 1200 counts as a
        // keyboard if the input method accepts text.
        if (shown == this.keyboardShown) {
            return;
        }
        // Starts out false, so layout passes with no keyboard do nothing until a keyboard has been
        // seen once.
        this.keyboardShown = shown;
        if (shown) {
            OverlayService.removeOverlays(this.service);
        } else {
            OverlayService.addOverlays(this.service);
        }
    }
}
