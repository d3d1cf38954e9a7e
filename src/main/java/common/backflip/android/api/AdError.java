package common.backflip.android.api;

/**
 * An interface that should provide error information of an ad
 */
public interface AdError {

    /**
     * Returns the error code of this object
     *
     * @return the error code
     */
    ErrorCode getErrorCode();

    /**
     * Returns the error message of this object
     *
     * @return the error message
     */
    String getMessage();
}
