package playmusic.android.fragment;

import android.net.Uri;
import android.os.Bundle;

import com.android.volley.Request;
import com.android.volley.Response;

import info.irotocolor.listp.R;

import playmusic.android.entity.VideoPage;
import playmusic.android.network.JsonVideoRequest;
import playmusic.android.util2.YoutubeSearchUris;

/**
 * Videos found on YouTube for a track (its title and artist) or for an artist.
 */
public class RelatedVideoFragment extends BaseVideoListFragment {

	private static final String ARG_QUERY = "query";

	public static RelatedVideoFragment newTrackInstance(String title, String artist) {
		// For example, "Song" and "Band" give the query "Song Band".
		return newQueryInstance(title + " " + artist);
	}

	public static RelatedVideoFragment newArtistInstance(String artistName) {
		return newQueryInstance(artistName);
	}

	private static RelatedVideoFragment newQueryInstance(String query) {
		Bundle args = new Bundle();
		args.putString(ARG_QUERY, query);
		RelatedVideoFragment f = new RelatedVideoFragment();
		f.setArguments(args);
		return f;
	}

	@Override
	protected Request<?> createRequest(int page, String pageToken,
			Response.Listener<VideoPage> listener, Response.ErrorListener errorListener) {
		// Each request asks for PAGE_SIZE results.
		Uri.Builder uri = new YoutubeSearchUris(getString(R.string.youtube_api_key), PAGE_SIZE)
				.searchUri(getArguments().getString(ARG_QUERY)).buildUpon();
		// The token is null for the first page. Later pages use the token from the previous reply,
		// and the page number is not used.
		if (pageToken != null) {
			uri.appendQueryParameter("pageToken", pageToken);
		}
		return new JsonVideoRequest(uri.build().toString(), listener, errorListener);
	}
}
