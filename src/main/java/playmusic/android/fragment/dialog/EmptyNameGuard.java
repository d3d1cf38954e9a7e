package playmusic.android.fragment.dialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

/**
 * Keeps a name dialog open when its positive button is pressed with the field empty, so the error
 * its listener sets on the field is seen.
 */
final class EmptyNameGuard implements DialogInterface.OnShowListener, View.OnClickListener {
    private final AlertDialog dialog;
    private final EditText field;
    private final DialogInterface.OnClickListener listener;

    private EmptyNameGuard(AlertDialog dialog, EditText field, DialogInterface.OnClickListener listener) {
        this.dialog = dialog;
        this.field = field;
        this.listener = listener;
    }

    /**
     * Must be called before the dialog is shown. It takes the dialog's show listener, replacing
     * any other one.
     */
    static AlertDialog guard(AlertDialog dialog, EditText field, DialogInterface.OnClickListener listener) {
        dialog.setOnShowListener(new EmptyNameGuard(dialog, field, listener));
        return dialog;
    }

    @Override
    public void onShow(DialogInterface d) {
        // Replaces the button's own handler, which would dismiss the dialog whatever the listener does.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Runs on every press, even with the field empty, so the listener can set its error.
        listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
        // Read after the listener runs, so a listener that fills the field also lets the dialog
        // close.
        if (!TextUtils.isEmpty(field.getText())) {
            dialog.dismiss();
        }
    }
}
