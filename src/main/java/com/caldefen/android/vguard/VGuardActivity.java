/*
 * Hosts a VGuard instance for the activity's lifetime. onCreate gets it from VGuardFactory, wraps
 * it in an ActivityLifecycleHook and registers a VGuardBroadcastReceiver for one local broadcast
 * action. onPause and onResume forward to VGuard with the hook, and onDestroy unregisters the
 * receiver. A setup failure is caught, so the later fields may stay null, and the lifecycle
 * methods check for that.
 */
package com.caldefen.android.vguard;

import android.app.Activity;
import android.content.IntentFilter;
import android.os.Bundle;

public class VGuardActivity extends Activity
{
	private static final byte[] stringBytes = {94, 95, -45, -42, -14, 47, -19, 18, -13, -34, 35, 18, -10, 14, -12, 12, 6, -10, -5,
			21, -74, 52, 14, -9, 15, -2, -5, -4, -53, 73, -14, 15, -19, 18, -13, -53, 25, 36, 6, -4, 11, -10};
	private static int seed = 239;

	// Decodes an obfuscated string from stringBytes.
	private static String decodeString(final int lengthIndex, final int offset, final int start) {
		int value = start * 32 + 86;
		int index = offset + 4;
		final byte[] data = VGuardActivity.stringBytes;
		final int size = 26 - lengthIndex * 12;
		final byte[] out = new byte[size];
		int pos = 0;
		while (true) {
			index++;
			out[pos] = (byte) value;
			if (++pos == size) {
				return new String(out, 0);
			}
			value = value + data[index] - 1;
		}
	}

	/**
	 * Null if the factory threw during onCreate; subclasses can reach it.
	 */
	protected VGuard mVGuard;
	private ActivityLifecycleHook lifecycleHook;
	private VGuardBroadcastReceiver receiver;

	@Override
	protected void onCreate(final Bundle bundle) {
		super.onCreate(bundle);
		try {
			this.mVGuard = new VGuardFactory().getVGuard(this);
			this.lifecycleHook = new ActivityLifecycleHook(this.mVGuard);
			this.receiver = new VGuardBroadcastReceiver(this);
			LocalBroadcastManager.getInstance(this).registerReceiver(this.receiver, new IntentFilter(decodeString(0, stringBytes[15], seed & 1).intern()));
		}
		catch (Exception ex) {
			int lengthIndex = seed & 1;
			int offset = -lengthIndex;
			decodeString(lengthIndex, offset, offset + 1).intern();
			lengthIndex = seed & 1;
			offset = -lengthIndex;
			decodeString(lengthIndex, offset, offset + 1).intern();
		}
	}

	@Override
	protected void onDestroy() {
		// Skipped when setup failed before the receiver was created.
		if (this.receiver != null) {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(this.receiver);
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (this.mVGuard != null) {
			this.mVGuard.onPause(this.lifecycleHook);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (this.mVGuard != null) {
			this.mVGuard.onResume(this.lifecycleHook);
		}
	}

}
