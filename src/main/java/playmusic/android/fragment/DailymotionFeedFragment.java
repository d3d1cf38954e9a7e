package playmusic.android.fragment;

import android.os.Bundle;

import com.android.volley.Request;
import com.android.volley.Response;

import java.util.Date;

import playmusic.android.entity.VideoPage;
import playmusic.android.network.DailymotionSearchBuilder;

/**
 * Dailymotion video lists: the featured videos (type 1) or the most viewed of a period (type 2)
 * of a country and channel (genre), or a search.
 */
public class DailymotionFeedFragment extends BaseVideoListFragment {

	private static final String ARG_TYPE = "type";
	private static final String ARG_COUNTRY_CODE = "countryCode";
	private static final String ARG_PERIOD = "period";
	private static final String ARG_GENRE = "genre";
	private static final String ARG_QUERY = "query";
	private static final String ARG_ORDERBY = "orderby";
	/**
	 * period: today, this_week or all_time.
	 */
	public static DailymotionFeedFragment newInstance(int type, String countryCode, String period,
			String genre) {
		Bundle args = new Bundle();
		args.putInt(ARG_TYPE, type);
		args.putString(ARG_COUNTRY_CODE, countryCode);
		args.putString(ARG_PERIOD, period);
		args.putString(ARG_GENRE, genre);
		DailymotionFeedFragment f = new DailymotionFeedFragment();
		f.setArguments(args);
		return f;
	}

	/**
	 * A search. orderby: relevance, date, viewCount, rating; period: all_time, today, this_week,
	 * this_month. The search form hides the duration for Dailymotion, so it is not sent.
	 */
	public static DailymotionFeedFragment newInstance(String query, String orderby, String duration,
			String period) {
		Bundle args = new Bundle();
		args.putString(ARG_QUERY, query);
		args.putString(ARG_ORDERBY, orderby);
		args.putString(ARG_PERIOD, period);
		DailymotionFeedFragment f = new DailymotionFeedFragment();
		f.setArguments(args);
		return f;
	}

	@Override
	protected Request<?> createRequest(int page, String pageToken,
			Response.Listener<VideoPage> listener, Response.ErrorListener errorListener) {
		Bundle args = getArguments();
		// A search instance stores neither country nor genre, so both read null here.
		DailymotionSearchBuilder builder = new DailymotionSearchBuilder(listener, errorListener)
				.setCountry(args.getString(ARG_COUNTRY_CODE)).setChannel(args.getString(ARG_GENRE))
				.setPage(page).setLimit(PAGE_SIZE);
		// A search instance always holds this key, even for a null query; feed instances never do.
		if (args.containsKey(ARG_QUERY)) {
			String orderby = args.getString(ARG_ORDERBY);
			// Maps the form's order to Dailymotion sorts: date to recent, viewCount to visited,
			// rating to rated, and anything else to relevance.
			builder.setSearch(args.getString(ARG_QUERY)).setSort("date".equals(orderby) ? "recent"
					: "viewCount".equals(orderby) ? "visited" : "rating".equals(orderby) ? "rated" : "relevance");
			Date start = VideoFeedFragment.periodStart(args.getString(ARG_PERIOD));
			// periodStart gives null for all_time; then no creation bound is sent.
			if (start != null) {
				builder.setCreatedAfter(start);
			}
		} else if (args.getInt(ARG_TYPE) == 1) {
			// Type 1 is the featured list, and no sort is set for it.
			builder.setFilters(new String[] { "featured" });
		} else {
			String period = args.getString(ARG_PERIOD);
			// Type 2 sorts by views: today to visited-today, this_week to visited-week, and
			// anything else (all_time) to visited.
			builder.setSort("today".equals(period) ? "visited-today"
					: "this_week".equals(period) ? "visited-week" : "visited");
		}
		return builder.build();
	}
}
