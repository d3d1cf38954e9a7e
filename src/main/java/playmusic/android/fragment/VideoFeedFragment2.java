package playmusic.android.fragment;

import android.os.Bundle;

import com.android.volley.Request;
import com.android.volley.Response;

import playmusic.android.entity.VideoPage;
import playmusic.android.network.DailymotionSearchBuilder;

/**
 * Dailymotion video lists: the featured videos (type 1) or the most viewed of a period (type 2)
 * of a country and channel (genre).
 */
public class VideoFeedFragment2 extends BaseVideoListFragment {

	private static final String ARG_TYPE = "type";
	private static final String ARG_COUNTRY_CODE = "countryCode";
	private static final String ARG_PERIOD = "period";
	private static final String ARG_GENRE = "genre";

	/**
	 * period: today, this_week or all_time.
	 */
	public static VideoFeedFragment2 newInstance(int type, String countryCode, String period,
			String genre) {
		Bundle args = new Bundle();
		args.putInt(ARG_TYPE, type);
		args.putString(ARG_COUNTRY_CODE, countryCode);
		args.putString(ARG_PERIOD, period);
		args.putString(ARG_GENRE, genre);
		VideoFeedFragment2 f = new VideoFeedFragment2();
		f.setArguments(args);
		return f;
	}

	@Override
	protected Request<?> createRequest(int page, String pageToken,
			Response.Listener<VideoPage> listener, Response.ErrorListener errorListener) {
		Bundle args = getArguments();
		DailymotionSearchBuilder builder = new DailymotionSearchBuilder(listener, errorListener)
				.setCountry(args.getString(ARG_COUNTRY_CODE)).setChannel(args.getString(ARG_GENRE))
				.setPage(page).setLimit(PAGE_SIZE);
		if (args.getInt(ARG_TYPE) == 1) {
			builder.setFilters(new String[] { "featured" });
		} else {
			String period = args.getString(ARG_PERIOD);
			builder.setSort("today".equals(period) ? "visited-today"
					: "this_week".equals(period) ? "visited-week" : "visited");
		}
		return builder.build();
	}
}
