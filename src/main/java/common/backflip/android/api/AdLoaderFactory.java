package common.backflip.android.api;

/**
 * An interface that can create an {@link AdLoader} instance
 */
public interface AdLoaderFactory {
    /**
     * Creates an AdLoader instance
     *
     * @return an instance of AdLoader, null if it cannot be created.
     */
    AdLoader createLoader();
}
