/*
 * Contract an equalizer backend implements so EqualizerDialog can read and apply its state.
 */
package playmusic.android.util2;

public interface EqualizerListener {
    public boolean isEnabled();

    public int getPreset();

    public String[] getPresetNames();

    public void applySettings(boolean enabled, int preset);

    public boolean isSupported();
}
