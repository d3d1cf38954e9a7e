package com.braratra.browser;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Forwards page-finished, error and URL-override callbacks to the owning BrowserActivity.
 */
public class PageWebViewClient extends WebViewClient
{
	private BrowserActivity activity;

	public PageWebViewClient(BrowserActivity activity)
	{
		this.activity = activity;
	}

	protected BrowserActivity getActivity()
	{
		return this.activity;
	}

	/**
	 * Notify the host application that a page has finished loading.
	 */
	@Override
	public void onPageFinished(WebView view, String url)
	{
		super.onPageFinished(view, url);
		getActivity().onPageFinished(url);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl)
	{
		super.onReceivedError(view, errorCode, description, failingUrl);
		getActivity().onReceivedError(errorCode, description, failingUrl);
	}

	/**
	 * Give the host application a chance to take over the control when a new
	 * url is about to be loaded in the current WebView.
	 */
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url)
	{
		// The result decides whether WebView loads the URL itself. BrowserActivity's default
		// always returns true and does the loading itself.
		return getActivity().shouldOverrideUrl(view, url);
	}
}
