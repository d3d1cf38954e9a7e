/*
 * Sends a GET for one video's JSON, decodes it with the response charset (falling back to UTF-8),
 * and parses it into a single Video with DailymotionApi.parseVideo. In the shown code,
 * DailymotionVideoBuilder creates it with a parser set to the requested fields. Any exception
 * becomes a ParseError. Success reaches the listener through deliverResponse and then
 * deliverVideo.
 */
package playmusic.android.network;

import android.os.SystemClock;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import playmusic.android.entity.Video;
import playmusic.android.search.DailymotionApi;

/**
 * HTTPでbyte[]で取得して、指定のVideoParserでVideoにしてListenerに渡す
 */
public class VideoDetailRequest extends Request<Video> {
	private static final String TAG = VideoDetailRequest.class.getSimpleName();

	private Response.Listener<Video> listener;
	private DailymotionApi parser;
	
	public VideoDetailRequest(String url, Response.Listener<Video> listener, Response.ErrorListener errorListener, DailymotionApi parser) {
		super(Method.GET, url, errorListener);
		this.listener = listener;
		this.parser = parser;
	}

	@Override
	protected Response<Video> parseNetworkResponse(NetworkResponse response) {
		try {
			// Returns the Content-Type charset or UTF-8. An unsupported name makes the String
			// constructor below throw, which ends as a ParseError.
			String charset = HttpHeaderParser.parseCharset(response.headers, "UTF-8");
			
			if (charset == null) {
				charset = "UTF-8";
			}
			
			String result = new String(response.data, charset);

			SystemClock.uptimeMillis();
			// Parses a single video object, unlike parseVideoPage in ParsedVideoRequest, which
			// parses a list.
			Video parseResult = parser.parseVideo(result);
			
			return Response.success(parseResult,
				HttpHeaderParser.parseCacheHeaders(response));
		} catch (Exception e) {
			return Response.error(new ParseError(e));
		}
	}

	protected void deliverVideo(Video response) {
		listener.onResponse(response);
	}

	@Override
	protected void deliverResponse(Video response) {
		deliverVideo(response);
	}
}
