package pl.evrelia.ryboszukacz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	/**
	 * Building e3x0 starts a VIEW intent at once. Taking it here leaves the queue to the tiles.
	 */
	private e3x0 menu() {
		e3x0 menu = Robolectric.buildActivity(e3x0.class).setup().get();
		Intent demo = shadowOf(menu).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, demo.getAction()); // the signature check stays in force
		return menu;
	}

	/**
	 * Returns the class started by the tile; fails with a NullPointerException when none starts.
	 */
	private static String tile(e3x0 menu, int position) {
		GridView gallery = (GridView) menu.findViewById(R.id.gallery);
		gallery.performItemClick(null, position, position);
		return shadowOf(menu).getNextStartedActivity().getComponent().getClassName();
	}

	private static <T extends Activity> T open(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	@Test
	public void tilesTipsSettingsAndTerms() {
		e3x0 menu = menu();
		// Tiles 0 and 2 open their tip screens until the tip's OK is pressed.
		String[] expected = { e4x0x1.class.getName(), e20x0.class.getName(), e7x0x1.class.getName(),
				e23x0.class.getName(), e8x0.class.getName(), e18x0.class.getName() };
		for (int i = 0; i < expected.length; i++) {
			assertEquals(expected[i], tile(menu, i));
		}

		e4x0x1 fisheryTip = open(e4x0x1.class, new Intent());
		fisheryTip.findViewById(R.id.e4x0x1ok).performClick();
		assertEquals(e4x0.class.getName(), shadowOf(fisheryTip).getNextStartedActivity().getComponent().getClassName());
		e7x0x1 calendarTip = open(e7x0x1.class, new Intent());
		calendarTip.findViewById(R.id.e7x0x1ok).performClick();
		assertEquals(e7x0.class.getName(), shadowOf(calendarTip).getNextStartedActivity().getComponent().getClassName());
		// After both OKs the tiles skip the tips, even on this menu, which was built before.
		assertEquals(e4x0.class.getName(), tile(menu, 0));
		assertEquals(e7x0.class.getName(), tile(menu, 2));

		menu.findViewById(R.id.ButtonUstawienia).performClick();
		e11x0 settings = open(e11x0.class, shadowOf(menu).getNextStartedActivity());
		// This button brings the tips back.
		settings.findViewById(R.id.e11x0podpowiedzi).performClick();
		assertEquals(e4x0x1.class.getName(), tile(menu, 0));
		assertEquals(e7x0x1.class.getName(), tile(menu, 2));

		settings.findViewById(R.id.e11x0warunki).performClick();
		e2x0 terms = open(e2x0.class, shadowOf(settings).getNextStartedActivity());
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences(e2x0.PREFS_NAME, 0);
		// Mode 0 is MODE_PRIVATE. "warunki" is set only by the OK on e2x0.
		assertFalse(prefs.getBoolean("warunki", false));
		terms.findViewById(R.id.e2x0ok).performClick();
		assertTrue(prefs.getBoolean("warunki", false));
		assertEquals(e3x0.class.getName(), shadowOf(terms).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void everyFooterOpensSettings() {
		Intent post = new Intent().putExtra("logo", "Facebook");
		// e17x0 is given the "logo" extra; the others open with an empty Intent.
		Activity[] screens = { menu(), open(e8x0.class, new Intent()), open(e10x0.class, new Intent()),
				open(e14x1.class, new Intent()), open(e15x0.class, new Intent()), open(e15x1.class, new Intent()),
				open(e17x0.class, post), open(e18x0.class, new Intent()), open(e20x0.class, new Intent()),
				open(e11x0.class, new Intent()) };
		for (Activity screen : screens) {
			screen.findViewById(R.id.ButtonUstawienia).performClick();
			Intent next = shadowOf(screen).getNextStartedActivity();
			// The message names the screen that failed.
			assertEquals(screen.getClass().getSimpleName(), e11x0.class.getName(), next.getComponent().getClassName());
		}
	}
}
