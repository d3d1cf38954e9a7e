/*
 * Decodes an HTTP body with the charset from the response and hands the text to a DailymotionApi,
 * which builds a VideoPage. The caller chooses the HTTP method. Any exception during decoding or
 * parsing becomes a ParseError for the error listener. Success reaches the listener through
 * deliverResponse and then deliverVideo.
 */
package playmusic.android.network;

import android.os.SystemClock;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import playmusic.android.entity.VideoPage;
import playmusic.android.search.DailymotionApi;

/**
 * HTTPでbyte[]で取得して、指定のVideoParserでVideoPageにしてListenerに渡す
 */
public class ParsedVideoRequest extends Request<VideoPage> {
	private static final String TAG = ParsedVideoRequest.class.getSimpleName();

	private Response.Listener<VideoPage> listener;
	private DailymotionApi parser;
	
	public ParsedVideoRequest(int method, String url, Response.Listener<VideoPage> listener, Response.ErrorListener errorListener, DailymotionApi parser) {
		super(method, url, errorListener);
		this.listener = listener;
		this.parser = parser;
	}

	@Override
	protected Response<VideoPage> parseNetworkResponse(NetworkResponse response) {
		try {
			// Returns the Content-Type charset, or UTF-8 if none is named. The null check below
			// also covers a null return.
			String charset = HttpHeaderParser.parseCharset(response.headers, "UTF-8");
			
			if (charset == null) {
				charset = "UTF-8";
			}
			
			// If the header names a charset the platform does not support, this throws. The catch
			// below turns that into a ParseError.
			String result = new String(response.data, charset);

			SystemClock.uptimeMillis();
			// DailymotionSearchBuilder gives the parser the same field list it put in the URL, so
			// the parser expects the fields that were actually requested.
			VideoPage parseResult = parser.parseVideoPage(result);
			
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
