package playmusic.android.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;

import info.irotocolor.listp.R;

import playmusic.android.activity.PlaylistVideoActivity;
import playmusic.android.fragment.base.BaseFragment;
import playmusic.android.fragment.dialog.CreatePlaylistDialogFragment;
import playmusic.android.fragment.dialog.RemovePlaylistsDialogFragment;
import playmusic.android.fragment.dialog.RenamePlaylistDialogFragment;
import playmusic.android.provider.PlaylistContract;
import playmusic.android.provider.VideoCacheContentProvider;

/**
 * The playlists: a tap opens one, a long press renames or removes it, the button creates one.
 */
public class PlaylistFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor>,
		AdapterView.OnItemClickListener, View.OnClickListener, SimpleCursorAdapter.ViewBinder {
	/**
	 * When true, the action bar title becomes the playlist title. Arguments must be set, since
	 * updateTitle reads them.
	 */
	public static final String ARG_SET_TITLE = "setTitle";

	private SimpleCursorAdapter adapter;

	@Override
	public String getScreenName() {
		return "Playlist";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_playlist, container, false);
		adapter = new SimpleCursorAdapter(getActivity(), android.R.layout.simple_list_item_2, null,
				new String[] { "name", "video_count" }, new int[] { android.R.id.text1, android.R.id.text2 }, 0);
		// The binder rewrites only the count column; the name is bound as usual.
		adapter.setViewBinder(this);
		ListView listView = (ListView) view.findViewById(R.id.listview);
		listView.setEmptyView(view.findViewById(android.R.id.empty));
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		registerForContextMenu(listView);
		// This is the only view given this click listener, so onClick needs no id check.
		view.findViewById(R.id.button_new_playlist).setOnClickListener(this);
		updateTitle();
		return view;
	}

	/**
	 * Its tab shown again after another tab: the tab's root hands the menu on, and the title is set
	 * again.
	 */
	@Override
	public void onCreateOptionsMenu(com.actionbarsherlock.view.Menu menu,
			com.actionbarsherlock.view.MenuInflater inflater) {
		updateTitle();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getLoaderManager().initLoader(0, null, this);
	}

	private void updateTitle() {
		ActionBar actionBar = getSherlockActivity() != null ? getSherlockActivity().getSupportActionBar() : null;
		if (getArguments().getBoolean(ARG_SET_TITLE, false) && actionBar != null) {
			actionBar.setTitle(R.string.menu_playlist);
		}
	}

	@Override
	public void onClick(View v) {
		CreatePlaylistDialogFragment.newInstance().show(getFragmentManager(), "createPlaylist");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// getItem returns the cursor moved to the tapped row, and id is that playlist's _id.
		Cursor cursor = (Cursor) adapter.getItem(position);
		String name = cursor.getString(cursor.getColumnIndex("name"));
		PlaylistVideoActivity.start(getActivity(), id, name);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		menu.add(Menu.NONE, R.id.menu_rename_playlist, Menu.NONE, R.string.rename);
		menu.add(Menu.NONE, R.id.menu_remove_playlist, Menu.NONE, R.string.remove);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		// Every shown fragment of the activity is asked, so each list has its own item ids.
		if (itemId != R.id.menu_rename_playlist && itemId != R.id.menu_remove_playlist) {
			return false;
		}
		// The _id of the long-pressed playlist.
		long id = ((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).id;
		if (itemId == R.id.menu_rename_playlist) {
			RenamePlaylistDialogFragment.newInstance(id).show(getFragmentManager(), "renamePlaylist");
		} else {
			// Removal takes an array of ids; only one is passed here.
			RemovePlaylistsDialogFragment.newInstance(new long[] { id }).show(getFragmentManager(), "removePlaylists");
		}
		return true;
	}

	@Override
	public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
		// Returning false lets the adapter bind text1, the name, in its usual way.
		if (view.getId() != android.R.id.text2) {
			return false;
		}
		((TextView) view).setText(getString(R.string.video_count, cursor.getInt(columnIndex)));
		// Returning true stops the default binding, which would show the bare number.
		return true;
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// The playlists are ordered by _id.
		return new CursorLoader(getActivity(),
				VideoCacheContentProvider.getContentUri(getActivity(), PlaylistContract.CONTENT_PATH),
				null, null, null, "_id");
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		adapter.swapCursor(cursor);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		adapter.swapCursor(null);
	}
}
