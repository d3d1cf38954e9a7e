/*
 * Hosts one WebView as the whole activity content, built in onCreate with JavaScript, plugins and
 * zoom enabled. Its clients feed load progress to the window progress bar and send page-finished,
 * error and link events to overridable hooks here. Links with the market scheme open in another
 * app, and other links load in the same view. Back walks the view's history or finishes the
 * activity, and cookie sync runs only between resume and pause.
 */
package com.braratra.browser;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class BrowserActivity extends Activity
{
	/**
	 * Compared with ECLAIR in onKeyDown to choose which method handles the back key.
	 */
	static final int sdkInt = Build.VERSION.SDK_INT;

	private boolean backNavigation = true;

	private WebView webView;

	/**
	 * Empty hook for load errors, called by PageWebViewClient.
	 */
	protected void onReceivedError(int errorCode, String description, String failingUrl)
	{
	}

	/**
	 * Controls wether back button will navigate to previous page within the web
	 * view navigation history. When set to <tt>false</tt> back button will
	 * close this activity.
	 */
	public void setBackNavigation(boolean backNavigation)
	{
		this.backNavigation = backNavigation;
	}

	public boolean getBackNavigation()
	{
		return backNavigation;
	}

	/**
	 * Opens URI using ACTION_VIEW. For example
	 * <tt>openExternal(Uri.parse("market:xx"))</tt> would open this app
	 * on market.
	 */
	protected boolean openExternal(Uri uri)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		intent.addCategory(Intent.CATEGORY_BROWSABLE);

		boolean succeeded = false;
		// Only ActivityNotFoundException is caught, so false means no installed app handles the
		// URI.
		try
		{
			startActivity(intent);
			succeeded = true;
		}
		catch (ActivityNotFoundException ex)
		{
		}

		return succeeded;
	}

	/**
	 * Always returns true, so the WebView never loads a link by itself. Other links load in this
	 * activity's view rather than the view argument, and market links load nothing here.
	 */
	protected boolean shouldOverrideUrl(WebView view, String url)
	{
		Uri uri = Uri.parse(url);
		if ("market".equals(uri.getScheme()))
			openExternal(uri);
		else
			getWebView().loadUrl(url);

		return true;
	}

	protected boolean openExternal(String uri)
	{
		return openExternal(Uri.parse(uri));
	}

	public WebView getWebView()
	{
		return webView;
	}

	protected void onPageFinished(String url)
	{
	}

	/**
	 * loadUrl and getCurrentUrl use this rather than getWebView, so overriding it redirects both.
	 */
	public WebView getCurrentWebView()
	{
		return webView;
	}

	public void loadUrl(String url)
	{
		getCurrentWebView().loadUrl(url);
	}

	protected void setupWindow()
	{
		// Runs before setContentView in onCreate, as window features cannot be requested once
		// content is set.
		requestWindowFeature(Window.FEATURE_PROGRESS);
	}

	@SuppressLint("SetJavaScriptEnabled")
	protected WebView createWebView()
	{
		WebView view = new WebView(this);

		WebSettings settings = view.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setPluginState(WebSettings.PluginState.ON);
		settings.setBuiltInZoomControls(true);

		view.setWebChromeClient(createChromeClient());
		view.setWebViewClient(createWebViewClient());

		return view;
	}

	protected WebChromeClient createChromeClient()
	{
		return newChromeClient();
	}

	protected WebChromeClient newChromeClient()
	{
		return new ProgressChromeClient(this);
	}

	protected WebViewClient createWebViewClient()
	{
		return newWebViewClient();
	}

	protected WebViewClient newWebViewClient()
	{
		return new PageWebViewClient(this);
	}

	public String getCurrentUrl()
	{
		return getCurrentWebView().getUrl();
	}

	/**
	 * With no history left, the activity finishes.
	 */
	protected void navigateBack()
	{
		if (getWebView().canGoBack())
			getWebView().goBack();
		else
			exit();
	}

	protected void exit()
	{
		finish();
	}

	@Override
	public void onBackPressed()
	{
		if (getBackNavigation())
			navigateBack();
		else
			exit();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setupWindow();

		// Created before the WebView so that getInstance in onResume and onPause finds it.
		CookieSyncManager.createInstance(this);

		webView = createWebView();
		setContentView(webView);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean retValue = false;
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// Older platforms have no onBackPressed(), so handle back here
			if (sdkInt < Build.VERSION_CODES.ECLAIR)
			{
				// Only the first event of a held key acts; repeats fall through to
				// super.onKeyDown.
				if (event.getRepeatCount() == 0)
				{
					if (getBackNavigation())
						navigateBack();
					else
						exit();

					retValue = true;
				}
			}
		}
		if (!retValue)
			retValue = super.onKeyDown(keyCode, event);

		return retValue;
	}

	@Override
	protected void onPause()
	{
		super.onPause();

		CookieSyncManager cookieSyncMngr = CookieSyncManager.getInstance();
		cookieSyncMngr.stopSync();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		CookieSyncManager.getInstance().startSync();
	}
}
