/*
 * Base for activities that show a single page in a WebView. onCreate reads the URL from the
 * intent, asks the subclass for the view through createWebView, and configures it, choosing the
 * page client by the URL. Cookie syncing follows pause and resume, and back steps through the page
 * history before leaving.
 */
package playmusic.android.activity.ads;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.braratra.browser.web.client.BrowserWebChromeClient;
import com.braratra.browser.web.client.WebViewClientFactory;

public abstract class WebViewActivity extends AdActivity {

  private WebView webView;
  /**
   * Stays empty when the intent has no data, so neither pattern below matches.
   */
  private String url = "";

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Requested before super.onCreate, since window features must be set before any content.
    requestWindowFeature(Window.FEATURE_PROGRESS);
    super.onCreate(savedInstanceState);

    Intent intent = getIntent();
    if (intent.getData() != null) {
      url = intent.getData().toString();
    }

    this.webView = createWebView();

    configureWebView(webView);
  }

  @SuppressLint("SetJavaScriptEnabled")
  private void configureWebView(WebView web) {
    // matches needs the whole string to match, so the .* at each end makes these substring tests;
    // for example, a URL containing "facebook" gets createWebViewClient, which subclasses can
    // override.
    if (url.matches(".*twitter.*") || url.matches(".*facebook.*")) {
      web.setWebViewClient(createWebViewClient());
    } else {
      web.setWebViewClient(WebViewClientFactory.create(this));
    }
    web.setWebChromeClient(new BrowserWebChromeClient(this));

    WebSettings webSettings = web.getSettings();
    webSettings.setJavaScriptEnabled(true);
    webSettings.setPluginState(WebSettings.PluginState.ON);
    webSettings.setBuiltInZoomControls(true);
  }

  protected WebView getWebView() {
    return webView;
  }

  protected abstract WebView createWebView();

  protected WebViewClient createWebViewClient() {
    return new AdWebViewClient(this);
  }

  @Override
  protected void onPause() {
    super.onPause();
    CookieSyncManager.getInstance().stopSync();
  }

  @Override
  protected void onResume() {
    super.onResume();
    CookieSyncManager.getInstance().startSync();
  }

  @Override
  public void onBackPressed() {
    // Goes back through the page history first and finishes only when there is none.
    if (getWebView().canGoBack()) {
      getWebView().goBack();
    } else {
      finish();
    }
  }
}
