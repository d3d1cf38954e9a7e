/*
 * Names the two ad kinds that configs and loaders branch on.
 */
package common.backflip.android.api.ads;

public enum AdType {
    Backflip,
    Middleflip,
}
