/*
 * Settings screen whose buttons open cache, quality and Niconico setting dialogs or screens.
 * Labels are kept current by a preference listener and a cache-size task, and a local broadcast
 * receiver follows cache deletion. Both the listener and the receiver are registered in
 * onCreateView and removed in onDestroyView. The helper classes reach back into this fragment's
 * button fields.
 */
package playmusic.android.fragment;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import info.irotocolor.listp.R;

import playmusic.android.IntentActions;
import playmusic.android.fragment.base.BaseFragment;
import playmusic.android.util2.Capabilities;
import playmusic.android.util2.Settings;

public class SettingsFragment extends BaseFragment {
	private Button cacheCapacityButton;
	/**
	 * Package-visible for CacheSizeTask and SettingsCacheReceiver, which check it for null because
	 * onDestroyView clears it.
	 */
	Button deleteCacheButton;
	private Button videoQualityButton;
	private Button nicovideoSettingsButton;
	private View.OnClickListener clickListener;
	private SharedPreferences.OnSharedPreferenceChangeListener preferenceListener;
	private BroadcastReceiver cacheReceiver;

	public SettingsFragment() {
		// Built once so the same listener and receiver instances that were registered can later be
		// unregistered.
		this.clickListener = new SettingsClickListener(this);
		this.preferenceListener = new SettingsPreferenceListener(this);
		this.cacheReceiver = new SettingsCacheReceiver(this);
	}

	// /////////////////////////////////////////////////////////////////////////
	// イベントハンドラメソッド
	// /////////////////////////////////////////////////////////////////////////

	/** 各種ボタンのラベルを最新化します。 */
	final void updateButtonLabels() {
		// キャッシュ容量のボタンラベル変更
		this.cacheCapacityButton.setText(getString(R.string.cache_capacity,
				Settings.getCacheCapacityLabel(this.getActivity())));
		// 動画品質のボタンラベル変更
		this.videoQualityButton.setText(getString(R.string.video_quality,
				Settings.getVideoQualityLabel(this.getActivity())));
	}

	@Override
	public String getScreenName() {
		return "Settings";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_settings, parent, false);
		// キャッシュ容量指定
		this.cacheCapacityButton = (Button)view.findViewById(R.id.button_cache_capacity);
		this.cacheCapacityButton.setOnClickListener(this.clickListener);
		// キャッシュ削除ボタン
		this.deleteCacheButton = (Button)view.findViewById(R.id.button_delete_cache);
		this.deleteCacheButton.setOnClickListener(this.clickListener);
		// 動画品質選択ボタン
		this.videoQualityButton = (Button)view.findViewById(R.id.button_video_quality);
		this.videoQualityButton.setOnClickListener(this.clickListener);
		// キャッシュボタンの表示/非表示
		final boolean cacheable = Capabilities.isCapable(this.getActivity());
		this.cacheCapacityButton.setVisibility(cacheable ? View.VISIBLE : View.GONE);
		this.deleteCacheButton.setVisibility(cacheable ? View.VISIBLE : View.GONE);
		// ニコニコ動画関係の設定ボタン
		this.nicovideoSettingsButton = (Button)view.findViewById(R.id.button_nicovideo_settings);
		this.nicovideoSettingsButton.setOnClickListener(this.clickListener);
		this.nicovideoSettingsButton.setVisibility(getResources().getBoolean(R.bool.capabilities__nicovideo)
				? View.VISIBLE
				: View.GONE);

		// Sets the delete button to the calculating label at once, then to the measured size when
		// the background work ends.
		new CacheSizeTask(this).execute();
		// 各種ボタンのラベルを設定
		this.updateButtonLabels();
		// 設定変更リスナーを登録
		Settings.getPrefs(this.getActivity()).registerOnSharedPreferenceChangeListener(this.preferenceListener);
		// ブロードキャストレシーバーを登録
		IntentFilter filter = new IntentFilter();
		filter.addAction(IntentActions.deleteCacheStartAction);
		filter.addAction(IntentActions.deleteCacheCompleteAction);
		// A local broadcast registration receives only intents sent through LocalBroadcastManager
		// inside this app.
		LocalBroadcastManager.getInstance(this.getActivity()).registerReceiver(this.cacheReceiver, filter);
		return view;
	}

	// Paired with onCreateView, which registers both listeners again each time the view comes back.
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Unregistering before the buttons are nulled stops updateButtonLabels from running on
		// null buttons after the view is gone.
		Settings.getPrefs(this.getActivity()).unregisterOnSharedPreferenceChangeListener(this.preferenceListener);
		LocalBroadcastManager.getInstance(this.getActivity()).unregisterReceiver(this.cacheReceiver);
		this.cacheCapacityButton = null;
		this.deleteCacheButton = null;
		this.videoQualityButton = null;
	}

}
