/*
 * Sends a GET for a chart JSON document and turns its "item" array into a list of Track entries,
 * each with rank, title, artist and an image URL. parseNetworkResponse decodes the body, calls
 * parseJson and wraps the list with the response's cache headers. A JSON or encoding failure
 * becomes a ParseError for the error listener. A successful list reaches the listener through
 * deliverResponse and then deliverList.
 */
package playmusic.android.network;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import playmusic.android.entity.Track;

public class ChartRankRequest extends Request<List<Track>> {

	private Response.Listener<List<Track>> listener;

	public ChartRankRequest(String url, Response.Listener<List<Track>> listener, Response.ErrorListener errorListener) {
		super(Method.GET, url, errorListener);
		this.listener = listener;
	}

	/**
	 * If the "item" key is missing, the result is an empty list, not an error. A malformed root,
	 * or an array entry that is not an object, throws JSONException. Missing fields default
	 * through opt*: rank becomes 0, and title and artist become "".
	 */
	private List<Track> parseJson(String json) throws JSONException {
		JSONObject root = new JSONObject(json);

		JSONArray itemList = root.optJSONArray("item");

		List<Track> result = new ArrayList<Track>();
		if (itemList != null) {
			int length = itemList.length();
			for (int i = 0; i < length; i++) {
				JSONObject jobj = itemList.getJSONObject(i);

				Track track = new Track();
				track.rank = jobj.optInt("rank");
				track.title = jobj.optString("title");
				track.artist = jobj.optString("artist");

				JSONObject image = jobj.optJSONObject("image");
				if (image != null) {
					// Takes the first key present among "60", "medium" and "default". For example,
					// {"medium":"m","default":"d"} yields "m". If none is present, imageUrl is set
					// to null. If there is no image object at all, imageUrl is not assigned.
					String imageUrl = image.optString("60", null);
					if (imageUrl == null) {
						imageUrl = image.optString("medium", null);
					}
					if (imageUrl == null) {
						imageUrl = image.optString("default", null);
					}
					track.imageUrl = imageUrl;
				}

				result.add(track);
			}
		}

		return result;
	}

	@Override
	protected Response<List<Track>> parseNetworkResponse(NetworkResponse response) {
		try {
			// Always decodes as UTF-8, whatever charset the Content-Type header names.
			String json = new String(response.data, "UTF-8");
			List<Track> results = parseJson(json);

			return Response.success(results,
						HttpHeaderParser.parseCacheHeaders(response));
		} catch (JSONException e) {
			return Response.error(new ParseError(e));
		} catch (UnsupportedEncodingException e) {
			return Response.error(new ParseError(e));
		}
	}

    protected void deliverList(List<Track> list) {
        listener.onResponse(list);
    }

	@Override
	protected void deliverResponse(List<Track> response) {
		deliverList(response);
	}
}
