package common.backflip.util;

import android.content.Context;
import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * The user agent the WebView sends.
 */
public final class UserAgentProvider {

	private UserAgentProvider() {/* do nothing */}

	/**
	 * Below API 17, each call builds a throwaway WebView.
	 */
	public static String getUserAgent(Context context) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			// API 17 and up read the default agent without building a WebView.
			return WebSettings.getDefaultUserAgent(context);
		}
		// Before API 17 it is read from a WebView, on the UI thread.
		return new WebView(context).getSettings().getUserAgentString();
	}
}
