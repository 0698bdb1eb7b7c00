package pl.evrelia.ryboszukacz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.android.Facebook;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import pl.evrelia.utils.PictureUtils;
import stubs.MediaStoreProvider;

@RunWith(RobolectricTestRunner.class)
public class MediaTest {

	private e10x0 media;
	/**
	 * The folder the camera tile saves into and e13x0temp lists; the tests also put pictures into
	 * it directly.
	 */
	private final File zdobycze = new File(Environment.getExternalStorageDirectory(), "Moje Zdobycze");

	@Before
	public void open() {
		// Registered under MediaStore's authority before the activity is built, so content Uris
		// handed back after a capture resolve through MediaStoreProvider.
		Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
		media = Robolectric.buildActivity(e10x0.class, new Intent()).setup().get();
	}

	/**
	 * Clicks a grid tile and runs what it posted. Returns the started Intent, or null when the
	 * tile shows only a toast or a dialog.
	 */
	private Intent tile(int position) {
		AdapterView<?> grid = (AdapterView<?>) media.findViewById(R.id.gallery);
		grid.performItemClick(null, position, position);
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(media).getNextStartedActivity();
	}

	/** Writes the shipped picture of the carp to a file, as the camera or a copy would. */
	private void karp(File to) throws Exception {
		try (InputStream in = media.getAssets().open("karp.jpg")) {
			Files.copy(in, to.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
	}

	private static void click(AdapterView<?> pictures, int... positions) {
		for (int p : positions) {
			pictures.performItemClick(null, p, p);
		}
	}

	/**
	 * For toasts built on a custom view, whose text sits in R.id.text.
	 */
	private static String toastText() {
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString();
	}

	/**
	 * Reads only the bounds, not the pixels; outWidth and outHeight stay -1 when the file can't be
	 * decoded.
	 */
	private static BitmapFactory.Options size(File picture) {
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(picture.getPath(), o);
		return o;
	}

	@Test
	public void galleryAlertCreatorAndCameraPicture() throws Exception {
		// Without the folder the gallery tile opens nothing, and a gallery built anyway lists
		// nothing.
		assertEquals(null, tile(1));
		assertEquals(media.getString(R.string.e13x0alert), ShadowToast.getTextOfLatestToast());
		e13x0temp none = Robolectric.buildActivity(e13x0temp.class).setup().get(); // no folder yet
		assertEquals(0, ((AdapterView<?>) none.findViewById(R.id.examplegallery)).getAdapter().getCount());

		// This tile asks first; only the positive button starts the browser.
		assertEquals(null, tile(4));
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(media.getString(R.string.creator_open_msg), shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent browser = shadowOf(media).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("https://apps.example/fishery-creator/", browser.getDataString());

		new File(PictureUtils.PICTURE_DIR_MINI).mkdirs(); // the sandbox keeps the first test's folder
		// Thumbnails are read back from mini/ inside the same folder.
		new File(zdobycze, "mini").mkdirs();
		tile(0);
		Intent camera = shadowOf(media).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera is told where to write, and the test plays the camera by copying the carp to
		// that path.
		String taken = ((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
		karp(new File(taken));
		shadowOf(media).receiveResult(camera, Activity.RESULT_OK, new Intent().setData(MediaStoreProvider.addPicture(taken)));

		Intent show = shadowOf(media).getNextStartedActivity();
		String nazwa = show.getStringExtra("nazwa");
		assertEquals(480, size(new File(zdobycze, nazwa)).outWidth);
		BitmapFactory.Options mini = size(new File(zdobycze, "mini/" + nazwa));
		// The thumbnail is a quarter of the saved width: 480 / 4 = 120.
		assertEquals(120, mini.outWidth);
		assertEquals(105, mini.outHeight);

		e12x1 photo = Robolectric.buildActivity(e12x1.class, show).setup().get();
		ImageView shown = (ImageView) photo.findViewById(R.id.e12x1photo);
		assertEquals(250, ((BitmapDrawable) shown.getDrawable()).getBitmap().getHeight());
		photo.findViewById(R.id.e12x1ok).performClick();
		assertTrue(photo.isFinishing());

		tile(0); // the camera, told where to write, hands back no intent
		// Written again before the result. With no data Intent, the activity has to read the
		// EXTRA_OUTPUT path.
		karp(new File(taken));
		shadowOf(media).receiveResult(camera, Activity.RESULT_OK, null);
		String second = shadowOf(media).getNextStartedActivity().getStringExtra("nazwa");
		assertEquals(480, size(new File(zdobycze, second)).outWidth);
	}

	@Test
	public void galleryTicksTwoAndSharesThemOnFacebook() throws Exception {
		zdobycze.mkdirs();
		karp(new File(zdobycze, "a.jpg"));
		karp(new File(zdobycze, "b.jpg"));
		karp(new File(zdobycze, "c.jpg"));
		karp(new File(zdobycze, "d.jpg"));
		// The list is static, so posts from earlier tests would otherwise count.
		Facebook.posts.clear();
		e13x0temp gallery = Robolectric.buildActivity(e13x0temp.class, tile(1)).setup().get();
		AdapterView<?> pictures = (AdapterView<?>) gallery.findViewById(R.id.examplegallery);
		assertEquals(4, pictures.getAdapter().getCount());

		gallery.findViewById(R.id.e13x0fb).performClick();
		assertEquals(gallery.getString(R.string.e13x1prosze), toastText());

		click(pictures, 0, 2, 2, 3, 3, 1, 1); // a click selects, one more on the selected ticks (the first is selected)
		assertEquals(gallery.getString(R.string.e13x1niemozesz), toastText());
		click(pictures, 3, 3); // unticks
		gallery.findViewById(R.id.e13x0fb).performClick();
		// The upload ends after the click returns, so this waits up to 10 s.
		Intent next = Screens.waitForStarted(gallery, 10000);
		assertEquals(e13x1.class.getName(), next.getComponent().getClassName());
		// One post per ticked picture: two are left after the untick.
		assertEquals(2, Facebook.posts.size());
		for (Facebook.Post post : Facebook.posts) {
			assertEquals("me/photos", post.path);
			assertTrue(post.params.getByteArray("picture").length > 0);
		}
	}
}
