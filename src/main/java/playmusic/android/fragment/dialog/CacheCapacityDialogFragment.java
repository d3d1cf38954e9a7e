/*
 * Shows the entries of the cache_capacity_list array as a list and saves the tapped row's index as
 * the cache capacity setting through Settings.
 */
package playmusic.android.fragment.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.actionbarsherlock.app.SherlockDialogFragment;

import info.irotocolor.listp.R;

import playmusic.android.util2.Settings;

public class CacheCapacityDialogFragment extends SherlockDialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setItems(R.array.cache_capacity_list, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The row index is stored rather than the label, so the saved value depends on the
                // order of entries in cache_capacity_list.
                Settings.setCacheCapacity(getActivity(), which);
            }
        });

        return builder.create();
    }
}
