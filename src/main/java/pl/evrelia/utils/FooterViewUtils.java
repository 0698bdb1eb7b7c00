/*
 * Wires the three footer buttons of any screen. Media opens e10x0 and menu opens e3x0, each
 * finishing the current activity first; settings opens e11x0 on top of the current screen, so
 * pressing back returns to it.
 */
package pl.evrelia.utils;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import pl.evrelia.ryboszukacz.e10x0;
import pl.evrelia.ryboszukacz.e11x0;
import pl.evrelia.ryboszukacz.e3x0;

/**
 * Handlers of the footer bar: media, settings and menu buttons.
 */
public class FooterViewUtils {

	public static void setFooterHandlers(final Activity activity, View mediaBtn, View settingsBtn, View menuBtn) {
		mediaBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(activity.getApplicationContext(), e10x0.class);
				// finish only marks the activity to close, so startActivity can still be called
				// from it on the next line.
				activity.finish();
				activity.startActivity(i);
			}
		});

		menuBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(activity.getApplicationContext(), e3x0.class);
				activity.finish();
				activity.startActivity(i);
			}
		});

		settingsBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(activity.getApplicationContext(), e11x0.class);
				activity.startActivity(i);
			}
		});
	}
}
