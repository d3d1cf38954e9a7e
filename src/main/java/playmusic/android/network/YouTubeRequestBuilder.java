/*
 * Builds a YouTube Data API v3 videos-list request. Settings are collected through chained
 * setters, and buildUrl turns them into query parameters. buildRequest, and build, which calls it,
 * wrap that URL in a YouTubeVideosRequest together with the API key and maxResults. The
 * constructor does not take listeners, so setListener and setErrorListener must be called before
 * building; otherwise null is passed for them.
 */
package playmusic.android.network;

import android.net.Uri;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;

import playmusic.android.entity.VideoPage;

public class YouTubeRequestBuilder implements RequestBuilder {

	private String[] ids;
	private int maxResults = 20;
	private String chart;
	private String regionCode;
	private String pageToken;
	
	private Response.Listener<VideoPage> listener;
	private Response.ErrorListener errorListener;

	/**
	 * Used twice: added to the URL as the key parameter, and passed to YouTubeVideosRequest.
	 */
	private String apiKey;
	
	public YouTubeRequestBuilder(String appKey) {
		apiKey = appKey;
	}
	
	@Override
	public Request build() {
		return buildRequest();
	}
	
	public YouTubeRequestBuilder setMaxResults(int maxResults) {
		this.maxResults = maxResults;
		return this;
	}

	public YouTubeRequestBuilder setErrorListener(Response.ErrorListener errorListener) {
		this.errorListener = errorListener;
		return this;
	}

	public YouTubeRequestBuilder setListener(Response.Listener<VideoPage> listener) {
		this.listener = listener;
		return this;
	}
	
	public YouTubeRequestBuilder setChart(String chart) {
		this.chart = chart;
		return this;
	}

	public YouTubeRequestBuilder setIds(String... ids) {
		this.ids = ids;
		return this;
	}

	public YouTubeRequestBuilder setRegionCode(String regionCode) {
		this.regionCode = regionCode;
		return this;
	}

	public YouTubeVideosRequest buildRequest(){
		String url = buildUrl();
		return new YouTubeVideosRequest(url, apiKey, maxResults, listener, errorListener);
	}

	public String buildUrl() {
		Uri.Builder builder = Uri.parse("https://www.googleapis.com/youtube/v3/videos").buildUpon();

		// Every request asks for the snippet, contentDetails and statistics parts.
		builder.appendQueryParameter("part", "snippet,contentDetails,statistics");
		// Always sent; defaults to 20.
		builder.appendQueryParameter("maxResults", String.valueOf(maxResults));
		builder.appendQueryParameter("key", apiKey);

		// setIds("a", "b") gives id=a,b. ids, chart, regionCode and pageToken are each added only
		// when non-null.
		if (ids != null) {
			builder.appendQueryParameter("id", TextUtils.join(",", ids));
		}
		if (chart != null) {
			builder.appendQueryParameter("chart", chart);
		}
		if (regionCode != null) {
			builder.appendQueryParameter("regionCode", regionCode);
		}
		if (pageToken != null) {
			builder.appendQueryParameter("pageToken", pageToken);
		}

		return builder.build().toString();
	}

	/**
	 * @param pageToken
	 *            the pageToken to set
	 */
	public YouTubeRequestBuilder setPageToken(String pageToken) {
		// A null token, the default, sends no pageToken parameter.
		this.pageToken = pageToken;
		return this;
	}

}
