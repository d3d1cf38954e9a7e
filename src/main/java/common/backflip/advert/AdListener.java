package common.backflip.advert;

/**
 * A task that completes reports through exactly one of these methods on the UI thread; a cancelled
 * task reports through neither.
 */
public interface AdListener {

	/**
	 * 読み込み成功時に呼び出される。
	 * @param adTask 読み込みを完了したタスク。
	 * @param advertisement 読み込んだ広告オブジェクト。
	 */
	public void onAdLoaded(AdTask adTask, Advertisement advertisement);

	/**
	 * 読み込み失敗時に呼び出される。
	 * @param adTask 読み込みを失敗したタスク。
	 * @param error 発生したエラー。
	 */
	public void onAdFailed(AdTask adTask, LoadError error);

}
