/*
 * Full-screen viewer that renders an HTML string passed in the intent's data extra, resolving
 * relative links against the base_url extra. It enables built-in zoom and fits the page to the
 * screen width.
 */
package yy.offlinereader.reader;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.crashlytics.android.Crashlytics;

import yy.offlinereader.R;

public class WebViewerActivity extends Activity {
	WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Crashlytics.log("onCreate of WebViewerActivity");
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_webviewer);
		// Stretches the window to match the parent in both directions.
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

		mWebView = (WebView) findViewById(R.id.viewer_webview);

		Intent intent = getIntent();
		String baseUrl = intent.getStringExtra("base_url");
		String data = intent.getStringExtra("data");
		// The content is loaded as text/html in UTF-8, with no history URL.
		mWebView.loadDataWithBaseURL(baseUrl, data, "text/html", "utf-8", null);
		mWebView.getSettings().setBuiltInZoomControls(true);
		mWebView.getSettings().setLoadWithOverviewMode(true);
		mWebView.getSettings().setUseWideViewPort(true);
	}

}
