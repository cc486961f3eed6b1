// Stand-in for the Weibo SDK's Weibo client: signing in and posting without any service. Request
// tokens are random, the user's name is derived from the access token, and posts are kept in a
// static in-memory list (and logged). Posting needs a token; the same text posted twice with the
// same token is refused with status 400, as the real service refuses duplicates.
package weibo4android;

import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import weibo4android.http.RequestToken;

public class Weibo {
	private static final String TAG = "Weibo";

	public static String CONSUMER_KEY = "stand-in-consumer-key";
	public static String CONSUMER_SECRET = "stand-in-consumer-secret";

	private static final class Post {
		final String token;
		final String text;
		final double latitude;
		final double longitude;
		final String filePath;

		Post(String token, String text, double latitude, double longitude, String filePath) {
			this.token = token;
			this.text = text;
			this.latitude = latitude;
			this.longitude = longitude;
			this.filePath = filePath;
		}
	}

	private static final List<Post> POSTS = new ArrayList<Post>();

	private volatile String token;
	private volatile String tokenSecret;

	public Weibo() {
	}

	public RequestToken getOAuthRequestToken(String callbackURL) throws WeiboException {
		return new RequestToken(random(), random(), callbackURL);
	}

	public void setToken(String token, String tokenSecret) {
		this.token = token;
		this.tokenSecret = tokenSecret;
	}

	public User getAuthenticatedUser() throws WeiboException {
		String t = requireToken();
		return new User("游客" + t.substring(0, Math.min(6, t.length())));
	}

	public Status updateStatus(String status) throws WeiboException {
		return post(status, Double.NaN, Double.NaN, null);
	}

	public Status updateStatus(String status, double latitude, double longitude) throws WeiboException {
		return post(status, latitude, longitude, null);
	}

	/** Keeps the file's path only; the file need not exist. */
	public Status uploadStatus(String status, File file) throws WeiboException {
		return post(status, Double.NaN, Double.NaN, file == null ? null : file.getPath());
	}

	private String requireToken() throws WeiboException {
		String t = token;
		if (t == null || t.length() == 0) {
			throw new WeiboException("not signed in", 401);
		}
		return t;
	}

	private Status post(String text, double latitude, double longitude, String filePath) throws WeiboException {
		String t = requireToken();
		if (text == null || text.length() == 0) {
			throw new WeiboException("empty text", 400);
		}
		synchronized (POSTS) {
			for (Post p : POSTS) {
				if (p.token.equals(t) && p.text.equals(text)) {
					throw new WeiboException("repeated text", 400);
				}
			}
			POSTS.add(new Post(t, text, latitude, longitude, filePath));
		}
		Log.i(TAG, "post: " + text + " at " + latitude + "," + longitude + (filePath == null ? "" : " with " + filePath));
		return new Status(text);
	}

	private static String random() {
		return UUID.randomUUID().toString().replace("-", "");
	}
}
