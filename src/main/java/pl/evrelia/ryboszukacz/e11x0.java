package pl.evrelia.ryboszukacz;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import pl.evrelia.utils.FooterViewUtils;

/**
 * Jest to ekran 11x0
 * Ustawienia: podpowiedzi, warunki korzystania, obserwowanie na Twitterze.
 */
public class e11x0 extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ekran11x0);

		// The preferences file is named by e2x0.PREFS_NAME. The "tips" flag must be read under
		// that name and key elsewhere.
		final SharedPreferences ustawienia = getSharedPreferences(e2x0.PREFS_NAME, MODE_PRIVATE);

		CheckBox podpowiedzi = (CheckBox) findViewById(R.id.e11x0podpowiedzi);
		// Tips are off until the box is first ticked.
		podpowiedzi.setChecked(ustawienia.getBoolean("tips", false));
		podpowiedzi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				SharedPreferences.Editor editor = ustawienia.edit();
				editor.putBoolean("tips", isChecked);
				// Every toggle is written at once, so the setting survives even if the screen is
				// killed right after.
				editor.commit();
			}
		});

		findViewById(R.id.e11x0warunki).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(), e2x0.class));
			}
		});

		findViewById(R.id.e11x0Twitter).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Tweet is handed this activity as its context, not the application context.
				new Tweet(e11x0.this, "Fallow");
			}
		});

		// The three footer buttons are wired the same way on every screen that calls this.
		FooterViewUtils.setFooterHandlers(this, findViewById(R.id.ButtonMedia), findViewById(R.id.ButtonUstawienia),
				findViewById(R.id.ButtonMenu));
	}
}
