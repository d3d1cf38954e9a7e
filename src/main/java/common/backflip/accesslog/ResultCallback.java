/*
 * Receives a request's outcome: the body text on success, or a Result on failure.
 */
package common.backflip.accesslog;

public interface ResultCallback {

  void onSuccess(PendingRequest request, String data);

  void onFailure(PendingRequest request, Result status);
}
