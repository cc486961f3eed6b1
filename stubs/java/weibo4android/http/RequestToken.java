// Stand-in for the Weibo SDK's RequestToken: a sign-in request that remembers its callback, gives
// a local (non-existent) authorisation address, and turns a non-empty pin into an access token
// derived from the request token and the pin.
package weibo4android.http;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import weibo4android.WeiboException;

public class RequestToken {
	private final String token;
	private final String tokenSecret;
	private final String callbackURL;

	public RequestToken(String token, String tokenSecret, String callbackURL) {
		this.token = token;
		this.tokenSecret = tokenSecret;
		this.callbackURL = callbackURL;
	}

	public String getToken() {
		return token;
	}

	public String getTokenSecret() {
		return tokenSecret;
	}

	public String getAuthenticationURL() {
		return "http://localhost/oauth/authorize?oauth_token=" + token;
	}

	public AccessToken getAccessToken(String pin) throws WeiboException {
		if (pin == null || pin.length() == 0) {
			throw new WeiboException("no pin", 401);
		}
		return new AccessToken(derive(token + ":" + pin), derive(tokenSecret + ":" + pin));
	}

	private static String derive(String s) {
		return UUID.nameUUIDFromBytes(s.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
	}
}
