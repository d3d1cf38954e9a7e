package playmusic.android.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.android.volley.Request;
import com.android.volley.Response;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import playmusic.android.entity.VideoPage;
import playmusic.android.network.NicoFilter;
import playmusic.android.network.NicoRangeFilter;
import playmusic.android.network.NicoSearchBuilder;

/**
 * Niconico videos ranked through the search API: sorted by a counter (the type) among the videos
 * posted in the last days of the period.
 */
public class NicovideoRankingFragment extends BaseVideoListFragment {

	private static final String ARG_TYPE = "type";
	private static final String ARG_PERIOD = "period";
	/**
	 * That is 86,400,000 ms. It is a long, so days * DAY_MILLIS is computed in long and does not
	 * overflow int.
	 */
	private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

	/**
	 * type: the counter to sort by (view_counter...); period: a number of days, 0 for all time.
	 */
	public static Fragment newInstance(String type, String period) {
		Bundle args = new Bundle();
		args.putString(ARG_TYPE, type);
		args.putString(ARG_PERIOD, period);
		NicovideoRankingFragment f = new NicovideoRankingFragment();
		f.setArguments(args);
		return f;
	}

	@Override
	protected Request<?> createRequest(int page, String pageToken,
			Response.Listener<VideoPage> listener, Response.ErrorListener errorListener) {
		NicoSearchBuilder builder = new NicoSearchBuilder(listener, errorListener).setQuery("")
				.setSortBy(getArguments().getString(ARG_TYPE))
				.setFrom((page - 1) * PAGE_SIZE).setSize(PAGE_SIZE);
		// This is null for 0 (all time), and then no filter is sent.
		NicoFilter period = periodFilter(getArguments().getString(ARG_PERIOD));
		if (period != null) {
			builder.setFilters(new NicoFilter[] { period });
		}
		return builder.build();
	}

	/**
	 * The videos posted in the last days of the period, or null for 0 (all time).
	 */
	static NicoFilter periodFilter(String period) {
		// Throws NumberFormatException for a null or non-numeric period.
		int days = Integer.parseInt(period);
		if (days <= 0) {
			return null;
		}
		// Start times are written as the API gives them, "yyyy-MM-dd HH:mm:ss".
		String from = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)
				.format(new Date(System.currentTimeMillis() - days * DAY_MILLIS));
		// For example, period "7" gives a start 604,800,000 ms before now, formatted in the
		// device's default time zone.
		return new NicoRangeFilter("start_time", from);
	}
}
