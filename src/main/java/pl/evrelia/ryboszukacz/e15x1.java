/*
 * Uses the same footer wiring as e15x0 but with the ekran15x1 layout: media opens e10x0, menu
 * opens e3x0 and settings opens e11x0. This screen is not finished, so it stays beneath whichever
 * screen it opens.
 */
package pl.evrelia.ryboszukacz;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class e15x1 extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ekran15x1);

		// Each lookup must find its button in ekran15x1, or the matching setOnClickListener call
		// throws.
		View BMedia = findViewById(R.id.ButtonMedia);
		View BUstawienia = findViewById(R.id.ButtonUstawienia);
		View BMenu = findViewById(R.id.ButtonMenu);

		BMedia.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				Intent i = new Intent(getApplicationContext(), e10x0.class);

				startActivity(i);

			}
		});

		BMenu.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				Intent i = new Intent(getApplicationContext(), e3x0.class);

				startActivity(i);

			}

		});

		BUstawienia.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				Intent i = new Intent(getApplicationContext(), e11x0.class);

				startActivity(i);

			}

		});

	}

}
