/*
 * Replaces Looper.loop in the test runtime with a loop over the main scheduler. It runs one posted
 * task at a time and sleeps 5 ms while none is due, so a pop leaves the loop only when a task
 * throws out of it.
 */
package com.ft;

import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLegacyLooper;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.Scheduler;

/**
 * Lets the app's modal pops (a nested Looper.loop() on the main thread) run as on a device: the
 * loop runs the main looper's tasks one by one until a handler throws, which is how the pops
 * leave it. A pop that nothing closes fails the test after a while.
 */
@Implements(value = Looper.class, isInAndroidSdk = false)
public class ShadowModalLooper extends ShadowLegacyLooper {
	@Implementation
	protected static void loop() {
		Scheduler scheduler = ShadowLooper.getShadowMainLooper().getScheduler();
		long idleSince = System.currentTimeMillis();
		while (true) {
			if (scheduler.advanceToNextPostedRunnable()) {
				// Idle time is counted only from the last task that ran, so a pop that keeps
				// running tasks never times out.
				idleSince = System.currentTimeMillis();
				Thread.yield(); // lets background threads post to the main thread
			} else if (System.currentTimeMillis() - idleSince > 10000) {
				throw new AssertionError("a modal pop stayed open with nothing left to run");
			} else {
				try {
					Thread.sleep(5);
				} catch (InterruptedException e) {
					throw new AssertionError(e);
				}
			}
		}
	}
}
