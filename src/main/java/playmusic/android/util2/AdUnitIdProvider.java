/*
 * Supplies the ad unit id that AppEvaluationController uses to load interstitials.
 */
package playmusic.android.util2;

interface AdUnitIdProvider {
    String getAdUnitId();
}
