/*
 * Shows a list of genres and, when a row is tapped, starts RankingFragmentActivity for that
 * genre's chart. onCreateView inflates the layout and attaches the click listener to the list. The
 * listener turns the tapped position into an integer from the itunes_genre_code_list array
 * resource and sends it under the same extra keys that ItunesRankingFragment reads as
 * ARG_USE_FRAGMENT, ARG_SET_TITLE, ARG_TYPE and ARG_GENRE_CODE.
 */
package playmusic.android.fragment.ranking;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import info.irotocolor.listp.R;

import playmusic.android.fragment.base.BaseFragment;

import tin.app.activitys.RankingFragmentActivity;

public class ItunesGenreListFragment extends BaseFragment {

	public static final String TAG = ItunesGenreListFragment.class
			.getSimpleName();
	private ListView listView;

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(final AdapterView<?> parent, View view,
				int position, long id) {
			final int[] values = getResources().getIntArray(
					R.array.itunes_genre_code_list);
			int code;
			// The row position is used directly as an index into the code array, so a position
			// outside the array falls back to code 0.
			if (position >= 0 && position < values.length) {
				code = values[position];
			} else {
				code = 0;
			}
			Intent intent = new Intent(getActivity(),
					RankingFragmentActivity.class);
			intent.putExtra("useFragment", true);
			intent.putExtra("setTitle", true);
			// Type 0 equals ItunesRankingFragment.TYPE_TRACK_LIST, so the started screen shows a
			// track chart for the chosen genre.
			intent.putExtra("type", 0);
			intent.putExtra("genreCode", code);
			startActivity(intent);
		}
	};

	public ItunesGenreListFragment() {
	}

	public static ItunesGenreListFragment newInstance() {
		ItunesGenreListFragment f = new ItunesGenreListFragment();

		// The bundle is empty but still set, so getArguments() on the new fragment is non-null.
		Bundle args = new Bundle();
		f.setArguments(args);

		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_itunes_genre_list,
				container, false);
		listView = (ListView) view.findViewById(R.id.listview);
		listView.setOnItemClickListener(itemClickListener);

		return view;
	}
}
