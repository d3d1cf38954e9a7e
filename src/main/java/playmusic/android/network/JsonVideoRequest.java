/*
 * Sends a GET for JSON and parses the body into a VideoPage with a JsonVideoParser. The body is
 * always decoded as UTF-8, whatever the headers say. Any exception during decoding or parsing
 * becomes a ParseError. A result reaches the listener through deliverResponse and then
 * deliverVideo.
 */
package playmusic.android.network;

import android.os.SystemClock;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import playmusic.android.entity.VideoPage;
import playmusic.android.search.JsonVideoParser;

public class JsonVideoRequest extends Request<VideoPage> {
	private static final String TAG = JsonVideoRequest.class.getSimpleName();

	private Response.Listener<VideoPage> listener;
	/**
	 * Created per instance, so two requests never share a parser.
	 */
	private JsonVideoParser parser = new JsonVideoParser();

	public JsonVideoRequest(String url, Response.Listener<VideoPage> listener, Response.ErrorListener errorListener) {
		super(Method.GET, url, errorListener);
		this.listener = listener;
	}

	@Override
	protected Response<VideoPage> parseNetworkResponse(NetworkResponse response) {
		try {
			String result = new String(response.data, "UTF-8");

			SystemClock.uptimeMillis();
			// The parser receives the whole decoded body as one string.
			VideoPage parseResult = parser.parse(result);
			
			return Response.success(parseResult,
				HttpHeaderParser.parseCacheHeaders(response));
		} catch (Exception e) {
			return Response.error(new ParseError(e));
		}
	}

	protected void deliverVideo(VideoPage response) {
		listener.onResponse(response);
	}

	@Override
	protected void deliverResponse(VideoPage response) {
		deliverVideo(response);
	}
}
