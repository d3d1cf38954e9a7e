/*
 * Builds an equalizer settings dialog driven by an EqualizerListener. createDialog reads support,
 * preset names, enabled state and current preset from the listener, and the Apply button writes
 * the chosen state back through applySettings. The checkbox and spinner fields are set only when
 * createDialog runs on a supported listener, so onClick relies on createDialog having run first.
 */
package playmusic.android.util2;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Spinner;

import info.irotocolor.listp.R;

public class EqualizerDialog implements DialogInterface.OnClickListener {
    private Context context;
    private CheckBox enableCheckBox;
    private Spinner presetSpinner;
    private ArrayAdapter<String> presetAdapter;
    private EqualizerListener listener;

    /**
     * Both arguments are required, and null fails here rather than later inside createDialog.
     */
    public EqualizerDialog(Context context, EqualizerListener listener) {
        if (context == null) {
            throw new IllegalArgumentException("Context is null");
        }

        if (listener == null) {
            throw new IllegalArgumentException("OnEqualizerSettingInterface is null");
        }


        this.context = context;
        this.listener = listener;
    }

    public Dialog createDialog() {
        // An unsupported listener gets a message-only dialog with no content view and no Apply
        // listener, so onClick is never wired in that case.
        if (!listener.isSupported()) {
            return new AlertDialog.Builder(context)
                    .setMessage(R.string.equalizer_not_available)
                    .setPositiveButton(R.string.ok, null)
                    .create();
        }

        presetAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_item, android.R.id.text1);
        presetAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        final String[] presetNames = listener.getPresetNames();
        // A null name array leaves the spinner empty instead of failing.
        if (presetNames != null) {
            for (String presetName : presetNames) {
                presetAdapter.add(presetName);
            }
        }

        final View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_equalizer, null, false);
        enableCheckBox = (CheckBox) contentView.findViewById(R.id.checkbox_equalizer);
        presetSpinner = (Spinner) contentView.findViewById(R.id.spinner_equalizer_presets);

        presetSpinner.setAdapter(presetAdapter);
        enableCheckBox.setChecked(listener.isEnabled());
        // The preset is used as a spinner position, so it must index into the names added above,
        // in their order.
        presetSpinner.setSelection(listener.getPreset());

        return new AlertDialog.Builder(context)
                .setTitle(R.string.equalizer)
                .setView(contentView)
                .setPositiveButton(R.string.apply, this)
                .setNegativeButton(R.string.cancel, null)
                .create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            // Only the Apply button has this listener, and Cancel passes null.
            case DialogInterface.BUTTON_POSITIVE:
                boolean enable = enableCheckBox.isChecked();
                // The selected position maps back to an index into getPresetNames, the same scheme
                // getPreset uses.
                int preset = presetSpinner.getSelectedItemPosition();
                listener.applySettings(enable, preset);
                break;
        }
    }
}
