package pl.evrelia.ryboszukacz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RegulationsTest {

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Opens the regulation text that was started last, checks what it shows, and closes it with OK. */
	private static void assertText(Activity from, int title, String section, String content) {
		e19x0 page = Robolectric.buildActivity(e19x0.class, shadowOf(from).getNextStartedActivity()).setup().get();
		assertEquals(page.getString(title), text(page, R.id.regulationsTitle));
		assertEquals(section, text(page, R.id.regulationsSubTitle));
		assertFalse(content.isEmpty());
		assertEquals(content, text(page, R.id.regulationsContent));
		page.findViewById(R.id.imageViewOK).performClick();
		assertTrue(page.isFinishing());
	}

	@Test
	public void buttonsListSectionsThatOpenTheirTexts() throws Exception {
		e3x0 menu = Robolectric.buildActivity(e3x0.class).setup().get();
		shadowOf(menu).getNextStartedActivity(); // the demo page
		((GridView) menu.findViewById(R.id.gallery)).performItemClick(null, 5, 5);
		Intent next = shadowOf(menu).getNextStartedActivity();
		e18x0 screen = Robolectric.buildActivity(e18x0.class, next).setup().get();
		Resources res = screen.getResources();
		View backdrop = screen.findViewById(R.id.sectionsLayout);
		ListView sections = (ListView) screen.findViewById(R.id.sections);

		int[] buttons = { R.id.buttonRegulaminPZW, R.id.buttonRegulaminPZWMorze, R.id.buttonRegulaminGRWO };
		int[] arrays = { R.array.regulamin_pzw, R.array.regulamin_pzw_morze, R.array.regulamin_grwo };
		int[] titles = { R.string.regulamin_pzw_title, R.string.regulamin_pzw_morze_title,
				R.string.regulamin_grwo_title };
		String[] texts = { "regulamin_pzw_r", "regulamin_pzw_morze_r", "regulamin_grwo_r" };
		for (int k = 0; k < buttons.length; k++) {
			assertEquals(View.INVISIBLE, backdrop.getVisibility());
			screen.findViewById(buttons[k]).performClick();
			assertEquals(View.VISIBLE, backdrop.getVisibility());
			String[] names = res.getStringArray(arrays[k]);
			assertEquals(names.length, sections.getAdapter().getCount());
			for (int n = 0; n < names.length; n++) {
				assertEquals(names[n], ((TextView) sections.getAdapter().getView(n, null, sections)).getText().toString());
				sections.performItemClick(null, n, n);
				int content = res.getIdentifier(texts[k] + (n + 1), "string", screen.getPackageName());
				assertText(screen, titles[k], names[n], res.getString(content));
			}
			backdrop.performClick();
		}
		assertEquals(View.INVISIBLE, backdrop.getVisibility());

		screen.findViewById(R.id.buttonRegulaminRozporzadzenie).performClick();
		assertText(screen, R.string.rozporzadzenie_title, "", res.getString(R.string.rozporzadzenie));
	}
}
