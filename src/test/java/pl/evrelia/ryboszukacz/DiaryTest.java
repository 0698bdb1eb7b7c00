package pl.evrelia.ryboszukacz;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import pl.evrelia.bean.DiaryItem;
import pl.evrelia.bean.DiaryTrophyItem;
import pl.evrelia.service.DiaryService;
import pl.evrelia.utils.PictureUtils;
import stubs.MediaStoreProvider;
import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DiaryTest {

	@BeforeClass
	public static void server() throws Exception {
		// One stub server serves the whole class. The weather fetch in form() depends on it.
		StubServer.start();
	}

	private static void waitUntil(Callable<Boolean> done) throws Exception {
		// Allows 20 s. Each round runs the main looper so results that background work posts get
		// delivered.
		long end = System.currentTimeMillis() + 20000;
		while (!done.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
	}

	private static Intent next(Activity from, Class<?> to) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(to.getName(), next.getComponent().getClassName());
		return next;
	}

	private static <T extends Activity> T open(Activity from, Class<T> to) {
		return Robolectric.buildActivity(to, next(from, to)).setup().get();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** id, text, id, text... */
	private static void type(View root, Object... fields) {
		// Arguments come in pairs of view id and text. An odd count throws at fields[i + 1].
		for (int i = 0; i < fields.length; i += 2) {
			((TextView) root.findViewById((Integer) fields[i])).setText((String) fields[i + 1]);
		}
	}

	private static void answer(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		// Idles so that whatever the button's handler posted runs before the test goes on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The trip form for the item e21x1 started it with, once DiaryAsyncTask has fetched the weather. */
	private static e21x0 form(Intent intent) throws Exception {
		e21x0 form = Robolectric.buildActivity(e21x0.class, intent).setup().get();
		// The form starts an ACTION_VIEW on creation. Popping it here leaves later next() calls to
		// see only later intents.
		assertEquals(Intent.ACTION_VIEW, shadowOf(form).getNextStartedActivity().getAction()); // signature check
		// The loading dialog is the latest one shown. Once it closes, the weather has been
		// fetched.
		final Dialog loading = ShadowDialog.getLatestDialog();
		waitUntil(() -> !loading.isShowing());
		return form;
	}

	/** The camera or gallery hands back a shipped JPEG written at path and kept in the media store. */
	private static void answer(Activity form, IntentForResult asked, String path) throws Exception {
		File picture = new File(path);
		// Parent folders are created so the copy works in a fresh sandbox.
		picture.getParentFile().mkdirs();
		try (InputStream in = form.getAssets().open("szczupak.jpg")) {
			Files.copy(in, picture.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		// The picture is registered with the stub media provider so the form can resolve the
		// returned uri to this path.
		Intent result = new Intent().setData(MediaStoreProvider.addPicture(path));
		shadowOf(form).receiveResult(asked.intent, Activity.RESULT_OK, result);
	}

	@Test
	public void placeTripTrophiesSavedShownAndDeleted() throws Exception {
		// Registered before any screen queries the media store.
		Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
		e20x0 diary = Robolectric.buildActivity(e20x0.class).setup().get();
		long clicked = System.currentTimeMillis();
		diary.findViewById(R.id.add).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The click must return within 2 s. The loading dialog's wait has to happen off the main
		// thread.
		assertTrue("main thread held", System.currentTimeMillis() - clicked < 2000); // the loading dialog's wait
		e21x1 place = open(diary, e21x1.class);
		place.findViewById(R.id.okBtn).performClick();
		// OK without a map point is refused with a toast, and no screen is started.
		assertEquals(place.getString(R.string.diaryMapPointMandatory), ShadowToast.getTextOfLatestToast());

		final MapView map = (MapView) place.findViewById(R.id.Mapa);
		waitUntil(() -> map.getOverlays().size() == 2); // flag overlay, then (posted after its listeners) my location
		int x = map.getWidth() / 2 - 100, y = map.getHeight() / 2 + 60; // west-south-west: nearest to Wrocław
		// The expected spot is read through the same projection that the press uses.
		GeoPoint spot = map.getProjection().fromPixels(x, y);
		long down = SystemClock.uptimeMillis();
		map.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		// Advancing the clock past the long-press timeout while the finger is down registers a
		// long press, which places the point.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
		map.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		place.findViewById(R.id.okBtn).performClick();
		Intent toForm = next(place, e21x0.class);
		DiaryItem picked = (DiaryItem) toForm.getSerializableExtra(e20x0.DIARY_ITEM_KEY);
		// Coordinates are stored as integer E6 values, as GeoPoint gives them.
		assertEquals(spot.getLatitudeE6(), picked.getLatitude());
		assertEquals(spot.getLongitudeE6(), picked.getLongitude());

		e21x0 form = form(toForm);
		type(form.getWindow().getDecorView(), R.id.diaryTitle, "Majówka", R.id.diaryFisheryName, "Odra");
		LinearLayout edits = (LinearLayout) form.findViewById(R.id.trophies);
		View first = edits.getChildAt(0), second = edits.getChildAt(1);
		((Spinner) first.findViewById(R.id.fishKindSpinner1)).setSelection(1);
		type(first, R.id.fishWeightEditText1, "3.5", R.id.fishLengthEditText1, "72", R.id.baitEditText1, "Wobler",
				R.id.fishingTypeEditText1, "Spinning");
		type(second, R.id.fishKindEditText1, "Jaź", R.id.fishWeightEditText1, "1.2", R.id.fishLengthEditText1, "40",
				R.id.baitEditText1, "Robak", R.id.fishingTypeEditText1, "Spławik");

		first.findViewById(R.id.cameraPicture1).performClick();
		IntentForResult camera = shadowOf(form).getNextStartedActivityForResult();
		// The camera writes where EXTRA_OUTPUT points, so the shipped picture is written to that
		// path.
		answer(form, camera, ((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// Once a picture is taken, the button shows the kept file's name.
		assertTrue(text(first, R.id.cameraPicture1).startsWith("moja_zdobycz_"));
		second.findViewById(R.id.galleryPicture1).performClick();
		answer(form, shadowOf(form).getNextStartedActivityForResult(),
				new File(Environment.getExternalStorageDirectory(), "DCIM/jaz.jpg").getPath());

		form.findViewById(R.id.add).performClick(); // every detail given: saved without asking
		e20x0 list = open(form, e20x0.class);
		ListView rows = (ListView) list.findViewById(R.id.list);
		assertEquals(1, rows.getAdapter().getCount());
		View row = rows.getChildAt(0);
		// The list and the entry show the save day as dd-MM-yyyy.
		String today = new SimpleDateFormat("dd-MM-yyyy").format(new Date());
		assertEquals("Majówka " + today, text(row, R.id.title) + " " + text(row, R.id.date));

		rows.performItemClick(row, 0, 0);
		e22x0 entry = open(list, e22x0.class);
		View page = entry.getWindow().getDecorView();
		assertEquals("Majówka " + today + " Odra Deszcz", text(page, R.id.title) + " " + text(page, R.id.date) + " "
				+ text(page, R.id.fisheryName) + " " + text(page, R.id.desc)); // Wrocław's weather
		assertTrue(text(page, R.id.temp).contains(" 12.8 "));
		LinearLayout caught = (LinearLayout) entry.findViewById(R.id.trophies);
		assertEquals(2, caught.getChildCount());
		for (int i = 0; i < 2; i++) {
			assertEquals(i == 0 ? "Szczupak" : "Jaź", text(caught.getChildAt(i), R.id.fishName));
			ImageView photo = (ImageView) caught.getChildAt(i).findViewById(R.id.photo);
			assertNotNull(((BitmapDrawable) photo.getDrawable()).getBitmap()); // the kept picture decodes
		}

		entry.findViewById(R.id.delete).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(entry.getString(R.string.diaryRemoveMsg), shadowOf(ask).getMessage());
		answer(ask, DialogInterface.BUTTON_POSITIVE);
		// Deleting removes the item from storage. The reopened, empty list has no adapter at all.
		assertTrue(new DiaryService().getItems(entry).isEmpty());
		assertNull(((ListView) open(entry, e20x0.class).findViewById(R.id.list)).getAdapter());
	}

	@Test
	public void trophyWithMissingDetailsIsKeptOnlyOnYes() throws Exception {
		// An empty DiaryItem: the form is opened without a place chosen.
		e21x0 form = form(new Intent().putExtra(e20x0.DIARY_ITEM_KEY, new DiaryItem()));
		View first = ((LinearLayout) form.findViewById(R.id.trophies)).getChildAt(0);
		type(first, R.id.fishWeightEditText1, "2.0");
		first.findViewById(R.id.galleryPicture1).performClick(); // the media store gives no path for it
		shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/99")));
		first.findViewById(R.id.cameraPicture1).performClick(); // the camera, told where to write, hands back no intent
		// The camera result carries no intent, so the picture is written where the camera was told
		// to write it, with the mini folder made first.
		new File(PictureUtils.PICTURE_DIR_MINI).mkdirs();
		try (InputStream in = form.getAssets().open("szczupak.jpg")) {
			Files.copy(in, new File(PictureUtils.PICTURE_TEMP).toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_OK, null);
		assertTrue(text(first, R.id.cameraPicture1).startsWith("moja_zdobycz_"));

		form.findViewById(R.id.add).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		// A trophy with missing details makes the form ask before saving.
		assertEquals(form.getString(R.string.diaryFillFormInfo), shadowOf(ask).getMessage());
		// No keeps nothing and starts no screen.
		answer(ask, DialogInterface.BUTTON_NEGATIVE);
		assertTrue(new DiaryService().getItems(form).isEmpty());
		assertNull(shadowOf(form).getNextStartedActivity());

		form.findViewById(R.id.add).performClick();
		answer(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		next(form, e20x0.class);
		DiaryTrophyItem[] kept = new DiaryService().getItems(form).get(0).getTrophies();
		// The typed weight is kept even though other fields are empty. The camera picture, taken
		// after the failed gallery pick, is the one stored.
		assertEquals(Double.valueOf(2.0), kept[0].getWeight());
		assertTrue(kept[0].getPicturePath().endsWith("/" + text(first, R.id.cameraPicture1)));
		// The untouched second trophy is stored as null.
		assertNull(kept[1]);
	}
}
