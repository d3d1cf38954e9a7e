/*
 * Builds one request URI at construction by appending clientid, pkgid, locale and platform query
 * parameters to a base URI. Options that are missing fall back to the app's package name,
 * AppUtils.getLocale and the literal android. Each load call starts a new AdFetchTask that reads
 * this URI, and all such tasks share this loader's Context and Random. cancel only accepts tasks
 * returned by load.
 */
package common.backflip.advert;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import java.util.Random;

import common.backflip.util.AppUtils;

/**
 * リモートの配信サーバーから広告を読み込むローダーの実装クラス。
 */
public final class RemoteAdLoader implements AdLoader {
	
	public static final Uri DEFAULT_URI = Uri.parse("http://ads.example/index.php");
	public static final Uri FETCH_URI   = Uri.parse("http://ads.example/bfad/v1/get");
	/** {@link #DEFAULT_URI} の別名。 */
	@Deprecated
	public static final Uri LEGACY_URI   = DEFAULT_URI;


	Context context;
	Uri requestUri;
	Random random;

	@SuppressWarnings("unused")
	private RemoteAdLoader() {/* do nothing */}

	public RemoteAdLoader(Context context) {
		this(context, null, new Bundle());
	}

	public RemoteAdLoader(Context context, String clientId) {
		this(context, clientId, new Bundle());
	}

	public RemoteAdLoader(Context context, String clientId, Uri uri) {
		this(context, clientId, new Bundle(), uri);
	}

	/**
	 * デフォルトURIを使用するコンストラクタ。
	 */
	public RemoteAdLoader(Context context, String clientId, Bundle options) {
		this(context, clientId, options, DEFAULT_URI);
	}

	public RemoteAdLoader(Context context, String clientId, Bundle options, Uri uri) {
		// Assigned before buildUri runs, because the default pkgid is read from this Context.
		this.context = context;
		this.requestUri = buildUri(uri, clientId, options);
		this.random = new Random();
	}

	private Uri buildUri(Uri uri, String clientId, Bundle options) {
		Uri.Builder builder = uri.buildUpon();
		// Called even when clientId is null, as it is from the one-argument constructor.
		builder.appendQueryParameter("clientid", clientId);
		// パッケージID：未指定の場合は、アプリのパッケージ名を用いる。
		if (options.containsKey("pkgid")) {
			builder.appendQueryParameter("pkgid", options.getString("pkgid"));
		}
		else {
			builder.appendQueryParameter("pkgid", readPackageName(context));
		}
		// ロケール
		if (options.containsKey("locale")) {
			builder.appendQueryParameter("locale", options.getString("locale"));
		}
		else {
			builder.appendQueryParameter("locale", defaultLocale());
		}
		// プラットフォーム
		if (options.containsKey("platform")) {
			builder.appendQueryParameter("platform", options.getString("platform"));
		}
		else {
			builder.appendQueryParameter("platform", "android");
		}
		return builder.build();
	}

	private static String defaultLocale() {
		return AppUtils.getLocale();
	}

	private static String readPackageName(Context context) {
		return context.getPackageName();
	}

	@Override
	public AdTask load(AdListener listener) {
		AdFetchTask task = new AdFetchTask(this, listener);
		// The task is returned so the caller can later pass it to cancel.
		task.execute(new Void[0]);
		return task;
	}

	@Override
	public boolean cancel(AdTask task) {
		// Only an AdTask produced by load can be cast here.
		AdFetchTask fetchTask = (AdFetchTask)task;
		// cancel(true) may also interrupt the worker thread. It returns false if the task has
		// already finished.
		return fetchTask.cancel(true);
	}

}
