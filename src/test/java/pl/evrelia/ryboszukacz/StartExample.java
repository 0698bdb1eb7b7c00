package pl.evrelia.ryboszukacz;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as the launcher does: the splash e1x0 hands over to the menu e3x0, whose tiles are printed
 * with the screen each one opens. Run by name: mvn -B test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

	@Test
	public void start() throws Exception {
		e1x0 splash = Robolectric.buildActivity(e1x0.class).setup().get();
		System.out.println("Splash e1x0 shown");
		Intent next = Screens.waitForStarted(splash, 5000);
		e3x0 menu = Robolectric.buildActivity(e3x0.class, next).setup().get();
		shadowOf(menu).getNextStartedActivity(); // the signature check's demo page
		GridView gallery = (GridView) menu.findViewById(R.id.gallery);
		System.out.println("Menu " + next.getComponent().getShortClassName() + ": " + gallery.getCount() + " tiles");
		for (int i = 0; i < gallery.getCount(); i++) {
			gallery.performItemClick(gallery.getAdapter().getView(i, null, gallery), i, i);
			System.out.println("  tile " + (i + 1) + " opens " + shadowOf(menu).getNextStartedActivity().getComponent().getShortClassName());
		}
	}
}
