package pl.evrelia.ryboszukacz;

import android.content.SharedPreferences;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.conf.ConfigurationBuilder;

/**
 * Dostep do konta Twitter uzytkownika (twitter4j). Tokeny trzymane w domyslnych SharedPreferences.
 */
public class TwitterUtils {

	/**
	 * App keys that every Twitter instance is built with. The user's own token and secret are
	 * layered on top of them.
	 */
	public static final String CONSUMER_KEY = "YOUR_TWITTER_CONSUMER_KEY";
	public static final String CONSUMER_SECRET = "YOUR_TWITTER_CONSUMER_SECRET";
	public static final String CALLBACK_URL = "x-oauthflow-twitter://callback";
	/**
	 * SharedPreferences keys for the user's token pair. isAuthenticated, saveAccessToken and
	 * getUserTwitter must all use these same names.
	 */
	public static final String OAUTH_TOKEN = "twitter_oauth_token";
	public static final String OAUTH_TOKEN_SECRET = "twitter_oauth_token_secret";

	/** Twitter z kluczami aplikacji (bez tokenu uzytkownika, gdy token == null). */
	public static Twitter getTwitter(AccessToken token) {
		// A new factory is built on each call and nothing is cached, so a token saved a moment ago
		// is used by the next call.
		TwitterFactory factory = new TwitterFactory(new ConfigurationBuilder()
				.setOAuthConsumerKey(CONSUMER_KEY).setOAuthConsumerSecret(CONSUMER_SECRET).build());
		return token == null ? factory.getInstance() : factory.getInstance(token);
	}

	public static boolean isAuthenticated(SharedPreferences prefs) {
		// Both halves must be stored. A lone token or a lone secret counts as not signed in.
		return prefs.getString(OAUTH_TOKEN, null) != null && prefs.getString(OAUTH_TOKEN_SECRET, null) != null;
	}

	public static void saveAccessToken(SharedPreferences prefs, AccessToken token) {
		// commit writes synchronously, so isAuthenticated sees the new pair as soon as this
		// returns.
		prefs.edit().putString(OAUTH_TOKEN, token.getToken())
				.putString(OAUTH_TOKEN_SECRET, token.getTokenSecret()).commit();
	}

	private static Twitter getUserTwitter(SharedPreferences prefs) {
		// Call only after isAuthenticated. Otherwise the AccessToken is built from the defaults
		// rather than from saved values.
		return getTwitter(new AccessToken(prefs.getString(OAUTH_TOKEN, ""), prefs.getString(OAUTH_TOKEN_SECRET, "")));
	}

	public static void sendTweet(SharedPreferences prefs, String msg) throws TwitterException {
		getUserTwitter(prefs).updateStatus(msg);
	}

	public static void follow(SharedPreferences prefs, long userId) throws TwitterException {
		getUserTwitter(prefs).createFriendship(userId);
	}
}
