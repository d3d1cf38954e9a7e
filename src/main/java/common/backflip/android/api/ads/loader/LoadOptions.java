/*
 * Mutable load options; the copy constructor lets callers change a copy instead of stored options.
 */
package common.backflip.android.api.ads.loader;

public class LoadOptions {
    public String appId;
    public String deviceId;
    public String extra;

    public LoadOptions() {}

    public LoadOptions(LoadOptions src) {
        this.appId = src.appId;
        this.deviceId = src.deviceId;
        this.extra = src.extra;
    }
}
