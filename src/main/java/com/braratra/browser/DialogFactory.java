package com.braratra.browser;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.net.Uri;
import android.webkit.WebView;

/**
 * Builds cancelable dialogs that show a WebView. The caller must call show().
 */
public class DialogFactory {
  private static final DialogOptions defaultOptions  = new DialogOptions();

  public static Dialog showWebDialog(Context context, Uri uri) {
    return showWebDialog(context, uri, defaultOptions);
  }

  public static Dialog showWebDialog(Context context, Uri uri, DialogOptions options) {
    WebView webView = createWebView(context, options);

    // Loading starts before the dialog is built.
    webView.loadUrl(uri.toString());
    return buildDialog(context, webView, options);
  }

  private static Dialog buildDialog(Context context, WebView webView, DialogOptions options) {
    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context).setView(webView)
                                                                        .setCancelable(true);

    // Without a listener, the positive button simply dismisses the dialog.
    DialogInterface.OnClickListener positiveListener = options.positiveListener;
    if (positiveListener == null) {
      positiveListener = new DismissListener();
    }

    // Literal text wins over the resource id. When neither is set, there is no positive button.
    if (options.positiveText != null) {
      dialogBuilder.setPositiveButton(options.positiveText, positiveListener);
    } else if (options.positiveTextRes != 0) {
      dialogBuilder.setPositiveButton(options.positiveTextRes, positiveListener);
    }

    // The negative button appears only with a listener, labelled with negativeText or negativeTextRes.
    if (options.negativeListener != null) {
      if (options.negativeText != null) {
        dialogBuilder.setNegativeButton(options.negativeText, options.negativeListener);
      } else if (options.negativeTextRes != 0) {
        dialogBuilder.setNegativeButton(options.negativeTextRes, options.negativeListener);
      }
    }
    return dialogBuilder.create();
  }

  public static Dialog showHtmlDialog(Context context, String html, Uri uri) {
    return showHtmlDialog(context, html, uri, defaultOptions);
  }

  public static Dialog showHtmlDialog(Context context, String html, Uri uri, DialogOptions options) {
    WebView webView = createWebView(context, options);

    if (uri == null) {
      // Without a base URI, the HTML is loaded as it is (loadData would read % and # as URL
      // escapes). With one, relative links in the HTML resolve against it.
      webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    } else {
      webView.loadDataWithBaseURL(uri.toString(), html, "text/html", "utf-8", null);
    }

    return buildDialog(context, webView, options);
  }

  private static WebView createWebView(Context context, DialogOptions options) {
    WebView webView = new WebView(context);

    // Fully transparent, so the dialog background shows through.
    webView.setBackgroundColor(Color.TRANSPARENT);
    return webView;
  }
}
