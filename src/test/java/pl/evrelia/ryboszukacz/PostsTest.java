package pl.evrelia.ryboszukacz;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.facebook.android.Facebook;

import java.util.Arrays;
import java.util.Collections;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubs.StubServer;
import stubs.TwitterHandler;

@RunWith(RobolectricTestRunner.class)
public class PostsTest {

	@BeforeClass
	public static void server() throws Exception {
		StubServer.start();
	}

	/** The post form as the Media screen's tile opens it (2: Facebook, 3: Twitter). */
	private static e17x0 form(int tile) {
		e10x0 media = Robolectric.buildActivity(e10x0.class, new Intent()).setup().get();
		((AdapterView<?>) media.findViewById(R.id.gallery)).performItemClick(null, tile, tile);
		return Robolectric.buildActivity(e17x0.class, shadowOf(media).getNextStartedActivity()).setup().get();
	}

	private static void fill(e17x0 form) {
		((EditText) form.findViewById(R.id.e17x0lowisko)).setText("Zalew Zegrzyński");
		((Spinner) form.findViewById(R.id.e17x0spinner)).setSelection(1);
		// Lets the spinner's listener run before the weight is typed.
		shadowOf(Looper.getMainLooper()).idle();
		EditText waga = (EditText) form.findViewById(R.id.e17x0waga);
		for (KeyEvent key : KeyCharacterMap.load(KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents("2,5".toCharArray())) {
			waga.dispatchKeyEvent(key); // typed key by key: the comma must reach the field
		}
	}

	private static String toastText() {
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString();
	}

	/**
	 * The text both services should get; only middle differs between them. The typed "2,5" becomes
	 * "2,5 kg!", and spinner item 1 is "Szczupak".
	 */
	private static String built(Activity a, String middle) {
		return a.getString(R.string.e17x0wlasnie) + " Zalew Zegrzyński " + a.getString(R.string.e17x0udalo2)
				+ " Szczupak " + a.getString(R.string.e17x0wazacy) + " 2,5 kg!" + middle + "http://links.example/fishing-app";
	}

	/** Signs in as the browser would: the callback with the request token from the authorisation page. */
	private static Activity signIn(Intent prepare) throws Exception {
		ActivityController<PrepareRequestTokenActivity> c = Robolectric.buildActivity(PrepareRequestTokenActivity.class,
				prepare).setup();
		// The authorisation page's Uri carries oauth_token. The callback hands it back, with
		// verifier "v", to the same activity through onNewIntent.
		Uri page = Screens.waitForStarted(c.get(), 10000).getData();
		c.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("x-oauthflow-twitter://callback?oauth_token="
				+ page.getQueryParameter("oauth_token") + "&oauth_verifier=v")));
		return c.get();
	}

	@Test
	public void catchPostOnTwitterAndFacebook() throws Exception {
		e17x0 twitter = form(3);
		twitter.findViewById(R.id.e17x0Opublikuj).performClick();
		assertEquals(twitter.getString(R.string.fillAllFields), toastText());

		// A static record of tweets, cleared so that only this test's tweets count.
		TwitterHandler.tweets().clear();
		fill(twitter);
		twitter.findViewById(R.id.e17x0Opublikuj).performClick();
		Intent prepare = shadowOf(twitter).getNextStartedActivity();
		assertEquals(PrepareRequestTokenActivity.class.getName(), prepare.getComponent().getClassName());
		Intent done = Screens.waitForStarted(signIn(prepare), 10000);
		String tweet = built(twitter, " ");
		assertEquals(Collections.singletonList(tweet), TwitterHandler.tweets());
		e16x0 sent = Robolectric.buildActivity(e16x0.class, done).setup().get();
		assertEquals(e10x0.class.getName(), Screens.waitForStarted(sent, 5000).getComponent().getClassName());

		// Once signed in, a second publish goes straight to e16x0 and tweets the same text again.
		twitter.findViewById(R.id.e17x0Opublikuj).performClick();
		assertEquals(e16x0.class.getName(), Screens.waitForStarted(twitter, 10000).getComponent().getClassName());
		assertEquals(Arrays.asList(tweet, tweet), TwitterHandler.tweets());

		Facebook.posts.clear();
		e17x0 facebook = form(2);
		fill(facebook);
		facebook.findViewById(R.id.e17x0Opublikuj).performClick();
		e14x0 wall = Robolectric.buildActivity(e14x0.class, shadowOf(facebook).getNextStartedActivity()).setup().get();
		assertEquals(e14x1.class.getName(), Screens.waitForStarted(wall, 10000).getComponent().getClassName());
		assertEquals(1, Facebook.posts.size());
		assertEquals("me/feed", Facebook.posts.get(0).path);
		assertEquals(built(facebook, "  " + facebook.getString(R.string.e17x0wedkowanie) + " "),
				Facebook.posts.get(0).params.getString("message"));
	}

	@Test
	public void formRefusesAWeightNotANumberAndANameOver29() {
		e17x0 form = form(2);
		fill(form);
		EditText waga = (EditText) form.findViewById(R.id.e17x0waga);
		// A value that isn't a number is refused whole, leaving the field empty; "12,25" is kept.
		waga.setText("2,5 kg");
		assertEquals("", waga.getText().toString());
		waga.setText("12,25");
		((EditText) form.findViewById(R.id.e17x0lowisko)).setText("Zbiornik retencyjny Jeziorsko!");
		form.findViewById(R.id.e17x0Opublikuj).performClick();
		assertEquals(null, shadowOf(form).getNextStartedActivity());
		assertEquals(form.getString(R.string.fillAllFields), toastText());
		((EditText) form.findViewById(R.id.e17x0lowisko)).setText("Zbiornik retencyjny Jeziorsko");
		form.findViewById(R.id.e17x0Opublikuj).performClick();
		assertEquals(e14x0.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void settingsFollowTheAppOnTwitter() throws Exception {
		TwitterHandler.follows().clear();
		e11x0 settings = Robolectric.buildActivity(e11x0.class, new Intent()).setup().get();
		settings.findViewById(R.id.e11x0Twitter).performClick();
		signIn(shadowOf(settings).getNextStartedActivity());
		// The follow is sent off the main thread; polls for up to 10 s.
		for (long end = System.currentTimeMillis() + 10000; TwitterHandler.follows().isEmpty()
				&& System.currentTimeMillis() < end; Thread.sleep(50)) {
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(Collections.singletonList(633563215L), TwitterHandler.follows());
	}
}
