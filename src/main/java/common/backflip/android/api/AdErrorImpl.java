package common.backflip.android.api;

/**
 * A default implementation of AdError
 */
public class AdErrorImpl implements AdError {

    /**
     * The no-arg form is private so every error carries a code; the message may still be empty.
     */
    private AdErrorImpl() {
    }

    private ErrorCode errorCode;
    private String message;

    /**
     * Creates an instance of AdErrorImpl that has ErrorCode and a String message.
     */
    public AdErrorImpl(ErrorCode errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    /**
     * Returns the errorCode set by this object
     *
     * @return the errorCode object
     */
    @Override
    public ErrorCode getErrorCode() {
        return errorCode;
    }

    /**
     * Returns the error message set by this object
     *
     * @return the error message
     */
    @Override
    public String getMessage() {
        return message;
    }
}
