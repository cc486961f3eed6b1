/*
 * Loads the page named by the "url" extra into an in-screen WebView, hides the spinner when a page
 * finishes, and closes on the back button.
 */
package com.caldaren;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

/**
 * 主题活动页：显示"url"所指的网页。
 */
public class rss_item extends Activity {
	public WebView webView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rss_item);
		final ProgressBar pb = (ProgressBar) findViewById(R.id.webLoading);
		webView = (WebView) findViewById(R.id.webView1);
		// Setting a WebViewClient keeps links inside this WebView. onPageFinished may fire for
		// each page loaded, and hiding the spinner again changes nothing.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				pb.setVisibility(View.GONE);
			}
		});
		webView.loadUrl(getIntent().getStringExtra("url"));
		Button back = (Button) findViewById(R.id.btn_web_back);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
}
