/*
 * Splash screen that shows ekran1x0 for 2.5 seconds, then a Timer task finishes it and starts
 * e3x0. onDestroy cancels the timer, so leaving earlier stops the redirect.
 */
package pl.evrelia.ryboszukacz;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Jest to ekran 1x0 pojawiajacy sie na 2500 ms.
 */
public class e1x0 extends Activity {

	private Timer t;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ekran1x0);
		final Intent i = new Intent(this, e3x0.class);

		class RemindTask extends TimerTask {
			private final Intent intent;

			public RemindTask(Intent intent) {
				this.intent = intent;
			}

			@Override
			public void run() {

				// Finishing before starting keeps the splash off the back stack.
				finish();
				startActivity(intent);
			}
		}
		t = new Timer();
		t.schedule(new RemindTask(i), 2500);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		t.cancel();
	}

}
