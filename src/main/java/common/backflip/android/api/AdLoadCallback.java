package common.backflip.android.api;

/**
 * An interface that handles the result of an AdLoader
 */
public interface AdLoadCallback {

    /**
     * The callback method that will be called when an ad load operation has failed.
     *
     * @param loader the loader object that raised the failure
     * @param error  the error information
     */
    void onLoadFailed(AdLoader loader, AdError error);

    /**
     * The callback method that will be called when an ad load operation has succeeded.
     *
     * @param loader  the loader object that loaded the content
     * @param content the ad content loaded
     */
    void onLoadSucceeded(AdLoader loader, AdContent content);
}
