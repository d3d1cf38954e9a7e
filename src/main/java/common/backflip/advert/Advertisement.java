package common.backflip.advert;

import android.graphics.drawable.Drawable;

/**
 * 広告オブジェクトを表すインタフェース。
 */
public interface Advertisement {
	/**
	 * 広告の画像を参照するDrawableオブジェクトを取得する。
	 * @return 画像を参照するDrawableオブジェクト。
	 */
	public Drawable getImage();

	/**
	 * 広告がクリックされた時の遷移先URLを取得する。
	 * @return 遷移先URL。
	 */
	public String getLink();

}
