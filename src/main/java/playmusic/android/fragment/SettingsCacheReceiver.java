/*
 * Reacts to local cache-deletion broadcasts for SettingsFragment. On start it shows a toast and
 * disables the delete button; on completion it re-measures the cache, shows a toast and re-enables
 * the button.
 */
package playmusic.android.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import info.irotocolor.listp.R;

import playmusic.android.IntentActions;

class SettingsCacheReceiver extends BroadcastReceiver {
	final SettingsFragment settings;

	SettingsCacheReceiver(SettingsFragment settings) {
		this.settings = settings;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (IntentActions.deleteCacheStartAction.equals(action)) {
			// キャッシュ削除開始時にメッセージを表示し、削除ボタンを無効化します。
			Toast.makeText(context, R.string.cache_delete_start, Toast.LENGTH_SHORT).show();
			// The button field is null once the view is destroyed, so these updates are skipped
			// then.
			if (this.settings.deleteCacheButton != null)
				this.settings.deleteCacheButton.setEnabled(false);
		} else if (IntentActions.deleteCacheCompleteAction.equals(action)) {
			// キャッシュ削除完了後にそのメッセージを表示します。
			// その後、キャッシュ容量の更新と削除ボタンの有効化を行います。
			new CacheSizeTask(this.settings).execute();
			Toast.makeText(context, R.string.cache_delete_complete, Toast.LENGTH_SHORT).show();
			if (this.settings.deleteCacheButton != null)
				this.settings.deleteCacheButton.setEnabled(true);
		}
	}

}
