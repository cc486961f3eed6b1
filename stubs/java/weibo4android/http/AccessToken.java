// Stand-in for the Weibo SDK's AccessToken: the token pair a signed-in client posts with.
package weibo4android.http;

public class AccessToken {
	private final String token;
	private final String tokenSecret;

	AccessToken(String token, String tokenSecret) {
		this.token = token;
		this.tokenSecret = tokenSecret;
	}

	public String getToken() {
		return token;
	}

	public String getTokenSecret() {
		return tokenSecret;
	}
}
