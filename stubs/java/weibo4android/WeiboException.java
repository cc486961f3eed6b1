// Stand-in for the Weibo SDK's WeiboException: a refused request with an HTTP-like status code
// (401 not signed in, 400 bad or repeated post).
package weibo4android;

public class WeiboException extends Exception {
	private static final long serialVersionUID = 1L;

	private final int statusCode;

	public WeiboException(String msg, int statusCode) {
		super(msg);
		this.statusCode = statusCode;
	}

	public int getStatusCode() {
		return statusCode;
	}
}
