/*
 * WebViewClient that keeps the activity it was made for and exposes it to subclasses through
 * getActivity.
 */
package playmusic.android.activity.ads;

import android.app.Activity;
import android.webkit.WebViewClient;

public class AdWebViewClient extends WebViewClient {

  private Activity activity;

  public AdWebViewClient(Activity activity) {
    this.activity = activity;
  }

  protected Activity getActivity() {
    return activity;
  }
}
