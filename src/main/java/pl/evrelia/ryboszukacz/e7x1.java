/*
 * Shows fish lists for one month. The 0-based month index arrives in the "m" extra from e7x0 and
 * selects the matching entry from the months, wellFishes, goodFishes and mediumFishes string
 * arrays. OK closes the screen.
 */
package pl.evrelia.ryboszukacz;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.TextView;

public class e7x1 extends Activity {

	private int selectedMonth;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ekran7x1);
		String[] months = getResources().getStringArray(R.array.months);
		String[] wellFishes = getResources().getStringArray(R.array.wellFishes);
		String[] goodFishes = getResources().getStringArray(R.array.goodFishes);
		String[] mediumFishes = getResources().getStringArray(R.array.mediumFishes);
		Bundle extras = getIntent().getExtras();
		// The index is used directly on all four arrays, so each must hold at least selectedMonth
		// + 1 entries.
		selectedMonth = extras.getInt("m");
		Log.d("Wartosc", "Get: " + selectedMonth);

		View ok = findViewById(R.id.e7x0x1ok);
		TextView t1 = (TextView) findViewById(R.id.e7x1miesiac);
		TextView t4 = (TextView) findViewById(R.id.t4);
		TextView t5 = (TextView) findViewById(R.id.t5);
		TextView t6 = (TextView) findViewById(R.id.t6);

		t1.setText(months[selectedMonth]);

		Display display = getWindowManager().getDefaultDisplay();
		// On displays at least 480 pixels tall, each list gets two leading blank lines. Shorter
		// displays show the text without that padding.
		if (display.getHeight() >= 480) {
			t4.setText("\n\n" + wellFishes[selectedMonth]);
			t5.setText("\n\n" + goodFishes[selectedMonth]);
			t6.setText("\n\n" + mediumFishes[selectedMonth]);
		} else {
			t4.setText(wellFishes[selectedMonth]);
			t5.setText(goodFishes[selectedMonth]);
			t6.setText(mediumFishes[selectedMonth]);
		}

		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

}
