/*
 * Prepares one full-screen item to show at a later moment and keeps it in pendingAd until it is
 * shown or dismissed. The item is either an interstitial ad or a dialog asking the user to rate
 * the app. maybeShow prepares an item, tryShowPending shows it once it is ready, and dismiss
 * cancels it. The host supplies the activity and handles the rate and close actions. A private
 * preferences file remembers whether the user turned the prompt off. Subclasses supply
 * loadInterstitial for the case where an ad unit id is available.
 */
package playmusic.android.util2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import common.backflip.android.api.ads.AdConfigs;
import common.backflip.android.api.ads.AdLoaderFactoryImpl;
import common.backflip.android.api.ads.AdType;
import common.backflip.android.api.AdError;
import common.backflip.android.api.InterstitialAd;
import common.backflip.android.api.InterstitialListener;

public abstract class AppEvaluationController {
    private static final String DISABLED_KEY = "disabled";

    /**
     * Supplies the activity that almost every other method uses, so it must be set before they
     * run.
     */
    AppEvaluationHost host;

    /**
     * The single item waiting to be shown. It is null when nothing is prepared, and is cleared by
     * tryShowPending, dismiss and a failed ad load of the same slot.
     */
    protected AdSlot pendingAd;

    private AdUnitIdProvider unitIdProvider;

    private EvaluationText evaluationText;

    private AppEvaluationController() {}

    /**
     * Every load uses the given ad unit id as it is.
     */
    public AppEvaluationController(final String adUnitId, AppEvaluationHost host) {
        this.initProviders(new AdUnitIdProvider() {
            @Override
            public String getAdUnitId() {
                return adUnitId;
            }
        }, host);
    }

    public AppEvaluationController(AppEvaluationHost host) {
        initProviders(null, host);
    }

    /**
     * A null provider is replaced by one that looks the id up by resource name on each call. That
     * provider returns null when the app defines no such string.
     */
    private void initProviders(AdUnitIdProvider unitIdProvider, AppEvaluationHost host) {
        this.unitIdProvider = (unitIdProvider == null) ? new AdUnitIdProvider() {
            @Override
            public String getAdUnitId() {
                Context context = getActivity();
                int id = context.getResources().getIdentifier(
                        "admob_interstitial_unit_id_midl", "string",
                        context.getPackageName());
                return (id != 0) ? context.getString(id) : null;
            }
        } : unitIdProvider;

        this.host = host;
    }

    protected Activity getActivity() {
        return host.getActivity();
    }

    private String readAdUnitId() {
        return unitIdProvider.getAdUnitId();
    }

    /**
     * Called by maybeShow when a non-empty ad unit id is available. The slot it returns becomes
     * pendingAd.
     */
    protected abstract AdSlot loadInterstitial(final String adUnitId);

    public void setEvaluationText(EvaluationText evaluationText) {
        this.evaluationText = evaluationText;
    }

    /**
     * Returns the result of commit, which is true when the flag was written to storage.
     */
    public boolean setDisabled(boolean disabled) {
        return getPrefs().edit().putBoolean(DISABLED_KEY, disabled).commit();
    }

    public EvaluationText getEvaluationText() {
        if (evaluationText == null) {
            // Built lazily from resources, unless a caller has already supplied its own text
            // through setEvaluationText.
            evaluationText = EvaluationText.create(getActivity());
        }
        return evaluationText;
    }

    public SharedPreferences getPrefs() {
        return getActivity().getSharedPreferences("appevaluation", Context.MODE_PRIVATE);
    }

    public boolean isDisabled() {
        return getPrefs().getBoolean(DISABLED_KEY, false);
    }

    public void maybeShow() {
        // A slot that is still loading is kept, so the request is not repeated. Only a missing
        // item, or a loaded one older than an hour, is replaced.
        if (pendingAd == null || pendingAd.isLoaded() && pendingAd.isExpired()) {
            pendingAd = null;
            // Unless disabled, about half of the time the evaluation prompt is used instead of an ad
            if (isDisabled() || Math.random() < 0.5f) {
                String adUnitId = readAdUnitId();
                // Without an ad unit id, the built-in Middleflip interstitial is used instead of
                // the subclass loader.
                if (TextUtils.isEmpty(adUnitId)) {
                    pendingAd = createInterstitial();
                } else {
                    pendingAd = loadInterstitial(adUnitId);
                }
            } else {
                pendingAd = createEvaluationPrompt();
            }
        }
    }

    /**
     * Builds a slot backed by a Middleflip interstitial. A click or a close ends the host's flow.
     * Returns null, leaving nothing pending, when no request can be created.
     */
    private AdSlot createInterstitial() {
        final AdLoaderFactoryImpl request = AdLoaderFactoryImpl.create(getActivity(), AdType.Middleflip);
        if (request == null) {
            Log.d("Middleflip", "newAdRequest() returned null");
            return null;
        }

        final AdSlot slot = AdSlot.createEmpty();
        final InterstitialAd ad = new InterstitialAd(getActivity());
        ad.setListener(new InterstitialListener() {
            @Override
            public void onAdLoaded(final InterstitialAd ad) {
                slot.markLoaded(new Runnable() {
                    @Override
                    public void run() {
                        AdConfigs.deliver(AdType.Middleflip, ad);
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(InterstitialAd ad, AdError error) {
                // Compares by identity, so a failure of an older request does not clear a newer
                // pending item.
                if (pendingAd == slot) {
                    pendingAd = null;
                }
            }

            @Override
            public void onAdClosed(InterstitialAd ad) {
                host.dismiss();
            }

            @Override
            public void onAdShown(InterstitialAd ad) { }

            @Override
            public void onAdClicked(InterstitialAd ad) {
                host.dismiss();
            }
        });
        // Loading starts at creation time. The slot itself becomes ready only when onAdLoaded
        // marks it loaded.
        ad.loadAd(request);
        // Calling dismiss on this slot cancels the ad, including one that is still loading.
        slot.setDismissAction(new Runnable() {
            @Override
            public void run() {
                ad.cancel();
            }
        });
        return slot;
    }

    /**
     * Creates the rating dialog now but shows it later. The slot is marked loaded at once, so it
     * is ready immediately and expires an hour after it is created.
     */
    private AdSlot createEvaluationPrompt() {
        final EvaluationText text = getEvaluationText();
        // The dialog is not cancelable, so the user must pick one of its three buttons, and each
        // button ends with host.dismiss().
        final android.app.AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setCancelable(false)
                .setMessage(text.message)
                .setPositiveButton(text.rateLabel,
                        new AlertDialog.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                host.openMarket();
                                host.dismiss();
                            }
                        })
                .setNegativeButton(text.neverLabel,
                        new AlertDialog.OnClickListener() {
                            @Override
                            public void onClick(
                                    DialogInterface dialog, int which) {
                                // Saving the flag stops later prompts, because maybeShow then
                                // always takes the ad branch.
                                setDisabled(true);
                                host.dismiss();
                            }
                        })
                .setNeutralButton(text.laterLabel,
                        new AlertDialog.OnClickListener() {
                            @Override
                            public void onClick(
                                    DialogInterface dialog, int which) {
                                host.dismiss();

                            }
                        })
                .create();

        return AdSlot.loaded(new Runnable() {
            @Override
            public void run() {
                // Checked again at show time because the user may have chosen never after this
                // slot was prepared.
                if (!isDisabled()) {
                    dialog.show();
                }
            }
        });
    }

    /**
     * Runs the slot's dismiss action if it has one (only interstitial slots set one), then drops
     * the slot in either case.
     */
    public void dismiss() {
        if (pendingAd != null) {
            pendingAd.dismiss();
        }
        pendingAd = null;
    }

    /**
     * Shows the pending item only when it is loaded and not expired, then clears it so it cannot
     * be shown twice. Returns whether anything was shown.
     */
    public boolean tryShowPending() {
        if (pendingAd != null && pendingAd.isReady()) {
            pendingAd.show();
            pendingAd = null;
            return true;
        }
        return false;
    }
}
