/*
 * Carries a failure message and, when there is one, the exception behind it. Built from an
 * exception, it takes that exception's message; built from text alone, its cause is null.
 */
package common.backflip.accesslog;

final class ErrorResult implements Result {

  private Exception cause;
  private String   message;

  @SuppressWarnings("unused")
  private ErrorResult() {
  }

  ErrorResult(Exception e) {
    this(e.getMessage(), e);
  }

  ErrorResult(String error) {
    this(error, null);
  }

  ErrorResult(String error, Exception e) {
    this.message = error;
    this.cause = e;
  }

  @Override
  public String getValue() {
    return this.message;
  }

  @Override
  public Exception getError() {
    return this.cause;
  }

}
