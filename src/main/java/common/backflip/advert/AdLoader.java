package common.backflip.advert;

/**
 * RemoteAdLoader.cancel casts its argument, so pass it only tasks returned by its own load.
 */
public interface AdLoader {

	/**
	 * 広告の読み込みを開始する。
	 * @param listener リスナー。
	 * @return ロードタスクを表すインスタンス。
	 */
	public AdTask load(AdListener listener);

	/**
	 * 読み込み処理をキャンセルする。
	 * @param task キャンセルしたいロード処理。
	 * @return キャンセルに成功した場合は {@code true}。
	 */
	public boolean cancel(AdTask task);

}
