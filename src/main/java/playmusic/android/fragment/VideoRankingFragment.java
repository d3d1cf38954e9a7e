package playmusic.android.fragment;

import android.os.Bundle;

import com.android.volley.Request;
import com.android.volley.Response;

import java.util.ArrayList;
import java.util.List;

import playmusic.android.entity.VideoPage;
import playmusic.android.network.NicoFilter;
import playmusic.android.network.NicoRangeFilter;
import playmusic.android.network.NicoSearchBuilder;

/**
 * Niconico search results: the query's videos sorted by a field of the search API, within a length
 * (any, short, long) and a period (days, 0 for all time).
 */
public class VideoRankingFragment extends BaseVideoListFragment {

	private static final String ARG_QUERY = "query";
	private static final String ARG_SORT = "sort";
	private static final String ARG_DURATION = "duration";
	private static final String ARG_PERIOD = "period";

	public static VideoRankingFragment newInstance(String query, String sort, String duration,
			String period) {
		Bundle args = new Bundle();
		args.putString(ARG_QUERY, query);
		args.putString(ARG_SORT, sort);
		args.putString(ARG_DURATION, duration);
		args.putString(ARG_PERIOD, period);
		VideoRankingFragment f = new VideoRankingFragment();
		f.setArguments(args);
		return f;
	}

	@Override
	protected Request<?> createRequest(int page, String pageToken,
			Response.Listener<VideoPage> listener, Response.ErrorListener errorListener) {
		Bundle args = getArguments();
		List<NicoFilter> filters = new ArrayList<NicoFilter>();
		// Short is under 5 minutes, long over 20, as on the site's own search.
		if ("short".equals(args.getString(ARG_DURATION))) {
			// Both bounds are included: a video of exactly 300 s counts as short, and one of
			// exactly 1200 s counts as long.
			filters.add(new NicoRangeFilter("length_seconds", null, 300));
		} else if ("long".equals(args.getString(ARG_DURATION))) {
			filters.add(new NicoRangeFilter("length_seconds", 1200, null));
		}
		// Only a period that gives a filter adds one; all time adds none.
		NicoFilter period = NicovideoRankingFragment.periodFilter(args.getString(ARG_PERIOD));
		if (period != null) {
			filters.add(period);
		}
		// Pages start at 1: page 1 starts at 0, page 3 at 2 * PAGE_SIZE. An empty filter list is
		// passed as null.
		return new NicoSearchBuilder(listener, errorListener).setQuery(args.getString(ARG_QUERY))
				.setSortBy(args.getString(ARG_SORT)).setFrom((page - 1) * PAGE_SIZE).setSize(PAGE_SIZE)
				.setFilters(filters.isEmpty() ? null : filters.toArray(new NicoFilter[filters.size()]))
				.build();
	}
}
