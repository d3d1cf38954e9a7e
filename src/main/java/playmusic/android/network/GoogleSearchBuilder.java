/*
 * Builds a request for one page of Google video-search results for a query, returning a
 * GoogleSearchRequest that scrapes the HTML. build and buildRequest produce the same request;
 * buildRequest returns the concrete type. A query must be set before building.
 */
package playmusic.android.network;

import android.net.Uri;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;

import playmusic.android.entity.VideoPage;

public class GoogleSearchBuilder implements RequestBuilder {
	
	private static final String BASE_URL = "https://www.google.co.jp/search?";
	
	private String query;
	/**
	 * There is no setter, so this stays 50. It sets both the num parameter and the size of the
	 * page offset.
	 */
	private int resultCount = 50;
	private int page = 1;
	
	private Response.Listener<VideoPage> listener;
	private Response.ErrorListener errorListener;
	
	public GoogleSearchBuilder(Response.Listener<VideoPage> listener, Response.ErrorListener errorListener) {
		this.listener = listener;
		this.errorListener = errorListener;
	}

	@Override
	public Request build() {
		return buildRequest();
	}
	
	public GoogleSearchBuilder setPage(int page) {
		this.page = page;
		return this;
	}
	
	public GoogleSearchBuilder setQuery(String query) {
		this.query = query;
		return this;
	}
	
	/**
	 * Google検索
	 */
	public GoogleSearchRequest buildRequest() {
		Uri.Builder builder = Uri.parse(BASE_URL).buildUpon();
		builder.appendQueryParameter("tbm", "vid");
		builder.appendQueryParameter("hl", "en");
		builder.appendQueryParameter("gbv", "1");
		
		// A null or empty query throws IllegalArgumentException before any request object is
		// created.
		if (TextUtils.isEmpty(query)) {
			throw new IllegalArgumentException("query is empty");
		}
		
		builder.appendQueryParameter("q", query);
		builder.appendQueryParameter("num", String.valueOf(resultCount));
		
		// Page 1 sends no start; start is the offset of the page's first result.
		if (page > 1) {
			// With 50 results per page, page 3 gives start=100. Page 1, 0 or a negative page sends
			// no start at all.
			builder.appendQueryParameter("start", String.valueOf((page - 1) * resultCount));
		}
		
		String url = builder.build().toString();
		
		return new GoogleSearchRequest(url, listener, errorListener);
	}
}
