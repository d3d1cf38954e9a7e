/*
 * Sends a prepared JSON body by POST and parses the reply into a VideoPage with the NicovideoApi
 * passed in. Volley reads the payload and its type through getBody and getBodyContentType. The
 * reply is decoded as UTF-8. Any exception becomes a ParseError, and success reaches the listener
 * through deliverResponse and then deliverVideo.
 */
package playmusic.android.network;

import android.os.SystemClock;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import org.json.JSONObject;

import playmusic.android.entity.VideoPage;
import playmusic.android.search.NicovideoApi;

/**
 * HTTPでbyte[]で取得して、指定のVideoParserでVideoPageにしてListenerに渡す
 */
public class NicoSearchRequest extends Request<VideoPage> {
	private static final String TAG = NicoSearchRequest.class.getSimpleName();

	private Response.Listener<VideoPage> listener;
	private NicovideoApi parser;
	
	private JSONObject body;
	
	public NicoSearchRequest(String url, JSONObject body, Response.Listener<VideoPage> listener, Response.ErrorListener errorListener, NicovideoApi parser) {
		// The method is fixed to POST, because Volley only writes getBody for POST, PUT and PATCH.
		super(Method.POST, url, errorListener);
		
		this.listener = listener;
		this.body = body;
		
		this.parser = parser;
	}

	@Override
	protected Response<VideoPage> parseNetworkResponse(NetworkResponse response) {
		try {
			String result = new String(response.data, "UTF-8");

			SystemClock.uptimeMillis();
			// The parser is the paging object from NicoSearchBuilder, so it knows the from and
			// size used for this body.
			VideoPage parseResult = parser.parseResponse(result);
			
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
	
	@Override
	public String getBodyContentType() {
		// Replaces Volley's default form-urlencoded type, so the server reads the body as JSON.
		return "application/json";
	}
	
	@Override
	public byte[] getBody() {
		// Serializes the body on each call, using the platform default charset, which is UTF-8 on
		// Android. A null body sends no payload.
		return body != null ? body.toString().getBytes() : null;
	}
}
