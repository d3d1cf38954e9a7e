package com.braratra.browser.web.client;

import android.app.Activity;
import android.webkit.WebViewClient;

/**
 * The web view client of a plain in-app browser, under which links open in the view itself.
 */
public class WebViewClientFactory {

	/**
	 * Each call returns a new default client with no overrides.
	 */
	public static WebViewClient create(Activity activity) {
		return new WebViewClient();
	}
}
