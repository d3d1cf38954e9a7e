package common.backflip.android.homeiconad;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.regex.Pattern;

public class HomeIconAdView extends FrameLayout {

    private static final String apkNamespace = "http://d.rainy.to/apk/res/homeiconad";
    /**
     * Quoted so that split treats the dot literally rather than as a regex wildcard.
     */
    private static String dotPattern = Pattern.quote(".");

    WebView webView;
    private Uri baseUri = null;
    /**
     * Set by buildBaseUri on each load; it is the prefix that marks links as staying inside the
     * ad.
     */
    String baseUrl = null;
    HomeIconAdListener listener;

    private String appId;
    private String host;

    private boolean loadOnCreate = false;
    /**
     * The code constructors leave this false, while the XML attribute defaults it to true.
     */
    boolean becomeVisibleOnLoad = false;

    public HomeIconAdView(Context context, String appId) {
        this(context, appId, null);
    }

    /**
     * Lays out at full parent width and content height; a null or empty host makes load derive one
     * from the package name.
     */
    public HomeIconAdView(Context context, String appId, String host) {
        super(context);
        this.appId = appId;
        this.host = host;
        setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Attributes are read before the load check because loadOnCreate comes from them; edit mode
     * never loads.
     */
    public HomeIconAdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(attrs);
        if (this.loadOnCreate && !isInEditMode()) {
            load();
        }
    }

    public HomeIconAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
        if (this.loadOnCreate && !isInEditMode()) {
            load();
        }
    }

    private static String hostForContext(Context context) {
        String pkg = context.getPackageName();
        return hostFromPackageName(pkg);
    }

    /**
     * A resource reference wins over a literal value; with neither present the literal lookup
     * gives null.
     */
    private String readStringAttribute(AttributeSet attrs, String name) {
        int resId = attrs.getAttributeResourceValue(apkNamespace, name, 0);
        if (resId != 0) {
            return getContext().getString(resId);
        } else {
            return attrs.getAttributeValue(apkNamespace, name);
        }
    }

    // Turns "tld.domain.rest" (optionally prefixed with "test.") into "domain.tld".
    private static String hostFromPackageName(String pkg) {
        if (pkg.startsWith("test.")) {
            pkg = pkg.substring(5);
        }
        // The limit of 3 keeps deeper names to three parts, e.g. "org.sample.app.ui" splits into
        // org, sample and app.ui and yields "sample.org"; two or fewer parts give null.
        String[] parts = pkg.split(dotPattern, 3);
        if (parts.length > 2) {
            return parts[1] + "." + parts[0];
        } else {
            return null;
        }
    }

    private void readAttributes(AttributeSet attrs) {
        this.appId = readStringAttribute(attrs, "appId");
        this.host = readStringAttribute(attrs, "host");
        // When absent, becomeVisibleOnLoad defaults to true and loadOnCreate to false.
        this.becomeVisibleOnLoad = attrs.getAttributeBooleanValue(apkNamespace, "becomeVisibleOnLoad", true);
        this.loadOnCreate = attrs.getAttributeBooleanValue(apkNamespace, "loadOnCreate", false);
    }

    private void buildBaseUri() {
        String host = getRequestHost();
        Uri uri = Uri.parse("http://" + host + "/");
        baseUrl = uri.toString();
        baseUri = uri.buildUpon().appendPath("ad").build();
    }

    /**
     * Created once and added invisible, so the frame shows nothing until a page finishes cleanly.
     */
    private void ensureWebView() {
        if (webView == null) {
            webView = createWebView();
            webView.setVisibility(View.INVISIBLE);
            addView(webView);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private WebView createWebView() {
        // 100 dp converted to pixels for the current density, e.g. 300 px at density 3.0.
        float adHeightDp = 100f;
        int adHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, adHeightDp, getContext().getResources().getDisplayMetrics());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, adHeight);

        WebView webView = new WebView(getContext());
        webView.setLayoutParams(lp);
        webView.setWebViewClient(createWebViewClient());
        webView.setInitialScale(adHeight * 100 / 100);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setBuiltInZoomControls(false);
        settings.setPluginState(WebSettings.PluginState.OFF);
        return webView;
    }

    private WebViewClient createWebViewClient() {
        return new WebViewClient() {
            // First error code of the current page load; zero means no error so far.
            private int errorCode = 0;

            @Override
            public void onPageFinished(WebView view, String url) {
                // A load that reported an error neither reveals the view nor calls onAdLoaded;
                // onAdFailed has already fired for it.
                if (errorCode == 0) {
                    webView.setVisibility(View.VISIBLE);
                    if (becomeVisibleOnLoad) {
                        setVisibility(View.VISIBLE);
                    }
                    if (listener != null) {
                        listener.onAdLoaded(HomeIconAdView.this);
                    }
                }
                // The next load starts without this one's error.
                errorCode = 0;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Keeps only the first code, but every error is still reported to the listener.
                if (this.errorCode == 0) {
                    this.errorCode = errorCode;
                }
                if (listener != null) {
                    listener.onAdFailed(HomeIconAdView.this, description);
                }
            }

            // Links outside the ad host are handed to an external browser.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean overrided = false;
                // Returning true stops the WebView from loading the URL itself; URLs under baseUrl
                // return false and load in place.
                if (!url.startsWith(baseUrl)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);

                    try {
                        Context context = getContext();
                        // onAdClicked fires only after an activity started; with no matching
                        // activity the click is dropped, yet the URL still stays out of the
                        // WebView.
                        context.startActivity(intent);
                        if (listener != null) {
                            listener.onAdClicked(HomeIconAdView.this);
                        }
                    } catch (ActivityNotFoundException ex) {
                        // do nothing
                    }
                    overrided = true;
                }
                return overrided;
            }
        };
    }

    /**
     * Overridable hook; it is null for package names with fewer than three parts.
     */
    protected String getDefaultRequestHost() {
        return hostForContext(getContext());
    }

    private String getRequestHost() {
        if (!TextUtils.isEmpty(this.host)) {
            return this.host;
        } else {
            return getDefaultRequestHost();
        }
    }

    /**
     * Each call rebuilds the base URI, creates the WebView if needed and starts a new page load
     * with appId as the id query parameter.
     */
    public void load() {
        buildBaseUri();
        ensureWebView();
        Uri uri = baseUri.buildUpon()
                .appendQueryParameter("id", appId)
                .build();
        webView.loadUrl(uri.toString());
    }

    public void stop() {
        if (this.webView != null) {
            this.webView.stopLoading();
        }
    }

    /**
     * Creates the WebView on demand so callers can set it up before load; it stays invisible until
     * a page finishes.
     */
    public WebView getWebView() {
        ensureWebView();
        return webView;
    }

    public void setListener(HomeIconAdListener listener) {
        this.listener = listener;
    }
}
