/*
 * Shows a dialog without a title, built from a layout with close, positive and negative buttons
 * that all share one click handler. The positive button opens the nicovideo settings screen. The
 * negative button opens the sign-up URL through an ACTION_VIEW intent. The close button only
 * dismisses. Each press dismisses the dialog first; if the fragment is still attached and its host
 * is VideoPlayActivity, that activity is then finished.
 */
package playmusic.android.fragment.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import info.irotocolor.listp.R;

import playmusic.android.activity.SettingsActivity;
import playmusic.android.activity.VideoPlayActivity;

public class NoAccountDialogFragment extends DialogFragment implements View.OnClickListener {
    public static final String TAG = NoAccountDialogFragment.class.getSimpleName();

    private Button closeButton;
    private Button positiveButton;
    private Button negativeButton;

    public static NoAccountDialogFragment newInstance() {
        NoAccountDialogFragment f = new NoAccountDialogFragment();
        Bundle args = new Bundle();
        f.setArguments(args);
        return f;
    }

    @Override
    public void onClick(View v) {
        // Dismissing before the null check means a press always closes the dialog, even when the
        // fragment has lost its activity and returns early.
        getDialog().dismiss();
        final Activity activity = getActivity();
        if(activity == null) {
            return;
        }

        // Buttons are matched by identity against the fields set in onCreateView; the close button
        // matches neither branch and only dismisses.
        if(v == positiveButton) {
            SettingsActivity.startNicovideoSettings(activity);
        } else if(v == negativeButton) {
            final Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(getString(R.string.nicovideo_sign_up_url)));
            startActivity(intent);
        }
        // The player activity is finished whichever button was pressed, including close.
        if(activity instanceof VideoPlayActivity) {
            activity.finish();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A plain Dialog with no title bar; its content is the view returned by onCreateView,
        // which DialogFragment installs as the dialog's content.
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.dialog_nicovideo_no_account, container, false);

        closeButton = (Button) view.findViewById(R.id.button_close);
        closeButton.setOnClickListener(this);
        positiveButton = (Button) view.findViewById(R.id.button_positive);
        positiveButton.setOnClickListener(this);
        negativeButton = (Button) view.findViewById(R.id.button_negative);
        negativeButton.setOnClickListener(this);

        return view;
    }
}
