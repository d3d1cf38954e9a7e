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

import com.actionbarsherlock.app.ActionBar;

import info.irotocolor.listp.R;

import playmusic.android.fragment.base.BaseFragment;
import playmusic.android.provider.HistoryContract;
import playmusic.android.provider.VideoCacheContentProvider;
import playmusic.android.util2.VideoHistory;

/**
 * The played videos, newest first; a long press offers to remove one from the history.
 */
public class PlayHistoryFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor> {
	/**
	 * When true, the action bar title becomes the history title. Arguments must be set, since
	 * updateTitle reads them.
	 */
	public static final String ARG_SET_TITLE = "setTitle";

	private SimpleCursorAdapter adapter;

	@Override
	public String getScreenName() {
		return "PlayHistory";
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_play_history, container, false);
		// No cursor yet; the loader supplies it. Flags 0 turn off the adapter's own requery, and
		// the loader reloads on changes.
		adapter = new SimpleCursorAdapter(getActivity(), android.R.layout.simple_list_item_2, null,
				new String[] { "video_title", "video_author_name" },
				new int[] { android.R.id.text1, android.R.id.text2 }, 0);
		ListView listView = (ListView) view.findViewById(R.id.listview);
		listView.setEmptyView(view.findViewById(android.R.id.empty));
		listView.setAdapter(adapter);
		registerForContextMenu(listView);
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
		// Started once the activity exists, because onCreateLoader needs it; initLoader reuses a
		// running loader after a restart.
		getLoaderManager().initLoader(0, null, this);
	}

	private void updateTitle() {
		// Either the activity or the action bar may be missing; the title is then left as it is.
		ActionBar actionBar = getSherlockActivity() != null ? getSherlockActivity().getSupportActionBar() : null;
		if (getArguments().getBoolean(ARG_SET_TITLE, false) && actionBar != null) {
			actionBar.setTitle(R.string.menu_play_history);
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		menu.add(Menu.NONE, R.id.menu_remove_history, Menu.NONE, R.string.remove);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Every shown fragment of the activity is asked, so each list has its own item ids.
		if (item.getItemId() != R.id.menu_remove_history) {
			return false;
		}
		// This is the row's _id, taken from the cursor's _id column.
		long id = ((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).id;
		VideoHistory.showRemoveHistoryDialog(getActivity(), getFragmentManager(), new long[] { id });
		return true;
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		// Newest update first. Rows with the same update time put the higher _id first.
		return new CursorLoader(getActivity(),
				VideoCacheContentProvider.getContentUri(getActivity(), HistoryContract.CONTENT_PATH),
				null, null, null, "updated DESC, _id DESC");
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		// The loader owns the cursor; swapCursor hands the old one back without closing it.
		adapter.swapCursor(cursor);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// Let go of the cursor before the loader closes it.
		adapter.swapCursor(null);
	}
}
