/*
 * Forwards WebView load progress to the owning activity's window progress bar.
 */
package com.braratra.browser;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class ProgressChromeClient extends WebChromeClient
{
	private BrowserActivity activity;

	public ProgressChromeClient(BrowserActivity activity)
	{
		this.activity = activity;
	}

	protected BrowserActivity getActivity()
	{
		return this.activity;
	}

	/**
	 * Called when loading progress is changed.
	 */
	@Override
	public void onProgressChanged(WebView view, int newProgress)
	{
		// WebView reports 0 to 100, while the activity progress scale runs to 10000; so 50 becomes
		// 5000.
		getActivity().setProgress(newProgress * 100);
	}
}
