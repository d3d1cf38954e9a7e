package com.braratra.browser.web.client;

import android.app.Activity;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Shows the page's loading progress in the activity's progress bar (Window.FEATURE_PROGRESS).
 */
public class BrowserWebChromeClient extends WebChromeClient {
	private final Activity activity;

	public BrowserWebChromeClient(Activity activity) {
		this.activity = activity;
	}

	/**
	 * WebView reports 0 to 100, so 45 becomes 4500 and 100 becomes 10000, the window's end of
	 * scale.
	 */
	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		// The window's progress runs from 0 to 10000.
		activity.setProgress(newProgress * 100);
	}
}
