/*
 * Refreshes the settings button labels after any shared-preference change, whichever key changed;
 * it is registered only while SettingsFragment has its view.
 */
package playmusic.android.fragment;

import android.content.SharedPreferences;

class SettingsPreferenceListener implements SharedPreferences.OnSharedPreferenceChangeListener {
	final SettingsFragment settings;

	SettingsPreferenceListener(SettingsFragment settings) {
		this.settings = settings;
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		this.settings.updateButtonLabels();
	}

}
