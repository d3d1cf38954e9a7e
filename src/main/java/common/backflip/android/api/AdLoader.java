package common.backflip.android.api;

/**
 * An interface that can load an advertisement
 */
public interface AdLoader {

    /**
     * Sets a callback object that will be called when the ad load succeeded or not.
     *
     * @param callback the callback object
     */
    void setLoadCallback(AdLoadCallback callback);

    /**
     * Cancels loading the advertisement
     */
    void cancel();
}
