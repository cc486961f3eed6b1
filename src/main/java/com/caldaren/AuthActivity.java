package com.caldaren;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 新浪微博授权页：显示"url"，回到 caldaren:// 回调时以 "pin" 返回 verifier，结果码 10。
 */
public class AuthActivity extends Activity {
	public WebView web;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sina_auth);
		web = (WebView) findViewById(R.id.web);
		web.getSettings().setJavaScriptEnabled(true);
		web.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.startsWith("caldaren://")) {
					Intent intent = new Intent();
					// If the callback URL carries no oauth_verifier, getQueryParameter gives null
					// and the caller receives a null "pin".
					intent.putExtra("pin", Uri.parse(url).getQueryParameter("oauth_verifier"));
					setResult(10, intent);
					finish();
					// Returning true keeps the WebView from trying to load the custom scheme
					// itself.
					return true;
				}
				return false;
			}
		});
		web.loadUrl(getIntent().getStringExtra("url"));
	}
}
