/*
 * Builds a POST request to the Nicovideo search API. The JSON body carries the query, services,
 * searched fields, returned fields (join), optional filters, sort settings, and a paging offset
 * and size. build assembles the body from the current settings and pairs it with a NicovideoApi
 * that parses the response, creating one from from and size if none was set. Setters chain and may
 * be called in any order. Each build captures the settings as they are at that moment, so the
 * builder can be reused.
 */
package playmusic.android.network;

import com.android.volley.Request;
import com.android.volley.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import playmusic.android.entity.VideoPage;
import playmusic.android.search.NicovideoApi;

public class NicoSearchBuilder implements RequestBuilder {
	private String query;
	
	/**
	 * Defaults: search the "video" service, match title, description and tags, and return 20 hits.
	 * service, search, join, issuer and reason have no setters, so these values are fixed.
	 */
	private String[] service = new String[]{"video"};
	private String[] search = new String[]{ "title", "description", "tags" };
	private int size = 20;
	
	private String sortBy;
	private boolean ascending;
	
	private String issuer = "sp";
	private String reason = "default";
	private NicovideoApi paging;
	
	private String[] join = new String[] {
			"cmsid",
			"title",
			"description",
			"thumbnail_url",
			"view_counter",
			"comment_counter",
			"mylist_counter",
			"length_seconds",
			"start_time"
	};
	
	/**
	 * Offset of the first hit to return; defaults to 0.
	 */
	private int from;
	private NicoFilter[] filters = null;
	
	public Response.Listener<VideoPage> listener;
	public Response.ErrorListener errorListener;

	public NicoSearchBuilder(Response.Listener<VideoPage> listener, Response.ErrorListener errorListener) {
		this.listener = listener;
		this.errorListener = errorListener;
	}
	
	private String baseUrl() {
		return "http://api.search.nicovideo.jp/api/";
	}

	private JSONObject buildBody() {
		JSONObject body = new JSONObject();
		
		try {
			// In org.json, put with a null value leaves the key out. So a null query omits
			// "query", and a null sortBy on the line further down omits "sort_by".
			body.put("query", query);
			
			if (service != null) {
				JSONArray array = new JSONArray();
				for (String s : service) {
					array.put(s);
				}
				
				body.put("service", array);
			}
			
			if (search != null) {
				JSONArray array = new JSONArray();
				for (String s : search) {
					array.put(s);
				}
				body.put("search", array);
			}

			if (join != null) {
				JSONArray array = new JSONArray();
				for (String s : join) {
					array.put(s);
				}
				body.put("join", array);
			}
			
			// Each NicoFilter contributes its own toJson object. A null array omits "filters"
			// entirely.
			if (filters != null) {
				JSONArray array = new JSONArray();
				for (NicoFilter f : filters) {
					array.put(f.toJson());
				}
				body.put("filters", array);
			}
			
			body.put("sort_by", sortBy);
			
			// The default, ascending false, sends "desc".
			body.put("order", ascending ? "asc" : "desc");
			body.put("size", size);
			body.put("from", from);
			
			body.put("issuer", issuer);
			body.put("reason", reason);
		} catch (JSONException e) {
			// Any JSONException becomes an unchecked exception out of build, so no request is made
			// with a partly built body.
			throw new RuntimeException("json create failed", e);
		}
		
		return body;
	}

	@Override
	public Request<?> build() {
		String url = baseUrl();
		JSONObject body = buildBody();
		// A local copy leaves the paging field untouched. If none was set, each build creates a
		// new NicovideoApi from the current values; for example, setFrom(40).setSize(20) gives new
		// NicovideoApi(40, 20). A NicovideoApi given to setPaging is used as-is, whatever from and
		// size are.
		NicovideoApi paging = this.paging;
		
		if (paging == null) {
			paging = new NicovideoApi(from, size);
		}
		
		return new NicoSearchRequest(url, body, listener, errorListener, paging);
	}

	public NicoSearchBuilder setFrom(int from) {
		this.from = from;
		return this;
	}
	
	public NicoSearchBuilder setQuery(String query) {
		this.query = query;
		return this;
	}
	
	public NicoSearchBuilder setPaging(NicovideoApi paging) {
		this.paging = paging;
		return this;
	}
	
	public NicoSearchBuilder setAscending(boolean ascending) {
		this.ascending = ascending;
		return this;
	}
	
	public NicoSearchBuilder setFilters(NicoFilter[] filters) {
		this.filters = filters;
		return this;
	}
	
	public NicoSearchBuilder setSize(int size) {
		this.size = size;
		return this;
	}
	
	public NicoSearchBuilder setSortBy(String sortBy) {
		this.sortBy = sortBy;
		return this;
	}
}
