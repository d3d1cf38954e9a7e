/*
 * Lists artists fetched from a web API and opens related videos for the tapped artist.
 * onCreateView builds the adapter and list, then loadArtists sends a tagged Volley request on the
 * shared queue and shows the progress indicator. The response listener appends every returned item
 * to the adapter, the error listener only hides the indicator, and onDestroy cancels requests
 * still carrying this fragment as tag. A tap either pushes a RelatedVideoFragment or starts
 * RelatedVideoActivity, chosen by the useFragment argument.
 */
package playmusic.android.fragment.ranking;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import info.irotocolor.listp.R;

import java.util.List;

import common.volley.ImageLoaderFactory;
import playmusic.android.AppConfig;
import playmusic.android.entity.NameId;
import playmusic.android.fragment.RelatedVideoFragment;
import playmusic.android.fragment.base.BaseFragment;
import playmusic.android.activity.RelatedVideoActivity;
import playmusic.android.network.InitialListRequest;
import playmusic.android.widget.ArtistAdapter;

public class ArtistsFragment extends BaseFragment {

	private static final String TAG = ArtistsFragment.class.getSimpleName();

	public static final String KEY_USE_FRAGMENT = "useFragment";
	public static final String KEY_SET_TITLE = "setTitle";
	/**
	 * Neither of these two keys is written by newInstance; loadArtists falls back to the device
	 * language and to false when they are absent.
	 */
	public static final String KEY_JAPANESE_ONLY = "japaneseOnly";
	public static final String KEY_LANGUAGE = "language";

	private StickyListHeadersListView listView;
	ArtistAdapter adapter;
	private RequestQueue requestQueue;

	public static ArtistsFragment newInstance(boolean useFragment, boolean setTitle) {
		ArtistsFragment f = new ArtistsFragment();
		Bundle args = new Bundle();
		args.putBoolean(KEY_USE_FRAGMENT, useFragment);
		args.putBoolean(KEY_SET_TITLE, setTitle);
		f.setArguments(args);
		return f;
	}

	public static ArtistsFragment createDefault() {
		return newInstance(false, false);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The queue comes from a shared factory, so requests from other screens may sit in it too;
		// onDestroy relies on the tag to tell them apart.
		requestQueue = ImageLoaderFactory.getRequestQueue(getActivity(), AppConfig.REQUEST_QUEUE_OPTION);

		adapter = new ArtistAdapter(getActivity(), 
				android.R.layout.simple_list_item_1, 
				android.R.id.text1);

		View rootView = inflater.inflate(R.layout.fragment_artists, container, false);
		listView = (StickyListHeadersListView) rootView.findViewById(R.id.listview);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);

		updateTitle();
		loadArtists();

		return rootView;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		updateTitle();
	}

	@Override
	public String getScreenName() {
		return "Artists";
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The queue is shared: only this fragment's artist request is cancelled.
		requestQueue.cancelAll(new RequestQueue.RequestFilter() {
			@Override
			public boolean apply(Request<?> request) {
				return request.getTag() == ArtistsFragment.this;
			}
		});
	}

	private void updateTitle() {
		ActionBar actionBar = null;
		if (getSherlockActivity() != null) {
			actionBar = getSherlockActivity().getSupportActionBar();
		}
		if (getArguments().getBoolean(KEY_SET_TITLE, false)) {
			if (actionBar != null) {
				actionBar.setTitle(R.string.artists_sorted_by_initial);
			}
		}
	}

	private void loadArtists() {
		Bundle args = getArguments();
		// An empty or missing language argument is replaced by the device locale's language code.
		String language = args.getString(KEY_LANGUAGE);
		if (TextUtils.isEmpty(language)) {
			language = getResources().getConfiguration().locale.getLanguage();
		}
		boolean japaneseOnly = args.getBoolean(KEY_JAPANESE_ONLY, false);

		Uri.Builder urlBuilder = Uri.parse("http://music-api.example/artist/")
				.buildUpon();
		urlBuilder.appendQueryParameter("lang", language);
		// The flag is sent as 1 or 0; with no argument the default false yields japanese_only=0.
		urlBuilder.appendQueryParameter("japanese_only", japaneseOnly ? "1" : "0");

		String url = urlBuilder.build().toString();
		InitialListRequest request = new InitialListRequest(url,
				responseListener, errorListener);
		// Tagging with the fragment instance is what lets onDestroy pick out this request by
		// identity.
		request.setTag(this);
		requestQueue.add(request);
		// Turned off again in both the response and the error listener, so either outcome ends the
		// indicator.
		getSherlockActivity().setSupportProgressBarIndeterminateVisibility(true);
	}

	private Response.Listener<List<NameId>> responseListener = new Response.Listener<List<NameId>>() {
		@Override
		public void onResponse(List<NameId> data) {
			getSherlockActivity().setSupportProgressBarIndeterminateVisibility(false);
			// A null list leaves the adapter unchanged; items are appended, so any rows already
			// present stay in front of the new ones.
			if (data != null) {
				for (NameId artistItem : data) {
					adapter.add(artistItem);
				}
			}
		}
	};

	private Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			getSherlockActivity().setSupportProgressBarIndeterminateVisibility(false);
		}
	};

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
			NameId item = adapter.getItem(pos);

			// With useFragment the related-video screen replaces the container R.id.fragment in
			// the host's fragment manager and goes on the back stack so Back returns to this list;
			// otherwise a separate activity is started with the whole item.
			if (getArguments().getBoolean(KEY_USE_FRAGMENT, false)) {
				RelatedVideoFragment fragment = RelatedVideoFragment.newArtistInstance(item.label);
				getFragmentManager().beginTransaction()
					.addToBackStack(null)
					.replace(R.id.fragment, fragment)
					.commit();
			} else {
				RelatedVideoActivity.startForArtist(getActivity(), item);
			}
		}
	};
}
