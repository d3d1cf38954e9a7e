/*
 * Per-source search mode: show sets up SearchFragment's form, and createResultFragment builds the
 * results fragment from that form.
 */
package playmusic.android.fragment;

import android.support.v4.app.Fragment;

interface SearchStrategy {
	/** フラグメント上のビューコントロールを制御し、画面を表示させます。 */
	void show();

	/**
	 * 検索結果用のフラグメントを作成します。
	 * 
	 * @return 検索結果用のフラグメント
	 */
	Fragment createResultFragment();
}
