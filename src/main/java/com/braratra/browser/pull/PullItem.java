package com.braratra.browser.pull;

import android.net.Uri;

import org.json.JSONObject;

/**
 * One notice from the notices server. Empty button texts are left to the app.
 */
public class PullItem {
  private final long sequence;
  private final String message;
  private final Uri uri;
  private final String positiveText;
  private final String negativeText;

  PullItem(JSONObject json) {
    // A missing sequence gives 0 and a missing message an empty string.
    sequence = json.optLong("sequence");
    message = json.optString("message");
    // uri, positiveText and negativeText stay null when their key is absent, so callers must check
    // them.
    String s = json.optString("uri", null);
    uri = s == null ? null : Uri.parse(s);
    positiveText = json.optString("positiveText", null);
    negativeText = json.optString("negativeText", null);
  }

  public long getSequence() {
    return sequence;
  }

  public String getMessage() {
    return message;
  }

  public Uri getUri() {
    return uri;
  }

  public String getPositiveText() {
    return positiveText;
  }

  public String getNegativeText() {
    return negativeText;
  }
}
