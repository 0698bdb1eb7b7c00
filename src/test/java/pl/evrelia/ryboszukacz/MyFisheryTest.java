package pl.evrelia.ryboszukacz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import pl.evrelia.service.MyFisheryService;
import pl.evrelia.widget.map.HelloItemizedOverlay;
import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MyFisheryTest {

	private static final String REAL_SPINNER = "robolectric.useRealSpinnerSelection";

	/** Spinners tell their listener as on a device: once, and only when the selection changes. */
	@BeforeClass
	public static void setUp() throws Exception {
		StubServer.start();
		// Set before any activity is built, and cleared after the class so other test classes get
		// Robolectric's default.
		System.setProperty(REAL_SPINNER, "true");
	}

	@AfterClass
	public static void tearDown() {
		System.clearProperty(REAL_SPINNER);
	}

	/** The maps opened; left at the end, so that their GPS checks, which answer 7 s later, show nothing in a later test. */
	private static final List<Activity> maps = new ArrayList<Activity>();

	@After
	public void leaveMaps() {
		for (Activity a : maps) {
			a.finish();
		}
		maps.clear();
	}

	/**
	 * Runs main-looper work that is due within 100 ms of the paused clock, moving the clock on by
	 * that much.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	private static MapView map(Activity a) {
		return (MapView) a.findViewById(R.id.Mapa);
	}

	/** The titles of e23x0's markers; null until its overlays are in place. */
	private static List<String> markers(e23x0 a) {
		// The first overlay holds the markers. With fewer than two overlays the map isn't ready,
		// and null is returned.
		List<Overlay> overlays = new ArrayList<Overlay>(map(a).getOverlays());
		if (overlays.size() < 2) {
			return null;
		}
		HelloItemizedOverlay o = (HelloItemizedOverlay) overlays.get(0);
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < o.size(); i++) {
			titles.add(o.getItem(i).getTitle());
		}
		return titles;
	}

	/**
	 * Polls in real time for up to 20 s, since markers arrive from a background load. Succeeds
	 * only on exactly count markers.
	 */
	private static e23x0 myFisheries(Intent intent, int count) throws InterruptedException {
		e23x0 a = Robolectric.buildActivity(e23x0.class, intent).setup().get();
		maps.add(a);
		shadowOf(a).getNextStartedActivity(); // the demo page
		for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(50)) {
			long t = System.currentTimeMillis();
			idle();
			assertTrue("main thread held", System.currentTimeMillis() - t < 5000); // the GPS check's wait
			List<String> m = markers(a);
			if (m != null && m.size() == count) {
				return a;
			}
		}
		throw new AssertionError("markers: " + markers(a));
	}

	private static Intent next(Activity a, Class<?> type) {
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(type.getName(), i.getComponent().getClassName());
		return i;
	}

	/**
	 * Action and data joined by a space, e.g. "android.intent.action.CALL tel:600100200".
	 */
	private static String started(Activity a) {
		Intent i = shadowOf(a).getNextStartedActivity();
		return i.getAction() + " " + i.getDataString();
	}

	/** Presses the map at that point for a second; returns the Intent of e24x0, which holds the point. */
	private static Intent longPress(e23x0 a, GeoPoint at) {
		MapView map = map(a);
		// The point must land strictly inside the map, or the press would miss it.
		Point p = map.getProjection().toPixels(at, null);
		assertTrue(p + " off the map", p.x > 0 && p.y > 0 && p.x < map.getWidth() && p.y < map.getHeight());
		long t = SystemClock.uptimeMillis();
		map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
		// One second on the paused clock passes the platform's long-press timeout, so the up ends
		// a long press.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		map.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, p.x, p.y, 0));
		Intent i = next(a, e24x0.class);
		// Compared with the point read back from the pixel, not the one asked for, since rounding
		// to pixels shifts it.
		GeoPoint pressed = map.getProjection().fromPixels(p.x, p.y);
		assertEquals(pressed.getLatitudeE6(), i.getIntExtra(e23x0.LATITUDE_ATTR, 0));
		assertEquals(pressed.getLongitudeE6(), i.getIntExtra(e23x0.LONGITUDE_ATTR, 0));
		return i;
	}

	/** Name, city, borough, district, two fish, owner, phone, www, e-mail (null: left empty) and a province. */
	private static void fill(e24x0 form, int province, String... texts) {
		int[] ids = { R.id.fisheryName, R.id.city, R.id.borought, R.id.district, R.id.fish1, R.id.fish2,
				R.id.ownerName, R.id.telephone, R.id.www, R.id.email };
		for (int i = 0; i < ids.length; i++) {
			((EditText) form.findViewById(ids[i])).setText(texts[i]);
		}
		((Spinner) form.findViewById(R.id.province)).setSelection(province);
	}

	private static void search(e23x0 a, String text) {
		EditText search = (EditText) a.findViewById(R.id.e4x0text);
		search.setText(text);
		// Only the Enter key-down is sent, so it alone has to start the search.
		search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		idle();
	}

	private static AlertDialog dialog(Activity a, int message) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(a.getString(message), shadowOf(d).getMessage().toString());
		return d;
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void addFindOpenAndDeleteMyFisheries() throws Exception {
		e23x0 map = myFisheries(new Intent(RuntimeEnvironment.getApplication(), e23x0.class), 0);
		// GeoPoint takes microdegrees: 52600000, 20400000 is 52.6° N, 20.4° E.
		e24x0 form = Robolectric.buildActivity(e24x0.class, longPress(map, new GeoPoint(52600000, 20400000))).setup().get();
		form.findViewById(R.id.add).performClick();
		dialog(form, R.string.myFisheryNameReq);
		EditText name = (EditText) form.findViewById(R.id.fisheryName);
		name.setText("Staw");
		form.findViewById(R.id.add).performClick();
		// With only a name, the form asks before saving an incomplete entry; the negative button
		// keeps the form open.
		dialog(form, R.string.diaryFillFormInfo).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		name.setText("");
		form.findViewById(R.id.add).performClick();
		dialog(form, R.string.myFisheryNameReq); // the cleared name is not kept from the tap before
		fill(form, 7, "Staw Żółw", "Serock", null, "legionowski", "Karp", "Lin", "Jan Nowak", "600100200", "staw.pl", null);
		form.findViewById(R.id.add).performClick();
		AlertDialog ask = dialog(form, R.string.diaryFillFormInfo);
		// Nothing is stored before the positive answer.
		assertTrue(MyFisheryService.getItems(form).isEmpty());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		map = myFisheries(next(form, e23x0.class), 1);
		assertEquals(Arrays.asList("Staw Żółw"), markers(map));

		form = Robolectric.buildActivity(e24x0.class, longPress(map, new GeoPoint(53400000, 18000000))).setup().get();
		fill(form, 11, "Jezioro Wdzydze", "Wdzydze", "Kościerzyna", "kościerski", "Sielawa", null, "Anna Kos",
				"500200300", "wdzydze.pl", "anna@wdzydze.pl");
		form.findViewById(R.id.add).performClick(); // all filled: saved without asking
		map = myFisheries(next(form, e23x0.class), 2);

		// Search ignores case and Polish diacritics: "wdzydze" finds "Jezioro Wdzydze", and "zolw"
		// finds "Staw Żółw".
		search(map, "wdzydze");
		assertEquals(Arrays.asList("Jezioro Wdzydze"), markers(map));
		((Spinner) map.findViewById(R.id.e4x0spinner)).setSelection(7);
		idle();
		assertEquals(Arrays.asList("Staw Żółw"), markers(map));
		search(map, "zolw");
		assertEquals(Arrays.asList("Staw Żółw"), markers(map));
		TextView balloon = (TextView) map(map).findViewById(R.id.balloon_item_title);
		assertEquals("Staw Żółw", balloon.getText().toString());
		balloon.performClick();

		e25x0 details = Robolectric.buildActivity(e25x0.class, next(map, e25x0.class)).setup().get();
		shadowOf(details).getNextStartedActivity(); // the demo page
		ViewGroup forecast = (ViewGroup) details.findViewById(R.id.forecast);
		// The forecast loads off the main thread; waits up to 10 s for three days.
		for (long end = System.currentTimeMillis() + 10000; forecast.getChildCount() < 3 && System.currentTimeMillis() < end; Thread.sleep(50)) {
			idle();
		}
		View d = details.getWindow().getDecorView();
		assertEquals("Staw Żółw", text(d, R.id.e5x0lowisko));
		// The empty borough leaves no line: city, district, province.
		assertEquals("Serock\nlegionowski\nMazowieckie", text(d, R.id.e5x0polozenie));
		ViewGroup fish = (ViewGroup) details.findViewById(R.id.e5x0ryby);
		assertEquals("Karp", ((TextView) fish.getChildAt(0)).getText().toString());
		assertEquals("Lin", ((TextView) fish.getChildAt(1)).getText().toString());
		assertEquals("Jan Nowak", text(d, R.id.e5x0nazwa));
		details.findViewById(R.id.telefon).performClick();
		assertEquals(Intent.ACTION_CALL + " tel:600100200", started(details));
		details.findViewById(R.id.www).performClick();
		assertEquals(Intent.ACTION_VIEW + " http://staw.pl", started(details));
		// No e-mail was entered, so its button is hidden.
		assertEquals(View.GONE, details.findViewById(R.id.email).getVisibility());
		// the stand-in's station nearest to the fishery is Warszawa
		assertEquals("Pochmurno", text(d, R.id.e5x0weather));
		assertEquals("14.2 °C", text(d, R.id.e5x0temperatura));
		assertEquals(3, forecast.getChildCount());
		assertEquals("Wtorek", text(forecast.getChildAt(0), R.id.title));
		assertEquals("Środa", text(forecast.getChildAt(1), R.id.title));
		assertEquals("Czwartek", text(forecast.getChildAt(2), R.id.title));
		assertEquals("Wschód słońca : 5:02", text(d, R.id.sunriseTxtView));
		assertEquals("Zachód słońca : 19:41", text(d, R.id.sunsetTxtView));

		details.findViewById(R.id.delete).performClick();
		AlertDialog sure = dialog(details, R.string.diaryRemoveMsg);
		// The count stays at two until the deletion is confirmed.
		assertEquals(2, MyFisheryService.getItems(details).size());
		sure.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		map = myFisheries(next(details, e23x0.class), 1);
		assertEquals(Arrays.asList("Jezioro Wdzydze"), markers(map));
		assertEquals(1, MyFisheryService.getItems(map).size());
		assertEquals("Jezioro Wdzydze", MyFisheryService.getItems(map).get(0).getName());
	}
}
