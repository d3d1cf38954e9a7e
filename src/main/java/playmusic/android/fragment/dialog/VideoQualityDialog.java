package playmusic.android.fragment.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.actionbarsherlock.app.SherlockDialogFragment;

import info.irotocolor.listp.R;

import playmusic.android.util2.Settings;

/**
 * List dialog for picking the video quality; the chosen index is saved straight to Settings.
 */
public class VideoQualityDialog extends SherlockDialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setItems(R.array.video_quality_list, new DialogInterface.OnClickListener() {
        	
               public void onClick(DialogInterface dialog, int which) {
                   // The 'which' argument contains the index position
                   // of the selected item
            	   Settings.setVideoQuality(getActivity(), which);
               }
        });
        // Create the AlertDialog object and return it
        return builder.create();
    }
}
