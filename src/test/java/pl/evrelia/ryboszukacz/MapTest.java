package pl.evrelia.ryboszukacz;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Point;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.maps.MapView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import pl.evrelia.widget.map.HelloItemizedOverlay;
import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MapTest {

	/**
	 * The eleven site ids, sorted as drawn() returns them. Without the server only nine are drawn,
	 * so two come from it.
	 */
	private static final String ALL = "101 102 103 201 202 203 301 302 303 901 902";

	private static final String REAL_SPINNER = "robolectric.useRealSpinnerSelection";

	private e4x0 map;

	@BeforeClass
	public static void server() throws Exception {
		StubServer.start();
		System.setProperty(REAL_SPINNER, "true"); // selection events come later, as on a device
	}

	@AfterClass
	public static void realSpinnerOff() {
		// Cleared so other test classes run with the default spinner behaviour.
		System.clearProperty(REAL_SPINNER);
	}

	/** Polls, running the main looper, until done (the screens' AsyncTasks run on background threads). */
	private static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
		// Allows 15 s. It idles before each check, so work already posted counts, and fail throws
		// to end the loop.
		for (long end = System.currentTimeMillis() + 15000; ; Thread.sleep(50)) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
		}
	}

	private static <T extends Activity> T open(Class<T> type, Intent intent) {
		T screen = Robolectric.buildActivity(type, intent).setup().get();
		// Every screen opened this way starts a demo page first. Popping it leaves next() the
		// screen's own intents.
		assertEquals(Intent.ACTION_VIEW, shadowOf(screen).getNextStartedActivity().getAction()); // the demo page
		return screen;
	}

	/** The next screen that the activity started, checked to be the given one. */
	private static Intent next(Activity from, Class<? extends Activity> to) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(to.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static HelloItemizedOverlay markers(e4x0 map) {
		// The site markers are the first overlay on the map.
		return (HelloItemizedOverlay) ((MapView) map.findViewById(R.id.Mapa)).getOverlays().get(0);
	}

	/** Opens the map as the menu does; waits for its download and drawing tasks to draw that many sites. */
	private e4x0 map(int sites) throws InterruptedException {
		e4x0 map = open(e4x0.class, new Intent(RuntimeEnvironment.getApplication(), e4x0.class));
		// Kept so that @After can finish the map.
		this.map = map;
		waitFor(sites + " sites drawn", () -> markers(map).size() == sites);
		return map;
	}

	/** The map's GPS check shows its dialog 7 s after loading, in whatever test runs then, unless it finished. */
	@After
	public void closeMap() {
		// JUnit gives each test a fresh instance. The field is null when the test failed before
		// opening the map.
		if (map != null) {
			map.finish();
		}
	}

	/** The ids (lowisko_id) of the drawn markers, sorted. */
	private static String drawn(e4x0 map) {
		HelloItemizedOverlay markers = markers(map);
		List<String> ids = new ArrayList<String>();
		for (int i = 0; i < markers.size(); i++) {
			// Each marker's snippet holds its lowisko_id.
			ids.add(markers.getItem(i).getSnippet());
		}
		Collections.sort(ids);
		// Sorting makes the result independent of the order the markers were drawn in.
		return String.join(" ", ids);
	}

	/** Types the text and presses Enter; returns the balloon's title. */
	private static TextView search(e4x0 map, String text) {
		EditText input = map.findViewById(R.id.e4x0text);
		input.setText(text);
		// Only the Enter key's ACTION_DOWN is sent, and the search reacts to it.
		input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		// The title view is returned even when the balloon is hidden. Callers check isShown.
		return map.findViewById(R.id.balloon_item_title);
	}

	private static void select(Spinner spinner, int position) {
		spinner.setSelection(position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static boolean shown(String message) {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog instanceof AlertDialog && dialog.isShowing()
					&& message.equals(String.valueOf(shadowOf((AlertDialog) dialog).getMessage()))) {
				return true;
			}
		}
		return false;
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Finds the site by name, taps its balloon's title: e5x0 with the site's weather loaded. */
	private static e5x0 details(e4x0 map, String name) throws InterruptedException {
		search(map, name).performClick();
		e5x0 details = open(e5x0.class, next(map, e5x0.class));
		// The sunset text stays empty until the site's weather has loaded.
		waitFor("weather of " + name, () -> text(details, R.id.sunsetTxtView).length() > 0);
		return details;
	}

	@Test
	public void mapDrawsEverySiteAndFiltersByProvinceNameAndFish() throws Exception {
		e4x0 map = map(11);
		assertEquals(ALL, drawn(map));
		MapView mapa = map.findViewById(R.id.Mapa);

		Spinner provinces = map.findViewById(R.id.e4x0spinner);
		select(provinces, 7); // Mazowieckie
		assertEquals("102 902", drawn(map));
		// The delta of 1 tolerates rounding of the map centre's E6 values.
		assertEquals(52345532, mapa.getMapCenter().getLatitudeE6(), 1); // its wojewodztwo_coords
		assertEquals(21098362, mapa.getMapCenter().getLongitudeE6(), 1);

		TextView balloon = search(map, "Łęczna");
		assertTrue(balloon.isShown());
		assertEquals("Staw Karpiowy Łęczna", balloon.getText().toString());
		assertEquals("103", drawn(map));
		assertEquals("Zbiornik Goczałkowicki", search(map, "goczalkowicki").getText().toString());
		// An unknown name shows the not-found dialog, hides the balloon and brings back every
		// site.
		search(map, "Hańcza");
		assertTrue(shown(map.getString(R.string.fisheryNotFound)));
		assertFalse(balloon.isShown());
		assertEquals(ALL, drawn(map));

		map.findViewById(R.id.fishKind).performClick();
		Spinner kinds = map.findViewById(R.id.fishKindSpinner);
		select(kinds, ((ArrayAdapter<String>) kinds.getAdapter()).getPosition("Lin"));
		assertEquals("103 303 901 902", drawn(map));
		select(provinces, 12); // Śląskie, then a fish kind: its sites in every province
		select(kinds, ((ArrayAdapter<String>) kinds.getAdapter()).getPosition("Węgorz"));
		assertEquals("201 301", drawn(map));
		// Refresh drops both the province filter and the fish filter.
		map.findViewById(R.id.e4x0refresh).performClick();
		assertEquals(ALL, drawn(map));

		map.findViewById(R.id.e4x0map).performClick();
		assertFalse(mapa.isSatellite());
		map.findViewById(R.id.e4x0sat).performClick();
		assertTrue(mapa.isSatellite());
	}

	@Test
	public void balloonTitleOpensDetailsWithOwnerFishAndWeather() throws Exception {
		e4x0 map = map(11);
		e5x0 details = details(map, "zegrzynski");
		assertEquals("Zalew Zegrzyński", text(details, R.id.e5x0lowisko));
		assertEquals("Duży zbiornik zaporowy na Narwi.", text(details, R.id.e5x0opis));
		assertEquals("Okręg PZW Warszawa", text(details, R.id.e5x0nazwa));
		LinearLayout fish = details.findViewById(R.id.e5x0ryby);
		assertEquals(4, fish.getChildCount());
		fish.getChildAt(0).performClick(); // Sandacz: in the atlas
		next(details, e9x0.class);
		fish.getChildAt(3).performClick();
		assertEquals("Brak Boleń w albumie", ShadowToast.getTextOfLatestToast());
		details.findViewById(R.id.www).performClick();
		assertEquals("http://pzw-warszawa.example", shadowOf(details).getNextStartedActivity().getDataString());
		// This site has no phone or email, so both buttons are hidden.
		assertEquals(View.GONE, details.findViewById(R.id.telefon).getVisibility());
		assertEquals(View.GONE, details.findViewById(R.id.email).getVisibility());
		// the station nearest to the site: Warszawa
		assertEquals("Pochmurno", text(details, R.id.e5x0weather));
		assertEquals("14.2 °C", text(details, R.id.e5x0temperatura));
		assertEquals("Wschód słońca : 5:02", text(details, R.id.sunriseTxtView));
		assertEquals("Zachód słońca : 19:41", text(details, R.id.sunsetTxtView));

		e5x0 extra = details(map, "Złota Rybka"); // downloaded from fisheries.example
		assertEquals("Łowisko Złota Rybka", text(extra, R.id.e5x0lowisko));
		assertEquals("Pochmurno", text(extra, R.id.e5x0weather));
		extra.findViewById(R.id.telefon).performClick();
		Intent call = shadowOf(extra).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:426300000", call.getDataString());
		extra.findViewById(R.id.email).performClick();
		// The mail intent is wrapped in a chooser. EXTRA_INTENT holds the actual send intent with
		// the address.
		Intent mail = shadowOf(extra).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertArrayEquals(new String[] { "kontakt@zlotarybka.example" }, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
	}

	@Test
	public void tappedMarkersBalloonIconOpensWeatherWithThreeDays() throws Exception {
		e4x0 map = map(11);
		select((Spinner) map.findViewById(R.id.e4x0spinner), 1); // Dolnośląskie: Zalew Mietkowski
		MapView mapa = map.findViewById(R.id.Mapa);
		// The tap point comes from the marker's GeoPoint, so it lands on the marker whatever the
		// zoom.
		Point marker = mapa.getProjection().toPixels(markers(map).getItem(0).getPoint(), null);
		mapa.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, marker.x, marker.y, 0));
		mapa.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, marker.x, marker.y, 0));
		// Tapping the marker opened its balloon. Its snippet opens the weather screen.
		map.findViewById(R.id.balloon_item_snippet).performClick();
		e6x0 weather = open(e6x0.class, next(map, e6x0.class));
		waitFor("weather", () -> text(weather, R.id.sunsetTxtView).length() > 0);

		// the station nearest to the site: Wrocław
		assertEquals("Zalew Mietkowski", text(weather, R.id.e6x0lowisko));
		assertEquals("Deszcz", text(weather, R.id.e6x0weather));
		assertEquals("12.8 °C", text(weather, R.id.e6x0temperatura));
		assertEquals("15.1 km/h, Wschód", text(weather, R.id.e6x0wiatr));
		// Three forecast days are shown, each with a day name, a description and a value.
		assertEquals("Wtorek Deszcz 12 °C", text(weather, R.id.TextView19) + " " + text(weather, R.id.TextView05)
				+ " " + text(weather, R.id.TextView04));
		assertEquals("Środa Pochmurno 14 °C", text(weather, R.id.TextView20) + " " + text(weather, R.id.TextView11)
				+ " " + text(weather, R.id.TextView10));
		// This day shows a precipitation amount in cm in place of a temperature.
		assertEquals("Czwartek Deszcz ze śniegiem 1.5 cm", text(weather, R.id.TextView21) + " "
				+ text(weather, R.id.TextView17) + " " + text(weather, R.id.TextView14));
		assertEquals("Wschód słońca : 5:15", text(weather, R.id.sunriseTxtView));
		assertEquals("Zachód słońca : 19:48", text(weather, R.id.sunsetTxtView));
	}

	@Test
	public void withoutTheServerTheMapKeepsItsSitesAndDetailsShowTheNetworkProblem() throws Exception {
		// With the server stopped, only the nine sites bundled with the app are drawn.
		StubServer.stop();
		try {
			e4x0 map = map(9);
			search(map, "wigry").performClick();
			e5x0 details = open(e5x0.class, next(map, e5x0.class));
			assertEquals("Jezioro Wigry", text(details, R.id.e5x0lowisko));
			waitFor("network problem dialog", () -> shown(details.getString(R.string.connection_problem_error)));
		} finally {
			// Restarted in finally so the rest of the class still has the server.
			StubServer.start();
		}
	}
}
