package pl.evrelia.ryboszukacz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.xmlpull.v1.XmlPullParser;

import pl.evrelia.bean.Fish;

@RunWith(RobolectricTestRunner.class)
public class AtlasTest {

	/** The fish of res/xml/atlas_ryb in file order, each its texts by tag name. */
	private static List<Map<String, String>> atlas(Activity a) throws Exception {
		List<Map<String, String>> fishes = new ArrayList<Map<String, String>>();
		XmlResourceParser xml = a.getResources().getXml(R.xml.atlas_ryb);
		// Holds the most recent start tag. End tags do not reset it, so text is filed under the
		// innermost opened tag name.
		String tag = "";
		for (int e = xml.next(); e != XmlPullParser.END_DOCUMENT; e = xml.next()) {
			if (e == XmlPullParser.START_TAG) {
				tag = xml.getName();
				// Each "ryby" element starts a new fish. Every non-blank text must come after the
				// first one, or get(size - 1) is get(-1).
				if (tag.equals("ryby")) {
					fishes.add(new HashMap<String, String>());
				}
			} else if (e == XmlPullParser.TEXT && !xml.isWhitespace()) {
				fishes.get(fishes.size() - 1).put(tag, xml.getText());
			}
		}
		return fishes;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Opens the fish page that was started last and checks it shows that fish; OK closes it. */
	private static void assertFishPage(Activity from, Map<String, String> fish) {
		// getNextStartedActivity removes the intent it returns, so each call checks one new page.
		e9x0 page = Robolectric.buildActivity(e9x0.class, shadowOf(from).getNextStartedActivity()).setup().get();
		assertEquals(fish.get("author"), text(page, R.id.e9x0Autor));
		assertEquals(fish.get("opis_ryby"), text(page, R.id.e9x0OpisRyby));
		assertEquals(fish.get("aktywnosc_ryby"), text(page, R.id.e9x0AktywnoscRyby));
		assertEquals(fish.get("przyneta_ryby"), text(page, R.id.e9x0Przyneta));
		// The page shows the "; "-separated extra info as paragraphs.
		assertEquals(fish.get("dodatkowe_info").replace("; ", "\n\n"), text(page, R.id.e9x0dodatkowe));
		assertNotNull(((ImageView) page.findViewById(R.id.ekran9x0ImageRyba)).getDrawable());
		page.findViewById(R.id.e9x0ok).performClick();
		assertTrue(page.isFinishing());
	}

	@Test
	public void listOpensEachFishAndAFisheryNamesItsFish() throws Exception {
		e3x0 menu = Robolectric.buildActivity(e3x0.class).setup().get();
		// The menu starts a demo page on creation. Popping it leaves the grid click's intent as
		// the next one.
		shadowOf(menu).getNextStartedActivity(); // the demo page
		((GridView) menu.findViewById(R.id.gallery)).performItemClick(null, 4, 4);
		e8x0 list = Robolectric.buildActivity(e8x0.class, shadowOf(menu).getNextStartedActivity()).setup().get();
		List<Map<String, String>> fishes = atlas(list);
		ListView lv = (ListView) list.findViewById(R.id.listView);
		// There is one row per fish in the XML, in file order.
		assertEquals(fishes.size(), lv.getAdapter().getCount());
		for (int n = 0; n < fishes.size(); n++) {
			ImageView row = (ImageView) lv.getAdapter().getView(n, null, lv);
			assertNotNull(((BitmapDrawable) row.getDrawable()).getBitmap());
			// Each click starts exactly one page, which is checked and popped before the next row.
			lv.performItemClick(row, n, n);
			assertFishPage(list, fishes.get(n));
		}

		// Fishery "102" names Sandacz first and Boleń fourth. Boleń has no atlas entry, so only a
		// toast appears.
		e5x0 fishery = Robolectric.buildActivity(e5x0.class, new Intent().putExtra("id", "102")).setup().get();
		shadowOf(fishery).getNextStartedActivity(); // the demo page
		LinearLayout named = (LinearLayout) fishery.findViewById(R.id.e5x0ryby);
		TextView sandacz = (TextView) named.getChildAt(0), bolen = (TextView) named.getChildAt(3);
		assertEquals("Boleń", bolen.getText().toString());
		bolen.performClick();
		assertEquals("Brak Boleń w albumie", ShadowToast.getTextOfLatestToast());
		sandacz.performClick();
		for (Map<String, String> fish : fishes) {
			// The fish is matched by name, not by its position in the list.
			if (fish.get("ryby_nazwa").equals(sandacz.getText().toString())) {
				assertFishPage(fishery, fish);
				return;
			}
		}
		throw new AssertionError("no " + sandacz.getText() + " in the atlas");
	}

	@Test
	public void aRowWhosePhotoIsMissingStillShowsWithoutAPhoto() throws Exception {
		e8x0 list = Robolectric.buildActivity(e8x0.class).setup().get();
		ListView lv = (ListView) list.findViewById(R.id.listView);
		// A real row is passed back as convertView. A missing photo must clear the drawable the
		// recycled view already carries.
		View row = lv.getAdapter().getView(0, null, lv);
		e8x0.FishInfoAdapter missing = list.new FishInfoAdapter(
				Collections.singletonList(new Fish("Jazgarz", "jazgarz.jpg", "", "", "", "", "")));
		assertNull(((ImageView) missing.getView(0, row, lv)).getDrawable());
	}
}
