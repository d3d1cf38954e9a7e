/*
 * Computes the video cache size off the main thread and writes it into the settings screen's
 * delete-cache button label, showing a "calculating" label first.
 */
package playmusic.android.fragment;

import android.os.AsyncTask;

import info.irotocolor.listp.R;

import java.util.Locale;

import playmusic.android.util2.VideoCache;

class CacheSizeTask extends AsyncTask<Void, Void, Long> {
	final SettingsFragment settings;

	CacheSizeTask(SettingsFragment settings) {
		this.settings = settings;
	}

	@Override
	protected Long doInBackground(Void... params) {
		long size;
		// With no attached activity there is no context for the cache, so the size reported is
		// zero and the label reads "0.0MB".
		if (this.settings.getActivity() == null)
			size = 0;
		else {
			// The cache is trimmed before it is measured, so the label shows the size after
			// trimming.
			VideoCache.trimCache(this.settings.getActivity());
			size = VideoCache.getCacheSize(this.settings.getActivity());
		}
		return Long.valueOf(size);
	}

	@Override
	protected void onPostExecute(Long result) {
		// 値が取得できたら表示します。
		if (this.settings.deleteCacheButton != null) {
			// Bytes become mebibytes, e.g. 5,242,880 / 1,048,576 = 5.0, formatted as "5.0MB";
			// Locale.ENGLISH keeps the decimal separator a dot.
			float megabyte = result.longValue() / (1024f * 1024f);
			String sizeLabel = String.format(Locale.ENGLISH, "%.1fMB", megabyte);
			String usage = this.settings.getString(R.string.cache_usage, sizeLabel);
			this.settings.deleteCacheButton.setText(this.settings.getString(R.string.delete_cache, usage));
		}
	}

	@Override
	protected void onPreExecute() {
		if (this.settings.deleteCacheButton != null) {
			// 計算中という文字列を表示しておきます。
			String calculating = this.settings.getString(R.string.calculating);
			this.settings.deleteCacheButton.setText(this.settings.getString(R.string.delete_cache, calculating));
		}
	}

}
