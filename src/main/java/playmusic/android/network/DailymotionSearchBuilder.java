/*
 * Builds a Dailymotion video-list GET request and pairs it with a DailymotionApi parser that knows
 * which fields were requested. Callers either set individual criteria through the chained setters,
 * or pass a complete URL to setUrl. build calls buildUrl, which wraps each setting in a QueryParam
 * and appends the non-null ones, then returns a ParsedVideoRequest. The fields array is state
 * shared between the two steps: buildUrl can replace it with the fields already named in a
 * supplied URL, and build then hands that same array to the parser, so parsing matches what was
 * asked for.
 */
package playmusic.android.network;

import android.net.Uri;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import playmusic.android.entity.VideoPage;
import playmusic.android.search.DailymotionApi;

/**
 * DailymotionApi検索リクエスト生成
 */
public class DailymotionSearchBuilder implements RequestBuilder {
	public static final String BASE_URL = "https://api.dailymotion.com/videos?";
	/**
	 * Used by QueryParam to render Date parameters as "yyyy-MM-dd HH:mm:ss". No time zone is set,
	 * so the device's default time zone applies.
	 */
	static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);

	/**
	 * When set, the per-criterion fields below are ignored. Only fields, page and limit are added
	 * to this URL.
	 */
	private String url;
	
	public String channel;
	public Date createdAfter;
	public Date createdBefore;
	public String[] filters;
	public String language;
	public Date modifiedAfter;
	public Date modifiedBefore;
	public String owner;
	/**
	 * This is a primitive, so in parameter mode "private" is always sent, as "true" or "false".
	 */
	public boolean privateOnly;
	public String search;
	public String sort;
	public String[] strongTags;
	// region
	public String country;

	// result
	public String[] fields = new String[] { 
			"id", 
			"title", 
			"owner.id", 
			"owner.screenname",
			"duration", 
			"thumbnail_120_url", 
			"views_total",
			"description",
			"created_time",
			"modified_time" 
	};
	/**
	 * page and limit are appended in both modes as decimal strings, by default page 1 with 20
	 * results.
	 */
	public int page = 1;
	public int limit = 20;

	public Response.Listener<VideoPage> listener;
	public Response.ErrorListener errorListener;

	public DailymotionSearchBuilder(Response.Listener<VideoPage> listener, Response.ErrorListener errorListener) {
		this.listener = listener;
		this.errorListener = errorListener;
	}

	private String buildUrl() {
		List<QueryParam> params = new ArrayList<QueryParam>();

		boolean appendFields = true;
		Uri.Builder builder;
		// Reusing a caller's URL keeps all of its existing query parameters. If it already names
		// fields, such as fields=id,title, that list replaces this.fields and is not appended a
		// second time. The replacement persists for later builds on this builder. An empty fields
		// value splits into no tokens, so the builder's own list is kept and appended.
		if (url != null) { // Url指定の場合
			Uri orig = Uri.parse(url);
			builder = orig.buildUpon();
			String field = orig.getQueryParameter("fields");
			if (field != null) {
				String[] fieldTokens = TextUtils.split(field, ",");
				if (fieldTokens != null && fieldTokens.length > 0) {
					fields = fieldTokens;
					appendFields = false;
				}
			}
			
		} else { // 各パラメータ指定の場合
			builder = Uri.parse(BASE_URL).buildUpon();
			// Each criterion is wrapped even when null, because QueryParam.appendTo skips null
			// values. Parameters appear in the URL in the order they are added here.
			params.add(new QueryParam(this, "channel", channel));
			params.add(new QueryParam(this, "country", country));
			params.add(new QueryParam(this, "created_after", createdAfter));
			params.add(new QueryParam(this, "created_before", createdBefore));
			params.add(new QueryParam(this, "filters", filters));
			params.add(new QueryParam(this, "language", language));
			params.add(new QueryParam(this, "modified_after", modifiedAfter));
			params.add(new QueryParam(this, "modified_before", modifiedBefore));
			params.add(new QueryParam(this, "owner", owner));
			params.add(new QueryParam(this, "private", privateOnly));
			params.add(new QueryParam(this, "search", search));
			params.add(new QueryParam(this, "sort", sort));
			params.add(new QueryParam(this, "strongtags", strongTags));
		}
		
		// If fields is null, QueryParam adds nothing, and build leaves the parser with its own
		// default field list.
		if (appendFields) {
			params.add(new QueryParam(this, "fields", fields));
		}
		params.add(new QueryParam(this, "page", page));
		params.add(new QueryParam(this, "limit", limit));

		for (QueryParam p : params) {
			p.appendTo(builder);
		}

		return builder.build().toString();
	}

	@Override
	public Request<?> build() {
		// buildUrl must run before the parser is set up, because it may overwrite fields with the
		// list taken from a supplied URL.
		String url = buildUrl();

		DailymotionApi parser = new DailymotionApi();
		if (fields != null) {
			parser.videoFields = fields;
		}
		// The request is always a GET. The parser decides how the response becomes a VideoPage.
		return new ParsedVideoRequest(Request.Method.GET, url, listener, errorListener, parser);
	}

	/**
	 * @param page
	 *            the page to set
	 */
	public DailymotionSearchBuilder setPage(int page) {
		this.page = page;
		return this;
	}

	/**
	 * Switches buildUrl to URL mode; passing null switches back to building from the individual
	 * criteria.
	 */
	public DailymotionSearchBuilder setUrl(String url) {
		this.url = url;
		return this;
	}

	public DailymotionSearchBuilder setCreatedAfter(Date createdAfter) {
		this.createdAfter = createdAfter;
		return this;
	}

	public DailymotionSearchBuilder setPrivateOnly(boolean privateOnly) {
		this.privateOnly = privateOnly;
		return this;
	}

	/**
	 * A null value means no fields parameter is sent and the parser keeps its default fields.
	 */
	public DailymotionSearchBuilder setFields(String[] fields) {
		this.fields = fields;
		return this;
	}

	/**
	 * @param limit
	 *            the limit to set
	 */
	public DailymotionSearchBuilder setLimit(int limit) {
		this.limit = limit;
		return this;
	}

	public DailymotionSearchBuilder setChannel(String channel) {
		this.channel = channel;
		return this;
	}

	public DailymotionSearchBuilder setCreatedBefore(Date createdBefore) {
		this.createdBefore = createdBefore;
		return this;
	}

	public DailymotionSearchBuilder setFilters(String[] filters) {
		this.filters = filters;
		return this;
	}

	/**
	 * @param country
	 *            the country to set
	 */
	public DailymotionSearchBuilder setCountry(String country) {
		this.country = country;
		return this;
	}

	/**
	 * @param modifiedAfter
	 *            the modifiedAfter to set
	 */
	public DailymotionSearchBuilder setModifiedAfter(Date modifiedAfter) {
		this.modifiedAfter = modifiedAfter;
		return this;
	}

	/**
	 * @param strongTags
	 *            the strongTags to set
	 */
	public DailymotionSearchBuilder setStrongTags(String[] strongTags) {
		this.strongTags = strongTags;
		return this;
	}

	/**
	 * @param language
	 *            the language to set
	 */
	public DailymotionSearchBuilder setLanguage(String language) {
		this.language = language;
		return this;
	}

	/**
	 * @param modifiedBefore
	 *            the modifiedBefore to set
	 */
	public DailymotionSearchBuilder setModifiedBefore(Date modifiedBefore) {
		this.modifiedBefore = modifiedBefore;
		return this;
	}

	/**
	 * @param owner
	 *            the owner to set
	 */
	public DailymotionSearchBuilder setOwner(String owner) {
		this.owner = owner;
		return this;
	}

	/**
	 * @param search
	 *            the search to set
	 */
	public DailymotionSearchBuilder setSearch(String search) {
		this.search = search;
		return this;
	}

	/**
	 * @param sort
	 *            the sort to set
	 */
	public DailymotionSearchBuilder setSort(String sort) {
		this.sort = sort;
		return this;
	}
}
