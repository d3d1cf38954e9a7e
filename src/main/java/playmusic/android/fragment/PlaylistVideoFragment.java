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

import info.irotocolor.listp.R;

import playmusic.android.activity.VideoPlayActivity;
import playmusic.android.fragment.base.BaseFragment;
import playmusic.android.fragment.dialog.AddToPlaylistDialogFragment;
import playmusic.android.fragment.dialog.PlaylistRemoveDialog;
import playmusic.android.fragment.dialog.VideoPlayDialog;
import playmusic.android.provider.PlaylistMemberContract;
import playmusic.android.provider.VideoCacheContentProvider;
import playmusic.android.util2.VideoCache;

/**
 * The videos of one playlist in play order: a tap offers to play from that video, the button plays
 * them all, a long press removes, renames, moves or copies one.
 */
public class PlaylistVideoFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor>,
		AdapterView.OnItemClickListener, View.OnClickListener {
	private static final String ARG_PLAYLIST_ID = "playlistId";

	private SimpleCursorAdapter adapter;

	public static PlaylistVideoFragment newInstance(long playlistId) {
		PlaylistVideoFragment f = new PlaylistVideoFragment();
		Bundle args = new Bundle();
		args.putLong(ARG_PLAYLIST_ID, playlistId);
		f.setArguments(args);
		return f;
	}

	private long getPlaylistId() {
		// Reads 0 when the key was never set.
		return getArguments().getLong(ARG_PLAYLIST_ID);
	}

	@Override
	public String getScreenName() {
		return "PlaylistVideo";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_playlist_video, container, false);
		adapter = new SimpleCursorAdapter(getActivity(), android.R.layout.simple_list_item_2, null,
				new String[] { "video_cache_title", "video_cache_author_name" },
				new int[] { android.R.id.text1, android.R.id.text2 }, 0);
		ListView listView = (ListView) view.findViewById(R.id.listview);
		listView.setEmptyView(view.findViewById(android.R.id.empty));
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		registerForContextMenu(listView);
		view.findViewById(R.id.button_play_all).setOnClickListener(this);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getLoaderManager().initLoader(0, null, this);
	}

	@Override
	public void onClick(View v) {
		// Play all starts the queue at position 0, the first video in play order.
		VideoPlayActivity.startPlaylistAt(getActivity(), getPlaylistId(), 0);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position in play order is the position in the play queue the playlist fills.
		VideoPlayDialog.newInstance(getPlaylistId(), position).show(getFragmentManager(), VideoPlayDialog.TAG);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		menu.add(Menu.NONE, R.id.menu_remove_from_playlist, Menu.NONE, R.string.remove);
		menu.add(Menu.NONE, R.id.menu_rename_video, Menu.NONE, R.string.rename);
		menu.add(Menu.NONE, R.id.menu_move_to_playlist, Menu.NONE, R.string.move_to_playlist);
		menu.add(Menu.NONE, R.id.menu_copy_to_playlist, Menu.NONE, R.string.copy_to_playlist);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// For removal, the member row id is enough; the video id is read only for the other
		// actions.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		int itemId = item.getItemId();
		if (itemId == R.id.menu_remove_from_playlist) {
			// info.id is the playlist-member row id, not the cached video's id.
			PlaylistRemoveDialog.newInstance(new long[] { info.id }).show(getFragmentManager(), "removeFromPlaylist");
			return true;
		}
		// Item ids from other fragments' context menus are left for those fragments.
		if (itemId != R.id.menu_rename_video && itemId != R.id.menu_move_to_playlist
				&& itemId != R.id.menu_copy_to_playlist) {
			return false;
		}
		// The cursor is moved to the long-pressed row.
		Cursor cursor = (Cursor) adapter.getItem(info.position);
		// The cached video that this member row points to.
		long videoCacheId = cursor.getLong(cursor.getColumnIndex("video_cache_id"));
		if (itemId == R.id.menu_rename_video) {
			VideoCache.showRenameDialog(getFragmentManager(), videoCacheId);
		} else {
			// Move and copy use the same dialog; only the action differs.
			int action = itemId == R.id.menu_move_to_playlist
					? AddToPlaylistDialogFragment.ACTION_MOVE : AddToPlaylistDialogFragment.ACTION_COPY;
			// Both ids are passed: the video to add and the member row it came from.
			AddToPlaylistDialogFragment.newInstance(action, new long[] { videoCacheId }, new long[] { info.id })
					.show(getFragmentManager(), "addToPlaylist");
		}
		return true;
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// The playlist id goes in as a bound argument. play_order ordering keeps list positions
		// equal to the queue positions passed on a tap.
		return new CursorLoader(getActivity(),
				VideoCacheContentProvider.getContentUri(getActivity(), PlaylistMemberContract.CONTENT_PATH),
				null, "playlist_id = ?", new String[] { String.valueOf(getPlaylistId()) }, "play_order");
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
