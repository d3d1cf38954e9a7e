/*
 * Shows the rows under the queue content path, ordered by play_order, as a single-choice list with
 * the current position checked. The tapped row index is reported to the host activity. A
 * CursorLoader feeds the adapter; each time it finishes, the cursor is swapped in and the selected
 * row is checked again. The selected position comes from the arguments or from saved state and is
 * saved again in onSaveInstanceState. The host must implement VideoAdHost, because onAttach casts
 * it.
 */
package playmusic.android.fragment.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockDialogFragment;

import info.irotocolor.listp.R;

import common.volley.ImageLoaderFactory;
import playmusic.android.AppConfig;
import playmusic.android.provider.QueueContract;
import playmusic.android.provider.VideoCacheContentProvider;
import playmusic.android.widget.PlaylistVideoAdapter;

public class PlaylistChooserDialogFragment
        extends SherlockDialogFragment implements DialogInterface.OnClickListener,
        android.support.v4.app.LoaderManager.LoaderCallbacks {

    private static final String TAG = PlaylistChooserDialogFragment.class.getSimpleName();

    /**
     * One key serves both the arguments and the saved state, so either source restores the
     * position the same way.
     */
    private static final String ARG_POSITION = "position";

    private com.android.volley.toolbox.ImageLoader imageLoader;

    public static PlaylistChooserDialogFragment newInstance(int position) {
        PlaylistChooserDialogFragment f = new PlaylistChooserDialogFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_POSITION, position);
        f.setArguments(args);
        return f;
    }

    private PlaylistVideoAdapter adapter;
    private ListView listView;

    private int selectedPosition;

    /**
     * The host activity, cast in onAttach; an activity that does not implement VideoAdHost makes
     * that cast throw ClassCastException.
     */
    private VideoAdHost listener;

    public void onPlaylistsLoaded(Loader<Cursor> loader, Cursor cursor) {
        adapter.swapCursor(cursor);
        // Rows can only be checked once data exists, so the check is repeated after every swap to
        // keep selectedPosition highlighted.
        listView.setItemChecked(selectedPosition, true);
    }

    /**
     * Before the dialog exists the value is only stored, and setSingleChoiceItems applies it when
     * onCreateDialog runs.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        if (listView != null) {
            listView.setItemChecked(selectedPosition, true);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        listener = (VideoAdHost) activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Passes the adapter row index, not an id, and does not change selectedPosition itself.
        listener.onPlaylistSelected(which);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state takes priority over the arguments, so a recreated dialog keeps the last
        // stored position rather than the initial one.
        if (savedInstanceState != null) {
            selectedPosition = savedInstanceState.getInt(ARG_POSITION);
        } else {
            selectedPosition = getArguments().getInt(ARG_POSITION);
        }
        imageLoader = ImageLoaderFactory.create(getActivity(), AppConfig.CACHE_NAME);
        adapter = new PlaylistVideoAdapter(getActivity(), null, imageLoader);
        // initLoader with id 1 reuses an existing loader when the fragment is recreated, rather
        // than starting a new query.
        getLoaderManager().initLoader(1, null, this);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setSingleChoiceItems(adapter, selectedPosition, this)
                .setTitle(R.string.menu_playlist)
                .setCancelable(true)
                .create();
        // Kept so later loads and setSelectedPosition can check rows; onDestroyView clears it
        // again.
        listView = dialog.getListView();
        return dialog;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The application context keeps the loader from holding a reference to the activity.
        final Context context = getActivity().getApplicationContext();
        final Uri uri = VideoCacheContentProvider.getContentUri(
                context, QueueContract.CONTENT_PATH);
        return new CursorLoader(context, uri, null, null, null,
                "play_order");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        listView = null;
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        onPlaylistsLoaded(loader, (Cursor) data);
    }

    @Override
    public void onLoaderReset(Loader loader) {
        // Swapping in null removes the adapter's reference to the cursor the loader is about to
        // release.
        adapter.swapCursor(null);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(ARG_POSITION, selectedPosition);
        super.onSaveInstanceState(outState);
    }
}
