package com.braratra.browser;

/**
 * Hands a result to the wrapped callback on the main thread.
 */
class MainLooperDelivery implements Runnable {
  final MainLooperCallback owner;
  final Object result;

  MainLooperDelivery(MainLooperCallback owner, Object result) {
    this.owner = owner;
    this.result = result;
  }

  @Override
  public void run() {
    owner.delegate.onResult(result);
  }
}
