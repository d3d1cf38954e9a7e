package com.braratra.browser;

/**
 * Hands a result to the wrapped callback on the activity's UI thread.
 */
class ActivityDelivery implements Runnable {
  final ActivityCallback owner;
  final Object result;

  ActivityDelivery(ActivityCallback owner, Object result) {
    this.owner = owner;
    this.result = result;
  }

  @Override
  public void run() {
    owner.delegate.onResult(result);
  }
}
