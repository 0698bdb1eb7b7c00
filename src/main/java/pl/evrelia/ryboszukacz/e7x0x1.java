/*
 * Shows the calendar tip screen. Its OK button saves calendar_tip as false in the shared
 * preferences named by e2x0.PREFS_NAME, then replaces this screen with the e7x0 calendar.
 */
package pl.evrelia.ryboszukacz;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

public class e7x0x1 extends Activity {

	public static final String CALENDAR_TIP_PROPERTY = "calendar_tip";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ekran7x0x1);
		View ok = findViewById(R.id.e7x0x1ok);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferences settings = getSharedPreferences(e2x0.PREFS_NAME, MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();
				editor.putBoolean(CALENDAR_TIP_PROPERTY, false);
				// commit() writes synchronously, so the flag is stored before e7x0 starts.
				editor.commit();
				Intent intent = new Intent(getApplicationContext(), e7x0.class);
				finish();
				startActivity(intent);
			}
		});
	}
}
