/*
 * One-screen tip whose OK button records in the shared preferences that the tip was seen and then
 * opens the fishery map.
 */
package pl.evrelia.ryboszukacz;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

public class e4x0x1 extends Activity {
	
	/**
	 * Preference key that holds whether this fishery tip should still be shown.
	 */
	public static final String FISHERY_TIP_PROPERTY = "fishery_tip";

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ekran4x0x1);

		View ok = findViewById(R.id.e4x0x1ok);

		ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SharedPreferences ustawienia = getSharedPreferences(e2x0.PREFS_NAME, MODE_PRIVATE);
				SharedPreferences.Editor editor = ustawienia.edit();
				// Stores false under this key in the e2x0.PREFS_NAME preferences; commit writes it
				// at once.
				editor.putBoolean(FISHERY_TIP_PROPERTY, false);
				editor.commit();
				Intent i = new Intent(getApplicationContext(), e4x0.class);
				// Finishing before starting the map removes this tip screen from the back stack,
				// so Back from the map does not return to it.
				finish();
				startActivity(i);
			}
		});
	}

}
