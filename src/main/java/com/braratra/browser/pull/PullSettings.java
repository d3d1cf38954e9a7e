package com.braratra.browser.pull;

/**
 * What a PullEvent asks for: the notices of a key (the app's domain) and tag newer than a sequence.
 */
public class PullSettings {
  /**
   * Package-private so PullEvent reads them directly. A null key means the app's domain, and a
   * null tag means no tag filter.
   */
  String key;
  String tag;
  long sequence;

  public PullSettings() {}

  public PullSettings(PullSettings src) {
    this.key = src.key;
    this.tag = src.tag;
    this.sequence = src.sequence;
  }

  public PullSettings setKey(String key) {
    this.key = key;
    return this;
  }

  public PullSettings setTag(String tag) {
    this.tag = tag;
    return this;
  }

  public PullSettings setSequence(long sequence) {
    this.sequence = sequence;
    return this;
  }
}
