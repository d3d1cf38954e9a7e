package playmusic.android.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;

import info.irotocolor.listp.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import playmusic.android.entity.VideoPage;
import playmusic.android.network.GoogleSearchBuilder;
import playmusic.android.network.JsonVideoRequest;
import playmusic.android.network.YouTubeRequestBuilder;
import playmusic.android.util2.YoutubeSearchUris;

/**
 * YouTube video lists: the popular chart of a region, a channel's uploads, a query with its
 * filters; or a full search on Google's video search.
 */
public class VideoFeedFragment extends BaseVideoListFragment {

	private static final String ARG_TYPE = "type";
	private static final String ARG_COUNTRY_CODE = "countryCode";
	private static final String ARG_CHANNEL_ID = "channelId";
	private static final String ARG_FEED_LINK_URL = "feedLinkUrl";
	private static final String ARG_QUERY = "query";
	private static final String ARG_ORDERBY = "orderby";
	private static final String ARG_DURATION = "duration";
	private static final String ARG_PERIOD = "period";
	private static final String ARG_HINT = "hint";
	private static final int TYPE_POPULAR = 1;
	private static final int TYPE_CHANNEL = 2;
	private static final int TYPE_QUERY = 3;
	private static final int TYPE_FULL_SEARCH = 4;
	/**
	 * Kept long: 30 days is 2,592,000,000 ms, which is past the int limit of 2,147,483,647.
	 */
	private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

	/**
	 * Puts the type into the bundle it is given; each factory passes a new bundle.
	 */
	private static VideoFeedFragment newInstance(int type, Bundle args) {
		args.putInt(ARG_TYPE, type);
		VideoFeedFragment f = new VideoFeedFragment();
		f.setArguments(args);
		return f;
	}

	/**
	 * The API keeps one popular chart per region: the rank type and period choose no other.
	 */
	public static VideoFeedFragment newPopularInstance(int rankType, String countryCode, String period) {
		Bundle args = new Bundle();
		args.putString(ARG_COUNTRY_CODE, countryCode);
		return newInstance(TYPE_POPULAR, args);
	}

	/**
	 * The channel's uploads by its id, else from its feed link.
	 */
	public static VideoFeedFragment newChannelInstance(String channelId, String feedLinkUrl) {
		Bundle args = new Bundle();
		args.putString(ARG_CHANNEL_ID, channelId);
		args.putString(ARG_FEED_LINK_URL, feedLinkUrl);
		return newInstance(TYPE_CHANNEL, args);
	}

	/**
	 * orderby: relevance, date, viewCount, rating; duration: any, short, medium, long; period:
	 * all_time, today, this_week, this_month.
	 */
	public static VideoFeedFragment newQueryInstance(String query, String orderby, String duration,
			String period) {
		Bundle args = new Bundle();
		args.putString(ARG_QUERY, query);
		args.putString(ARG_ORDERBY, orderby);
		args.putString(ARG_DURATION, duration);
		args.putString(ARG_PERIOD, period);
		return newInstance(TYPE_QUERY, args);
	}

	/**
	 * The hint (such as a site) is added to the query; the video search takes no filters, so the
	 * last four are not sent.
	 */
	public static VideoFeedFragment newFullSearchInstance(int source, String hint, String query,
			String orderby, String duration, String period, String option) {
		Bundle args = new Bundle();
		args.putString(ARG_HINT, hint);
		args.putString(ARG_QUERY, query);
		return newInstance(TYPE_FULL_SEARCH, args);
	}

	@Override
	protected Request<?> createRequest(int page, String pageToken,
			Response.Listener<VideoPage> listener, Response.ErrorListener errorListener) {
		Bundle args = getArguments();
		String key = getString(R.string.youtube_api_key);
		YoutubeSearchUris uris = new YoutubeSearchUris(key, PAGE_SIZE);
		// Any type other than the first three takes the full search.
		switch (args.getInt(ARG_TYPE)) {
		case TYPE_POPULAR:
			return new YouTubeRequestBuilder(key).setChart("mostPopular")
					.setRegionCode(args.getString(ARG_COUNTRY_CODE)).setMaxResults(PAGE_SIZE)
					.setPageToken(pageToken).setListener(listener).setErrorListener(errorListener)
					.buildRequest();
		case TYPE_CHANNEL:
			String channelId = args.getString(ARG_CHANNEL_ID);
			// The channel id comes first; the feed link is read only when there is no id.
			Uri feed = channelId != null ? uris.channelVideosUri(channelId)
					: Uri.parse(args.getString(ARG_FEED_LINK_URL));
			return new JsonVideoRequest(withPageToken(feed.buildUpon(), pageToken), listener,
					errorListener);
		case TYPE_QUERY:
			Uri.Builder uri = uris.searchUri(args.getString(ARG_QUERY)).buildUpon();
			// A null or empty value leaves the parameter out.
			appendIfSet(uri, "order", args.getString(ARG_ORDERBY));
			appendIfSet(uri, "videoDuration", args.getString(ARG_DURATION));
			// "all_time", or any unknown period, gives null and sends no publishedAfter.
			appendIfSet(uri, "publishedAfter", publishedAfter(args.getString(ARG_PERIOD)));
			return new JsonVideoRequest(withPageToken(uri, pageToken), listener, errorListener);
		default:
			String query = args.getString(ARG_QUERY);
			String hint = args.getString(ARG_HINT);
			// The video search pages by number rather than by token, and the hint follows the
			// query after a space.
			return new GoogleSearchBuilder(listener, errorListener)
					.setQuery(hint != null ? query + " " + hint : query).setPage(page).build();
		}
	}

	/**
	 * A null or empty token adds nothing.
	 */
	private static String withPageToken(Uri.Builder uri, String pageToken) {
		appendIfSet(uri, "pageToken", pageToken);
		return uri.build().toString();
	}

	private static void appendIfSet(Uri.Builder uri, String name, String value) {
		if (!TextUtils.isEmpty(value)) {
			uri.appendQueryParameter(name, value);
		}
	}

	/**
	 * The start of the period ("today", "this_week" or "this_month"), or null for all time.
	 */
	static Date periodStart(String period) {
		// Counts whole days back from now rather than from the calendar: "this_month" is 30 days
		// before this moment.
		int days;
		if ("today".equals(period)) {
			days = 1;
		} else if ("this_week".equals(period)) {
			days = 7;
		} else if ("this_month".equals(period)) {
			days = 30;
		} else {
			return null;
		}
		return new Date(System.currentTimeMillis() - days * DAY_MILLIS);
	}

	/**
	 * The start of the period in UTC, or null for all time.
	 */
	private static String publishedAfter(String period) {
		Date start = periodStart(period);
		if (start == null) {
			return null;
		}
		// A new formatter on each call, since SimpleDateFormat is not thread-safe. The English
		// locale keeps the digits ASCII whatever the device's language.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ENGLISH);
		// The pattern writes a literal Z, so the time has to be in UTC for that label to hold.
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.format(start);
	}
}
