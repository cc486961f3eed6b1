/*
 * Keeps one shared Weibo client and its tokens in a lazily created singleton. Sign-in stores the
 * request token first and the access token once it is granted. getToken and getTokenSecret read
 * the access token, so they throw NullPointerException if called before setAccessToken.
 */
package com.caldaren.customer;

import weibo4android.Weibo;
import weibo4android.http.AccessToken;
import weibo4android.http.RequestToken;

/**
 * The one Weibo session of the app: its request token while signing in, then its access token.
 */
public class OAuthConstant
{
	private static OAuthConstant instance = null;
	private Weibo weibo = null;
	private RequestToken requestToken = null;
	private AccessToken accessToken = null;

	public static synchronized OAuthConstant getInstance()
	{
		if (instance == null)
			instance = new OAuthConstant();
		return instance;
	}

	/**
	 * Creates the client on first use; synchronized so that two threads cannot build two clients.
	 */
	public synchronized Weibo getWeibo()
	{
		if (weibo == null)
			weibo = new Weibo();
		return weibo;
	}

	public RequestToken getRequestToken()
	{
		return requestToken;
	}

	public void setRequestToken(RequestToken requestToken)
	{
		this.requestToken = requestToken;
	}

	public AccessToken getAccessToken()
	{
		return accessToken;
	}

	public void setAccessToken(AccessToken accessToken)
	{
		this.accessToken = accessToken;
	}

	public String getToken()
	{
		return accessToken.getToken();
	}

	public String getTokenSecret()
	{
		return accessToken.getTokenSecret();
	}
}
