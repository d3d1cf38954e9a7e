package common.backflip.advert;

/**
 * 広告の読み込み失敗時に発生したエラーを表すインタフェース。
 */
public interface LoadError {

	/**
	 * エラーの詳細を示すメッセージを取得する。
	 * @return  エラーの詳細を示すメッセージ。
	 */
	public String getMessage();

	/**
	 * 例外オブジェクトを取得する。
	 * @return 例外オブジェクト。未設定の場合、あるいは取得した例外オブジェクトを設定していない場合はnull。
	 */
	public Exception getException();

}
