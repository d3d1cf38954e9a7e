/*
 * Shows the URL from the launching intent's data in the layout's web view, with a button that
 * closes the screen; without data the activity finishes at once.
 */
package playmusic.android.activity.ads;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import info.irotocolor.listp.R;

public class SimpleWebViewActivity extends WebViewActivity {

  @Override
  protected WebView createWebView() {
    return (WebView) findViewById(R.id.webview);
  }

  @Override
  public int getLayoutId() {
    return R.layout.webview;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    Intent intent = getIntent();
    if (intent == null || intent.getData() == null) {
      finish();
      return;
    }

    Button button = ((Button) findViewById(R.id.finish));
    button.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });

    // The web view was already found and configured by the base onCreate before this load.
    getWebView().loadUrl(intent.getData().toString());
  }
}
