/*
 * Carries a failure message and, when the failure came from an exception, that exception. The
 * message is taken from the exception and may be null.
 */
package common.backflip.advert;

final class SimpleLoadError implements LoadError {

	private String message;
	private Exception exception;

	private SimpleLoadError() {// インスタンス化禁止
	}

	SimpleLoadError(Exception ex) {
		this(ex.getMessage(), ex);
	}

	SimpleLoadError(String message) {
		this(message, null);
	}

	SimpleLoadError(String message, Exception ex) {
		this.message = message;
		this.exception = ex;
	}

	@Override
	public String getMessage() {
		return message;
	}

	@Override
	public Exception getException() {
		return exception;
	}

}
