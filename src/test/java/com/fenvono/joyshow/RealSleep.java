package com.fenvono.joyshow;

import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

/**
 * The host's part of SystemClock.sleep: on the app's worker threads it waits for real, as a phone
 * does (Robolectric only moves its clock on, so every polling worker would run out at once, before
 * the person at the console can act). On the main thread it stays Robolectric's.
 */
@Implements(SystemClock.class)
public class RealSleep extends ShadowPausedSystemClock {

	@Implementation
	protected static void sleep(long millis) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			ShadowPausedSystemClock.sleep(millis);
			return;
		}
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
