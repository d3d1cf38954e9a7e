/*
 * Sends a GET for a Google results page with a fixed browser User-Agent header, and turns the HTML
 * into a VideoPage with a GoogleVideoScraper built from this request's URL. The body's charset
 * comes from the response headers. Any exception while reading or scraping becomes a ParseError
 * for the error listener. Success reaches the listener through deliverResponse and then
 * deliverVideo.
 */
package playmusic.android.network;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import playmusic.android.entity.VideoPage;
import playmusic.android.search.GoogleVideoScraper;

/**
 * Google動画検索をリクエストする。
 */
public class GoogleSearchRequest extends Request<VideoPage> {
	private static final String TAG = GoogleSearchRequest.class.getSimpleName();
	
	private Response.Listener<VideoPage> listener;
	/**
	 * There is no setter, so getHeaders always sends this value.
	 */
	private String userAgent =
			// デフォルトはMacのChrome
			"Mozilla/5.0 (Macintosh; Intel Mac OS X 10_8_5) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/31.0.1650.57 Safari/537.36";
	
	public GoogleSearchRequest(String url, Response.Listener<VideoPage> listener, Response.ErrorListener errorListener) {
		super(Method.GET, url, errorListener);
		this.listener = listener;
	}

	@Override
	protected Response<VideoPage> parseNetworkResponse(NetworkResponse response) {
		try {
			ByteArrayInputStream bis = new ByteArrayInputStream(response.data);

			try {
				// Without a default argument, Volley's parseCharset falls back to ISO-8859-1 when
				// Content-Type names no charset.
				String charset = HttpHeaderParser.parseCharset(
						response.headers);
				
				 GoogleVideoScraper scraper = new GoogleVideoScraper(getUrl());
				 System.currentTimeMillis();
				 // The scraper reads the raw byte stream itself, using the charset found above.
				 VideoPage result = scraper.parse(bis, charset);
				 
				 return Response.success(result,
					HttpHeaderParser.parseCacheHeaders(response));
			} finally {
				if (bis != null) {
					// Runs whether parsing succeeds or throws. An IOException from close is caught
					// below like any other failure.
					bis.close();
				}
			}
		} catch (IOException e) {
			// Both an IOException and any other exception become a ParseError, so the error
			// listener sees a single error type.
			return Response.error(new ParseError(e));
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
	public Map<String, String> getHeaders() {
		Map<String, String> headers = new HashMap<String, String>();
		
		headers.put("User-Agent", userAgent);
		
		return headers;
	}
}
