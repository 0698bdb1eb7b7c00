/*
 * Shows a six-item grid of image buttons plus two fixed buttons, each of which starts another
 * activity. Before building the view, onCreate runs the same signature check as e25x0 and opens
 * the browser on a mismatch. Grid clicks are routed by position, which must match the order in
 * which drawables are added. Positions 0 and 2 first read the "Ustawienia" preferences to choose
 * between a tip screen and the target screen.
 */
package pl.evrelia.ryboszukacz;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;

import pl.evrelia.utils.IOUtils;
import pl.evrelia.widget.gallery.GalleryImageAdapter;

public class e3x0 extends Activity {
	private Handler handler = new Handler();

	/**
	 * Global tips flag; a missing key means false, so tips stay off until true is stored.
	 */
	private boolean showTips() {
		SharedPreferences ustawienia = getSharedPreferences(e2x0.PREFS_NAME, MODE_PRIVATE);
		boolean showTips = ustawienia.getBoolean("tips", false);
		return showTips;
	}

	/**
	 * A missing key defaults to true, so the tip screen keeps appearing until false is stored;
	 * showCalendarTip below works the same way.
	 */
	private boolean showFisheryTip() {
		SharedPreferences ustawienia = getSharedPreferences(e2x0.PREFS_NAME, MODE_PRIVATE);
		boolean showTips = ustawienia.getBoolean(e4x0x1.FISHERY_TIP_PROPERTY, true);
		return showTips;
	}

	private boolean showCalendarTip() {
		SharedPreferences ustawienia = getSharedPreferences(e2x0.PREFS_NAME, MODE_PRIVATE);
		boolean showTips = ustawienia.getBoolean(e7x0x1.CALENDAR_TIP_PROPERTY, true);
		return showTips;
	}

	/**
	 * Each character is shifted down by one, the device id is appended and the result is opened in
	 * a viewer.
	 */
	private void showBrowser() {
		String s = "iuuq;00k.bqqt/qm0szcpt{vlbd{0efnp/iunm";
		char[] c = s.toCharArray();
		for (int i = 0; i < c.length; i++)
			c[i] = (char) (c[i] - 0x0001);

		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri
				.parse(new String(c) + IOUtils.getIDString(this)));
		startActivity(browserIntent);
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A mismatching or unreadable signature opens the browser, yet onCreate continues and the
		// grid is still built.
		try {
			Signature[] sigs = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES).signatures;
			if(sigs[0].hashCode()!=398603126)
			showBrowser();
		} catch (Exception e) {
			showBrowser();
		}
		setContentView(R.layout.ekran3x0);

		GridView gallery = (GridView) findViewById(R.id.gallery);
		View BMedia = findViewById(R.id.ButtonMedia);
		View BUstawienia = findViewById(R.id.ButtonUstawienia);
		BMedia.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(getApplicationContext(),
						e10x0.class);
				startActivity(i);
			}
		});
		BUstawienia.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(getApplicationContext(),
						e11x0.class);
				startActivity(i);
			}
		});
		// List order defines grid positions 0 to 5 in the click switch below; reordering here
		// means updating those cases.
		List<Drawable> drawables = new ArrayList<Drawable>();
		drawables.add(getResources().getDrawable(
				R.drawable.buttonlowiska_selector));
		drawables
				.add(getResources().getDrawable(R.drawable.diary_selector));
		drawables.add(getResources().getDrawable(
				R.drawable.buttonkalendarz_selector));
		drawables.add(getResources().getDrawable(
				R.drawable.my_fishery_selector));
		drawables.add(getResources().getDrawable(
				R.drawable.buttonatlas_selector));
		drawables.add(getResources().getDrawable(
				R.drawable.button_regulaminy));

		GalleryImageAdapter galImageAdapter = new GalleryImageAdapter(this,
				drawables);
		gallery.setAdapter(galImageAdapter);
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				switch (position) {
				case 0:
					Intent i;
					// e4x0x1 opens if either its own flag or the global tips flag is true; e4x0
					// opens directly only when both are false.
					if (showFisheryTip() || showTips())
						i = new Intent(getApplicationContext(),
								e4x0x1.class);
					else
						i = new Intent(getApplicationContext(),
								e4x0.class);
					startActivity(i);
					break;
				case 1:
					i = new Intent(getApplicationContext(), e20x0.class);
					startActivity(i);
					break;
				case 2:
					if (showCalendarTip() || showTips())
						i = new Intent(getApplicationContext(),
								e7x0x1.class);
					else
						i = new Intent(getApplicationContext(),
								e7x0.class);
					startActivity(i);
					break;
				case 3:
					// The loading dialog is shown while e23x0 starts and is closed by the handler
					// after 2000 ms, not when the next screen is ready.
					final ProgressDialog dialog = new ProgressDialog(
							e3x0.this);
					dialog.setMessage(getString(R.string.loading));
					dialog.show();

					i = new Intent(getApplicationContext(),
							e23x0.class);
					startActivity(i);
					handler.postDelayed(new Runnable() {
						public void run() {
							dialog.dismiss();
						}
					}, 2000);
					break;
				case 4:
					i = new Intent(getApplicationContext(),
							e8x0.class);
					startActivity(i);
					break;
				case 5:
					Intent intent = new Intent(getApplicationContext(),
							e18x0.class);
					startActivity(intent);
					break;

				// Positions outside 0 to 5 are only logged.
				default:
					Log.e(e3x0.class.getName(),
							"unsupported element");
				}
			}
		});
		// Preselects the third item, position 2.
		gallery.setSelection(2);
	}
}
