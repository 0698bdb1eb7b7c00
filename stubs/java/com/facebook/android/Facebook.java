/*
 * Stand-in for the Facebook Android SDK's Facebook class (its sign-in dialog and the Graph service): no network.
 * authorize signs the user in plainly (a new token valid for an hour); request keeps what is posted (posts, for
 * tests) and answers as the Graph service does: {"id":"..."} of the new object, the user for "me".
 */
package com.facebook.android;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Facebook {

	public static final String USER_ID = "100001";
	public static final String USER_NAME = "Wędkarz Testowy";

	/** What was posted: the Graph path ("me/photos", "me/feed") and the parameters. */
	public static class Post {
		public final String path;
		public final Bundle params;

		Post(String path, Bundle params) {
			this.path = path;
			this.params = params;
		}
	}

	/** Everything posted in this run, in order. */
	public static final List<Post> posts = Collections.synchronizedList(new ArrayList<Post>());
	private static long lastId = 0;
	private static int lastToken = 0;

	private final String appId;
	private String accessToken;
	private long accessExpires;

	public Facebook(String appId) {
		this.appId = appId;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public long getAccessExpires() {
		return accessExpires;
	}

	public void setAccessToken(String token) {
		accessToken = token;
	}

	public void setAccessExpires(long time) {
		accessExpires = time;
	}

	public boolean isSessionValid() {
		return accessToken != null && (accessExpires == 0 || System.currentTimeMillis() < accessExpires);
	}

	public void authorize(Activity activity, String[] permissions, int activityCode, DialogListener listener) {
		synchronized (Facebook.class) {
			accessToken = appId + "|token" + (++lastToken);
		}
		accessExpires = System.currentTimeMillis() + 3600 * 1000L;
		Bundle values = new Bundle();
		values.putString("access_token", accessToken);
		values.putString("expires_in", "3600");
		listener.onComplete(values);
	}

	public String request(String graphPath) throws java.io.IOException {
		return request(graphPath, new Bundle(), "GET");
	}

	public String request(String graphPath, Bundle params, String httpMethod) throws java.io.IOException {
		if (!isSessionValid()) {
			return "{\"error\":{\"type\":\"OAuthException\",\"message\":\"An active access token must be used.\"}}";
		}
		if ("POST".equals(httpMethod)) {
			long id;
			synchronized (Facebook.class) {
				id = ++lastId;
			}
			posts.add(new Post(graphPath, new Bundle(params)));
			return "{\"id\":\"" + USER_ID + "_" + id + "\"}";
		}
		if ("me".equals(graphPath)) {
			return "{\"id\":\"" + USER_ID + "\",\"name\":\"" + USER_NAME + "\"}";
		}
		return "{\"error\":{\"type\":\"GraphMethodException\",\"message\":\"Unsupported get request.\"}}";
	}

	public interface DialogListener {
		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}
}
