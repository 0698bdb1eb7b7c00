/*
 * Runs the two network steps of Twitter OAuth on worker threads, and returns to the UI thread to
 * open the browser and, at the end, to post the message. The request token is shared between the
 * thread started in onCreate and onNewIntent, which must run after that thread has set it. Any
 * failure is logged and finishes the activity.
 */
package pl.evrelia.ryboszukacz;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import twitter4j.Twitter;
import twitter4j.auth.RequestToken;

/**
 * Logowanie do Twittera (OAuth): token zadania, autoryzacja w przegladarce, powrot przez
 * x-oauthflow-twitter://callback z weryfikatorem, zapis tokenu dostepu, potem wiadomosc "tweet_msg" jak w Tweet.
 */
public class PrepareRequestTokenActivity extends Activity {

	private final Twitter twitter = TwitterUtils.getTwitter(null);
	/**
	 * Marked volatile because a worker thread writes it while onNewIntent and the UI runnables
	 * read it.
	 */
	private volatile RequestToken requestToken;
	private String wiadomosc;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		wiadomosc = getIntent().getStringExtra("tweet_msg");

		new Thread() {
			public void run() {
				try {
					requestToken = twitter.getOAuthRequestToken(TwitterUtils.CALLBACK_URL);
					runOnUiThread(new Runnable() {
						public void run() {
							startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(requestToken.getAuthorizationURL())));
						}
					});
				} catch (Exception e) {
					Log.e(PrepareRequestTokenActivity.class.getName(), "request token", e);
					finish();
				}
			}
		}.start();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Uri uri = intent.getData();
		// Intents that are not the callback, or that arrive before the request token exists, are
		// ignored and the activity keeps waiting.
		if (uri == null || !uri.toString().startsWith(TwitterUtils.CALLBACK_URL) || requestToken == null) {
			return;
		}
		final String verifier = uri.getQueryParameter("oauth_verifier");
		// A callback with no verifier ends the flow without saving anything.
		if (verifier == null) {
			finish();
			return;
		}
		new Thread() {
			public void run() {
				try {
					TwitterUtils.saveAccessToken(PreferenceManager.getDefaultSharedPreferences(PrepareRequestTokenActivity.this),
							twitter.getOAuthAccessToken(requestToken, verifier));
					runOnUiThread(new Runnable() {
						public void run() {
							// The access token is saved by this point, so Tweet can post the
							// message taken from the starting intent.
							new Tweet(PrepareRequestTokenActivity.this, wiadomosc);
							finish();
						}
					});
				} catch (Exception e) {
					Log.e(PrepareRequestTokenActivity.class.getName(), "access token", e);
					finish();
				}
			}
		}.start();
	}
}
