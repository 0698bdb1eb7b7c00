package pl.evrelia.ryboszukacz;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void splashHandsOverToTheMenuWithSixTiles() throws Exception {
		e1x0 splash = Robolectric.buildActivity(e1x0.class).setup().get();
		Intent next = Screens.waitForStarted(splash, 5000);
		assertEquals(e3x0.class.getName(), next.getComponent().getClassName());

		e3x0 menu = Robolectric.buildActivity(e3x0.class, next).setup().get();
		GridView gallery = (GridView) menu.findViewById(R.id.gallery);
		assertEquals(6, gallery.getAdapter().getCount());
	}
}
