package playmusic.android.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import info.irotocolor.listp.R;

import java.util.List;

import common.volley.ImageLoaderFactory;
import playmusic.android.AppConfig;
import playmusic.android.activity.RelatedVideoActivity;
import playmusic.android.entity.Track;
import playmusic.android.fragment.base.BaseFragment;
import playmusic.android.network.ChartRankRequest;
import playmusic.android.network.RankUrlBuilder;
import playmusic.android.util2.ImageLoadHelper;

/**
 * A chart from the chart server: a country's (or a genre's in it) ranks of one range, or a year's.
 * A tap tells the parent fragment when it listens and useFragment is set, else opens the track's
 * related videos.
 */
public class TrackListFragment extends BaseFragment implements AdapterView.OnItemClickListener {

	private static final String ARG_USE_FRAGMENT = "useFragment";
	private static final String ARG_RANK_RANGE = "rankRange";
	private static final String ARG_COUNTRY_CODE = "countryCode";
	private static final String ARG_GENRE_CODE = "genreCode";
	private static final String ARG_YEAR = "year";
	/** Ranks per range: range 2 holds ranks 51 to 100. */
	private static final int RANGE_SIZE = 50;

	ListView listView;
	TextView emptyView;
	ArrayAdapter<Track> adapter;
	private RequestQueue requestQueue;

	/**
	 * rankRange is 1 to 4; a genreCode of 0 is the country's whole chart.
	 */
	public static TrackListFragment newRankInstance(int rankRange, String countryCode,
			int genreCode, boolean useFragment) {
		Bundle args = new Bundle();
		args.putInt(ARG_RANK_RANGE, rankRange);
		args.putString(ARG_COUNTRY_CODE, countryCode);
		args.putInt(ARG_GENRE_CODE, genreCode);
		args.putBoolean(ARG_USE_FRAGMENT, useFragment);
		TrackListFragment f = new TrackListFragment();
		f.setArguments(args);
		return f;
	}

	public static TrackListFragment newYearInstance(int year, boolean useFragment) {
		Bundle args = new Bundle();
		args.putInt(ARG_YEAR, year);
		args.putBoolean(ARG_USE_FRAGMENT, useFragment);
		TrackListFragment f = new TrackListFragment();
		f.setArguments(args);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_video_list, container, false);
		// Requests are tagged with this fragment in loadTracks, so onDestroyView can cancel them
		// on this queue.
		requestQueue = ImageLoaderFactory.getRequestQueue(getActivity(), AppConfig.REQUEST_QUEUE_OPTION);
		adapter = new TrackAdapter(getActivity(),
				ImageLoaderFactory.create(getActivity(), AppConfig.CACHE_NAME));
		listView = (ListView) view.findViewById(R.id.listview);
		emptyView = (TextView) view.findViewById(R.id.text_empty);
		listView.setEmptyView(emptyView);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		// A new, empty adapter is made with each view, so the tracks load again when the view is
		// made again.
		loadTracks();
		return view;
	}

	@Override
	public void onDestroyView() {
		// Stops pending answers from reaching the listeners once the views they write to are gone.
		requestQueue.cancelAll(this);
		super.onDestroyView();
	}

	private void loadTracks() {
		Bundle args = getArguments();
		RankUrlBuilder builder;
		// Only newYearInstance puts a year, so that key alone tells the two kinds apart.
		if (args.containsKey(ARG_YEAR)) {
			builder = new RankUrlBuilder(RankUrlBuilder.RANK_YEAR_TYPE, listener, errorListener)
					.setYear(args.getInt(ARG_YEAR));
		} else {
			builder = new RankUrlBuilder(RankUrlBuilder.RANK_TYPE, listener, errorListener)
					.setCountryCode(args.getString(ARG_COUNTRY_CODE));
			// Genre 0 sends no genre, which gives the country's whole chart.
			int genre = args.getInt(ARG_GENRE_CODE, 0);
			if (genre != 0) {
				builder.setGenre(genre);
			}
		}
		ChartRankRequest request = builder.build();
		// The tag is what cancelAll in onDestroyView matches.
		request.setTag(this);
		requestQueue.add(request);
		// Stays on until the listener or the error listener turns it off.
		getSherlockActivity().setSupportProgressBarIndeterminateVisibility(true);
	}

	private Response.Listener<List<Track>> listener = new Response.Listener<List<Track>>() {
		@Override
		public void onResponse(List<Track> tracks) {
			getSherlockActivity().setSupportProgressBarIndeterminateVisibility(false);
			// Range 0 is the default for a year instance. Range 3 keeps ranks above 100 and at
			// most 150: 101 to 150.
			int range = getArguments().getInt(ARG_RANK_RANGE, 0);
			for (Track track : tracks) {
				// A year chart has no range: all its ranks are shown.
				if (range == 0 || track.rank > (range - 1) * RANGE_SIZE
						&& track.rank <= range * RANGE_SIZE) {
					adapter.add(track);
				}
			}
			// Set only once loading is done, so an empty result (or a range with no ranks) shows
			// the empty text.
			emptyView.setText(R.string.list_empty);
		}
	};

	private Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			getSherlockActivity().setSupportProgressBarIndeterminateVisibility(false);
			emptyView.setText(R.string.list_load_failed);
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Track track = adapter.getItem(position);
		Fragment parentFragment = getParentFragment();
		// Needs both the flag and a listening parent; with either one missing, the related videos
		// open instead.
		if (getArguments().getBoolean(ARG_USE_FRAGMENT, false)
				&& parentFragment instanceof OnEntityClickListener) {
			((OnEntityClickListener) parentFragment).onEntitySelected(track);
		} else {
			RelatedVideoActivity.startForVideo(getActivity(), track);
		}
	}

	/**
	 * Each row shows "rank. title", such as "51. title", with the artist below it.
	 */
	static class TrackAdapter extends ArrayAdapter<Track> {
		private final ImageLoader imageLoader;

		TrackAdapter(Context context, ImageLoader imageLoader) {
			super(context, R.layout.element_list_item);
			this.imageLoader = imageLoader;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			// Inflates only when there is no row to reuse; a reused row gets all three fields
			// written again.
			if (view == null) {
				view = LayoutInflater.from(getContext()).inflate(R.layout.element_list_item, parent, false);
			}
			Track track = getItem(position);
			((TextView) view.findViewById(R.id.text_title)).setText(track.rank + ". " + track.title);
			((TextView) view.findViewById(R.id.text_subtitle)).setText(track.artist);
			ImageLoadHelper.loadImage(imageLoader,
					(NetworkImageView) view.findViewById(R.id.image_thumbnail), track.imageUrl);
			return view;
		}
	}
}
