/*
 * Shows a splash screen, optionally loads and shows an interstitial ad, and then starts the next
 * activity. Leaving needs two conditions: finishAllowed, and an empty pendingTasks. finishAllowed
 * is set by the minimum-display timer, or when an ad closes or cannot be shown. TASK_KEY is
 * removed from pendingTasks when the ad flow fails, times out, is dismissed or is skipped. The ad
 * itself is shown only once both the timer and the ad are ready, through tryProceed. All delayed
 * work goes through one Handler created on the main thread, and launched keeps the next activity
 * from starting twice.
 */
package common.backflip.android.splash;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import common.backflip.accesslog.BackflipAccessLogger;
import common.backflip.accesslog.PendingRequest;
import common.backflip.accesslog.RequestLauncher;
import common.backflip.accesslog.Result;
import common.backflip.accesslog.ResultCallback;
import common.backflip.advert.AdRequest;
import common.backflip.advert.BackFlipManager;
import common.backflip.android.api.AbstractInterstitialListener;
import common.backflip.android.api.AdError;
import common.backflip.android.api.DrawableProvider;
import common.backflip.android.api.InterstitialAd;
import common.backflip.android.api.ads.AdConfigs;
import common.backflip.android.api.ads.AdLoaderFactoryImpl;
import common.backflip.android.api.ads.AdType;
import common.backflip.android.identity.IdentityCallback;
import common.backflip.android.identity.IdentityProviders;

@SuppressWarnings("deprecation")
public class SplashActivity extends Activity {

	/**
	 * The one task key this class adds to pendingTasks. It is added in setupSplash and removed
	 * when the ad flow ends.
	 */
	public static final String TASK_KEY = "task.backflip";
	/**
	 * Static, so a callback set once applies to every later splash activity in the process.
	 */
	private static StartCallback startCallback;

	protected static String TAG = "SplashActivity";
	private static final StartCallback DEFAULT_START_CALLBACK = new StartCallback() {
		@Override
		public void onStart() {
			/* do nothing */
		}
	};

	private SplashPresenter presenter;
	private View contentView;
	private SplashConfig config;

	/**
	 * timerElapsed and adPrepared are the two gates tryProceed waits on; whichever is set second
	 * triggers the ad.
	 */
	private boolean timerElapsed;
	private boolean adPrepared;

	private boolean finishAllowed;
	private Handler handler;
	/**
	 * Stops finishIfDone from launching again when later callbacks reach it.
	 */
	private boolean launched;

	/**
	 * Set as soon as a load starts, and cleared when the ad closes or is discarded.
	 */
	InterstitialAd currentAd;
	/**
	 * Once true, the timeout runnables no longer cancel the ad or remove the task.
	 */
	boolean adLoaded;

	private AdEventListener listener = new AdEventListener() {

		@Override
		public void onReady() {
			adLoaded = true;
			handleAdLoaded();
		}

		@Override
		public void onFailed() {
			// Only the task is removed, so leaving still waits for the minimum display time.
			removePendingTask(TASK_KEY);
		}

		@Override
		public void onDismissed() {
			dismissSplash();
		}
	};

	private void handleAdLoaded() {
		// dispatchReady is protected, so a subclass can defer onReady; the default calls it at
		// once, which marks the ad prepared.
		dispatchReady(new SplashListener() {

			@Override
			public void onReady() {
				onAdPrepared();
			}

			@Override
			public void onDismiss() {
				dismissSplash();
			}
		});
	}

	private Set<String> pendingTasks = new HashSet<String>();

	protected final Set<String> getPendingTasks() {
		return Collections.unmodifiableSet(pendingTasks);
	}

	protected final void addPendingTask(String taskKey) {
		pendingTasks.add(taskKey);
	}

	public final void removePendingTask(String taskKey) {
		pendingTasks.remove(taskKey);
		// The last removal can launch the next screen if finishing is already allowed.
		finishIfDone();
	}

	protected void dispatchReady(SplashListener listener) {
		listener.onReady();
	}

	protected final void onAdPrepared() {
		adPrepared = true;
		tryProceed();
	}

	protected final void onTimerElapsed() {
		timerElapsed = true;
		tryProceed();
	}

	/**
	 * True when the timer and the ad were both ready and the splash went on.
	 */
	protected boolean tryProceed() {
		// For example, the 1000 ms timer sets timerElapsed but nothing happens until the ad loads
		// and onAdPrepared sets the second gate. If the ad loads first, it waits for the timer
		// instead.
		if (timerElapsed && adPrepared) {

			if (showAd()) {
				// adPrepared is cleared so a repeated onTimerElapsed does not show the same ad
				// again. Leaving then waits for the ad's close.
				adPrepared = false;
				getStartCallback().onStart();
			}
			else {
				// When the ad cannot be shown, both conditions are satisfied here, so the next
				// screen starts without waiting for the minimum display time.
				allowFinish();
				removePendingTask(TASK_KEY);
			}
			return true;
		}
		return false;
	}

	private void dismissSplash() {
		// allowFinish runs before the removal, so the removal's finishIfDone sees both conditions
		// updated.
		contentView.setBackgroundDrawable(null);
		allowFinish();
		removePendingTask(TASK_KEY);
	}

	/**
	 * Returns false only when a presenter refuses to start. Without a presenter it begins the
	 * default InterstitialAd load and reports true.
	 */
	private boolean tryShowPresenter() {
		SplashPresenter presenter = getPresenter();
		if (presenter != null) {
			return startPresenter(presenter);
		}
		else {
			loadDefaultAd();
		}
		return true;
	}

	private boolean showAd() {
		SplashPresenter presenter = getPresenter();
		if (presenter != null) {
			return presenter.show();
		}
		else {
			if (currentAd == null) {
				return false;
			}
			else {
				// This path always reports the ad as shown.
				AdConfigs.deliver(AdType.Backflip, currentAd);
				return true;
			}
		}
	}

	private void finishIfDone() {
		boolean done = pendingTasks.size() == 0;
		if (done && finishAllowed && launched == false) {
			launchNext();
		}
	}

	/**
	 * 広告を表示した時に呼び出されるコールバックを設定する。
	 * 
	 * @param callback
	 *            コールバック。
	 */
	public static void setStartCallback(StartCallback callback) {
		startCallback = callback;
	}

	private boolean startPresenter(final SplashPresenter present) {
		if (present.start(listener, this) == false) {
			return false;
		}
		// If the presenter has not reported ready within getTimeoutMillis (5000 ms by default), it
		// is released and the task removed.
		postDelayed(getTimeoutMillis(), new Runnable() {

			@Override
			public void run() {
				if (!adLoaded) {
					present.release();
					removePendingTask(TASK_KEY);
				}
			}
		});
		return true;
	}

	protected SplashPresenter getPresenter() {
		return presenter;
	}

	protected final void allowFinish() {
		finishAllowed = true;
		finishIfDone();
	}

	protected Intent createNextIntent() {
		Intent intent = new Intent();
		intent.setClassName(this, getConfig().className);
		return intent;
	}

	protected void onNextLaunched() {
		/* do nothing */
	}

	protected void launchNext() {
		// Any ad still loading is released before leaving. launched is set before finish, and
		// overridePendingTransition(0, 0) removes the transition animation.
		discardAd();
		startActivity(createNextIntent());
		launched = true;
		finish();
		overridePendingTransition(0, 0);
		onNextLaunched();
	}

	protected StartCallback getStartCallback() {
		return startCallback == null ? DEFAULT_START_CALLBACK : startCallback;
	}

	protected final SplashConfig defaultConfig() {
		if (config == null)
			config = new SplashConfig();
		return config;
	}

	protected void setPresenter(SplashPresenter presenter) {
		this.presenter = presenter;
	}

	protected AdLoaderFactoryImpl createAdRequest(AdRequest req) {
		// The manager takes the process-wide API version, so the endpoint follows the meta-data or
		// setVersion.
		BackFlipManager manager = new BackFlipManager(this);
		return AdLoaderFactoryImpl.createFor(AdType.Backflip, manager, req);
	}

	protected void postDelayed(long delayMillis, Runnable action) {
		Handler handler = getHandler();
		handler.postDelayed(action, delayMillis);
	}

	@Deprecated
	protected void onAdLoaded(InterstitialAd ad) {
		handleAdLoaded();
	}

	protected void startAd(AdLoaderFactoryImpl factory) {
		if (factory == null) {
			Log.w(TAG, "cannot request an advertisement");
			// Without a factory the ad flow ends at once, and only the minimum display time
			// remains.
			removePendingTask(TASK_KEY);
			return;
		}
		final InterstitialAd ad = new InterstitialAd(this);
		ad.setListener(new AbstractInterstitialListener() {

			@Override
			public void onAdFailedToLoad(InterstitialAd ad, AdError error) {
				removePendingTask(TASK_KEY);
			}

			@Override
			public void onAdLoaded(InterstitialAd ad) {
				currentAd = ad;
				adLoaded = true;
				SplashActivity.this.onAdLoaded(ad);
			}

			@Override
			public void onAdClosed(InterstitialAd ad) {
				// currentAd is cleared before dismissSplash, so discardAd in launchNext does not
				// cancel an ad that has already closed.
				currentAd = null;
				dismissSplash();
			}
		});
		postDelayed(getTimeoutMillis(), new Runnable() {
			@Override
			public void run() {
				// If nothing has loaded after 5000 ms by default, the load is cancelled and the
				// splash stops waiting for it.
				if (!adLoaded) {
					ad.cancel();
					removePendingTask(TASK_KEY);
				}
			}
		});
		// Set before loading, so discardAd can cancel an ad that is still loading.
		currentAd = ad;
		ad.loadAd(factory);
	}

	protected void onFallback(String id) {
		// Called once the identity provider returns an id.
		if (getConfig().timerEnabled || getConfig().fallbackEnabled) {
			onBeforeShow();
		}
		if (getConfig().fallbackEnabled) {
			showFallbackAd();
		}
		// With timerEnabled off, tryShowPresenter is skipped and the task is removed at once, so
		// no ad is loaded. With it on, the task is removed only if a presenter refuses to start.
		if (getConfig().timerEnabled == false || tryShowPresenter() == false) {
			removePendingTask(TASK_KEY);
		}
	}

	protected SplashConfig getConfig() {
		return defaultConfig();
	}

	protected void loadRequest(AdRequest request) {
		startAd(createAdRequest(request));
	}

	protected AdRequest createBaseRequest() {
		AdRequest request = new AdRequest();
		request.clientId = IdentityProviders.getProvider().getId();
		request.platform = "android";
		return request;
	}

	protected void loadDefaultAd() {
		loadRequest(createPackageRequest());
	}

	protected AdRequest createPackageRequest() {
		// Built on a copy of the base request so only packageId differs from the fallback request.
		AdRequest request = new AdRequest(createBaseRequest());
		request.packageId = getConfig().packageId;
		return request;
	}

	protected AdRequest createFallbackRequest() {
		AdRequest request = new AdRequest(createBaseRequest());
		request.packageId = getConfig().fallbackPackageId;
		return request;
	}

	protected long getTimeoutMillis() {
		return 5000;
	}

	protected void discardAd() {
		SplashPresenter presenter = getPresenter();
		if (presenter != null) {
			// With a presenter, only the presenter is released and currentAd is left unchanged.
			presenter.release();
		}
		else {
			if (currentAd != null) {
				currentAd.cancel();
			}
			currentAd = null;
		}
	}

	protected void startSplash() {
		setupSplash();
	}

	protected void showBackFlipAd(AdRequest req) {
		// Only hands the request to AdLoaderFactoryImpl.setDefaultOptions; no load starts here.
		AdLoaderFactoryImpl.setDefaultOptions(req);
	}

	protected void showFallbackAd() {
		showBackFlipAd(createFallbackRequest());
	}

	protected final void setupSplash() {
		setCloseDrawable();
		applyBackground();

		// After 2000 ms by default, leaving is allowed; the ad flow can still hold the screen
		// through TASK_KEY.
		postDelayed(getMinDisplayMillis(), new Runnable() {

			@Override
			public void run() {
				allowFinish();
			}
		});
		// Added before any posted runnable can run, because Handler callbacks run later on this
		// same thread.
		addPendingTask(TASK_KEY);
		// Without the timer, timerElapsed never becomes true, so tryProceed never shows an ad.
		if (getConfig().timerEnabled) {
			postDelayed(getTimerMillis(), new Runnable() {

				@Override
				public void run() {
					onTimerElapsed();
				}
			});
		}
		if (getConfig().subscribeEvents) {
			subscribeAdEvents();
		}
		// Always subscribed; the id callback drives onFallback and, through it, the ad flow.
		subscribeFallback();
	}

	protected void subscribeAdEvents() {
		RequestLauncher launcher = createAdApi();
		launcher.launch(new ResultCallback() {

			@Override
			public void onFailure(PendingRequest request, Result result) {
			}

			@Override
			public void onSuccess(PendingRequest request, String access_id) {
			}
		});
	}

	protected RequestLauncher createAdApi() {
		return new BackflipAccessLogger(getApplicationContext());
	}

	protected final void applyBackground() {
		Drawable drawable = loadBackground();
		if (drawable != null) {
			contentView.setBackgroundDrawable(drawable);
		}
	}

	protected int getBackgroundImageRes() {
		return getConfig().backgroundImageRes;
	}

	protected Drawable loadBackground() {
		int bgImgResId = getBackgroundImageRes();
		// 0 means no background image is configured.
		return bgImgResId == 0 ? null : getResources().getDrawable(bgImgResId);
	}

	protected void subscribeFallback() {
		IdentityProviders.getProvider().requestId(this,
				new IdentityCallback() {
					@Override
					public void onIdentified(String id) {
						onFallback(id);
					}
				});
	}

	protected long getMinDisplayMillis() {
		return 2000;
	}

	protected long getTimerMillis() {
		return 1000;
	}

	protected int getCloseImageRes() {
		return getConfig().closeImageRes;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// contentView must exist before startSplash, because applyBackground and dismissSplash use
		// it.
		contentView = createContentView();
		setContentView(contentView);
		startSplash();
	}

	protected void setCloseDrawable() {
		final int resid = getCloseImageRes();
		final Context applicationContext = getApplicationContext();
		InterstitialAd.setDefaultImageProvider(new DrawableProvider() {
			@Override
			public Drawable getDrawable() {
				// No close image: the ad draws its own close icon.
				return resid == 0 ? null : applicationContext.getResources().getDrawable(resid);
			}
		});
	}

	/**
	 * タイマーまたはフォールバック広告が有効な場合、識別子の取得後に呼び出される。
	 */
	protected void onBeforeShow() {
		/* do nothing */
	}

	protected View createContentView() {
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT, 0));
		return root;
	}

	protected Handler getHandler() {
		// Created lazily on the first caller's thread, which is the main thread because
		// setupSplash runs from onCreate.
		if (handler == null) {
			handler = new Handler();
		}
		return handler;
	}
}
