package playmusic.android.fragment.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.actionbarsherlock.app.SherlockDialogFragment;

import info.irotocolor.listp.R;

import playmusic.android.service.VideoCacheIntentService;

/**
 * Asks before deleting the video cache; the service deletes it and broadcasts
 * DELETE_CACHE_START and DELETE_CACHE_COMPLETE.
 */
public class DeleteCacheDialog extends SherlockDialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage(R.string.delete_cache_confirmation)
                .setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The service does the deleting, so it goes on after the dialog has
                        // closed.
                        getActivity().startService(VideoCacheIntentService.createDeleteCacheIntent(getActivity()));
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create();
    }
}
