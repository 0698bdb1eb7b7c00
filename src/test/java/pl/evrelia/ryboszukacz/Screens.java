package pl.evrelia.ryboszukacz;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

/** What the tests do as a user does: wait for the screen that an activity starts. */
public class Screens {

	/** Waits, running the main looper, until the activity starts another one (timers and threads do so late). */
	public static Intent waitForStarted(Activity activity, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(activity).getNextStartedActivity();
			if (next != null) {
				return next;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("no activity started by " + activity.getClass().getSimpleName());
	}
}
