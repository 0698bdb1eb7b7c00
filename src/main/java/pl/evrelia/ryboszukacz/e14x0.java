/*
 * Posts one message to the user's Facebook feed. Saved credentials are restored from private
 * preferences first; if they give a valid session the post goes out at once, otherwise the sign-in
 * flow runs and its listener saves the new token and then posts. The post runs on a worker thread
 * and hands its result back to the UI thread, which opens e14x1 on success or shows a toast on
 * failure, and finishes this screen in both cases.
 */
package pl.evrelia.ryboszukacz;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Toast;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

/**
 * Jest to ekran 14x0
 * Publikuje wiadomosc "facebookMessage" na tablicy uzytkownika (logujac go, gdy trzeba), potem ekran 14x1.
 */
public class e14x0 extends Activity {

	private static final String APP_ID = "YOUR_FACEBOOK_APP_ID";
	private static final String[] PERMISSIONS = new String[] {"publish_stream"};
	private static final String TOKEN = "access_token";
	private static final String EXPIRES = "expires_in";
	/**
	 * Name of the private preferences file that holds the token and its expiry; TOKEN and EXPIRES
	 * are the keys inside it.
	 */
	private static final String KEY = "facebook-credentials";
	private Facebook facebook;
	private String wiadomosc;

	public boolean saveCredentials(Facebook facebook) {
		SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences(KEY, Context.MODE_PRIVATE).edit();
		editor.putString(TOKEN, facebook.getAccessToken());
		editor.putLong(EXPIRES, facebook.getAccessExpires());
		return editor.commit();
	}

	public boolean restoreCredentials(Facebook facebook) {
		SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences(KEY, Context.MODE_PRIVATE);
		facebook.setAccessToken(sharedPreferences.getString(TOKEN, null));
		// With nothing saved, the token reads as null and the expiry as 0, so the session is not
		// valid and onCreate starts the sign-in flow.
		facebook.setAccessExpires(sharedPreferences.getLong(EXPIRES, 0));
		return facebook.isSessionValid();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ekran14x0);
		wiadomosc = getIntent().getStringExtra("facebookMessage");

		facebook = new Facebook(APP_ID);
		if (restoreCredentials(facebook)) {
			postToWall();
		} else {
			facebook.authorize(this, PERMISSIONS, -1, new LoginDialogListener());
		}
	}

	public void postToWall() {
		new Thread(new Runnable() {
			public void run() {
				Bundle params = new Bundle();
				params.putString("message", wiadomosc);
				boolean wyslane;
				try {
					String response = facebook.request("me/feed", params, "POST");
					// Success is judged only by an "id" key appearing in the response text, so an
					// error body or a null response counts as a failure.
					wyslane = response != null && response.contains("\"id\"");
				} catch (Exception e) {
					e.printStackTrace();
					wyslane = false;
				}
				final boolean ok = wyslane;
				runOnUiThread(new Runnable() {
					public void run() {
						if (ok) {
							startActivity(new Intent(getApplicationContext(), e14x1.class));
						} else {
							pop(getString(R.string.nieudanewysylanie));
						}
						// The screen finishes on success and on failure alike, so it never stays
						// open once posting is over.
						finish();
					}
				});
			}
		}).start();
	}

	class LoginDialogListener implements Facebook.DialogListener {

		public void onComplete(Bundle values) {
			// The token is saved before posting, so a later run can restore it and skip signing
			// in.
			saveCredentials(facebook);
			postToWall();
		}
		public void onFacebookError(FacebookError error) {
			pop("Authentication with Facebook failed!");
			finish();
		}
		public void onError(DialogError error) {
			pop("Authentication with Facebook failed!");
			finish();
		}
		public void onCancel() {
			pop("Authentication with Facebook cancelled!");
			finish();
		}
	}

	public void pop(String wiadomosc) {
		Toast.makeText(getApplicationContext(), wiadomosc, Toast.LENGTH_LONG).show();
	}
}
