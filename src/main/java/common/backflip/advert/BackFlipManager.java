/*
 * Picks the remote endpoint for ad loaders from an API version that must be 0 or 1. The version is
 * either given to the constructor or read from a process-wide cache. That cache is filled once
 * from the application's meta-data, or directly through setVersion. loadAd turns an AdRequest into
 * Bundle options and builds a RemoteAdLoader against the endpoint for that version;
 * createLoaderForUri does the same for a URI the caller supplies.
 */
package common.backflip.advert;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Bundle;

import common.backflip.util.AppUtils;

/**
 * BackFlipの API バージョン管理を行う。
 *
 */
public class BackFlipManager {

	/** バージョン0を表す定数。 */
	public static final int VERSION_0 = 0;

	/** バージョン1を表す定数。 */
	public static final int VERSION_1 = 1;

	/** バージョンを表すキー。 */
	public static final String VERSION_KEY = "BackFlip_Version";

	private static final int DEFAULT_VERSION = VERSION_0;

	/** バージョン定数の値をキャッシュするフィールド。 */
	private static Integer cachedVersion = null;

	private Context context;
	private int version;

	@SuppressWarnings("unused")
	private BackFlipManager() {/* do nothing */}

	/**
	 * The version comes from the static cache, so the first construction in a process fixes it
	 * unless setVersion is called.
	 */
	public BackFlipManager(Context context) {
		this(context, getVersion(context));
	}

	public BackFlipManager(Context context, int version) {
		checkVersion(version);
		this.context = context;
		this.version = version;
	}

	private static void checkVersion(int version) {
		// Only 0 and 1 pass; anything else throws. The two-argument constructor, createLoader and
		// setVersion all rely on this.
		if (version <VERSION_0 || version > VERSION_1) {
			throw new IllegalArgumentException("version must be 0 or 1.");
		}
	}

	/**
	 * バージョンを取得する。
	 * @param context 任意のAndroid環境で実行されるコンテキストオブジェクト。
	 * @return バージョン。
	 */
	public static int getVersion(Context context) {
		// Meta-data is read once per process. A Context passed on a later call is ignored.
		if (cachedVersion == null) {
			cachedVersion = readVersion(AppUtils.getApplicationInfo(context));
		}
		return (cachedVersion == null 
						? DEFAULT_VERSION
						: cachedVersion.intValue());
	}

	public static int readVersion(ApplicationInfo appInfo) {
		if (appInfo != null && appInfo.metaData != null) {
			// A missing key gives 0. A value outside 0..1 also falls back to 0 instead of
			// throwing; for example, 2 gives 0.
			int value = appInfo.metaData.getInt(VERSION_KEY, VERSION_0);
			try {
				checkVersion(value);
				return value;
			}
			catch (IllegalArgumentException ex) {
				/* do nothing */
			}
		}
		return VERSION_0;
	}

	/**
	 * {@link AdLoader}を生成する。
	 */
	private AdLoader createLoader(int version, String clientId, Bundle options) {
		checkVersion(version);
		AdLoader loader;
		switch (version) {
		case VERSION_1:
			// Version 1 uses FETCH_URI and version 0 uses DEFAULT_URI. The clientId and options
			// are the same either way.
			loader = new RemoteAdLoader(context, clientId, options, RemoteAdLoader.FETCH_URI);
			break;
		case VERSION_0:
			loader = new RemoteAdLoader(context, clientId, options, RemoteAdLoader.DEFAULT_URI);
			break;
		default:
			assert false;
			loader = null;
		}
		return loader;
	}

	/**
	 * APIバージョンを設定する。
	 * @param version APIバージョン。
	 */
	public static void setVersion(int version) {
		checkVersion(version);
		// Replaces the cached value for the whole process, even one already read from meta-data.
		// Managers that already exist keep their own version.
		cachedVersion = Integer.valueOf(version);
	}

	private Bundle toBundle(AdRequest req) {
		Bundle options = new Bundle();
		// Null fields are left out, so RemoteAdLoader fills them with its defaults. clientId is
		// passed separately rather than through the Bundle.
		if (req.packageId != null) {
			options.putString("pkgid", req.packageId);
		}
		if (req.locale != null) {
			options.putString("locale", req.locale);
		}
		if (req.platform != null) {
			options.putString("platform", req.platform);
		}
		return options;
	}

	/**
	 * 設定されたバージョンのAPIで広告を読み込むローダーを生成する。
	 */
	public AdLoader loadAd(AdRequest req) {
		return createLoader(this.version, req.clientId, toBundle(req));
	}

	/**
	 * 指定したURIから広告を読み込むローダーを生成する。
	 */
	public AdLoader createLoaderForUri(Uri uri, AdRequest req) {
		Bundle options = toBundle(req);
		// The version is not consulted here; uri gets the same query parameters as the versioned
		// endpoints.
		return new RemoteAdLoader(context, req.clientId, options, uri);
	}

}
