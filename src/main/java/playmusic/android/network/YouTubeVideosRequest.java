/*
 * Volley GET request that turns a YouTube Data API videos response into a VideoPage.
 * parseNetworkResponse runs on a Volley worker thread, and deliverResponse later hands the page to
 * the listener. Each item becomes a Video whose related-videos and channel URLs come from a
 * YoutubeSearchUris built with the same API key and page size. ISO 8601 durations such as PT4M13S
 * are converted to seconds by parseDuration.
 */
package playmusic.android.network;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import playmusic.android.entity.Video;
import playmusic.android.entity.VideoPage;
import playmusic.android.util2.DateParser;
import playmusic.android.util2.YoutubeSearchUris;

public class YouTubeVideosRequest extends Request {
	private Response.Listener<VideoPage> callback;
	private String apiKey;
	private int maxResults;
	private YoutubeSearchUris searchUris;
	
	/**
	 * Every group is optional, so PT45S or even a bare PT still matches; groups 1 to 3 hold hours,
	 * minutes and seconds, each with its unit letter.
	 */
	private static Pattern DURATION_PATTERN = Pattern.compile("PT(\\d+H)?(\\d+M)?(\\d+S)?");
	
	public YouTubeVideosRequest(String uri, String apiKey, int maxResults, Response.Listener<VideoPage> listener,	Response.ErrorListener errorListener) {
		super(Request.Method.GET, uri,  errorListener);
		this.callback = listener;
		this.apiKey = apiKey;
		this.maxResults = maxResults;
		// Built once here so that every parsed video reuses the same key and maxResults in its
		// follow-up URLs.
		this.searchUris = new YoutubeSearchUris(this.apiKey, this.maxResults);
	}
	
	/**
	 * getString and getJSONObject throw JSONException when id, snippet.channelId,
	 * snippet.thumbnails.default, contentDetails, statistics or statistics.viewCount is missing.
	 * The opt calls fall back to an empty string or 0 instead.
	 */
	private Video parseVideo(JSONObject item) throws JSONException, ParseException {
		String kind = item.getString("kind");
		
		if(!"youtube#video".equals(kind)) {
			// IllegalArgumentException is unchecked and is not among the exceptions that
			// parseNetworkResponse converts to a ParseError.
			throw new IllegalArgumentException("not video");
		}
		
        JSONObject snippet = item.getJSONObject("snippet");
        JSONObject thumbnails = snippet.getJSONObject("thumbnails");
        JSONObject defaultThumbnail = thumbnails.getJSONObject("default");
        
        JSONObject contentDetails = item.getJSONObject("contentDetails");
        
        JSONObject statistics = item.getJSONObject("statistics");
        
        Video video = new Video();
		video.videoId = item.getString("id");
		video.globalId = video.videoId;
		video.channelId = snippet.getString("channelId");
		video.title = snippet.optString("title");
		video.channelTitle = snippet.optString("channelTitle");
		video.thumbnailUrl = defaultThumbnail.optString("url");
		video.description = snippet.optString("description");
		
		if(snippet.has("publishedAt")) {
			video.publishedDate = DateParser.parse(snippet.getString("publishedAt"));
		}
		
        video.viewCount = statistics.getInt("viewCount");
        video.favoriteCount = statistics.optInt("favoriteCount");
        video.likeCount = statistics.optInt("likeCount");
        video.dislikeCount = statistics.optInt("dislikeCount");
        // Every parsed item is marked available.
        video.available = true;
        
        // Without a duration the field keeps its default of 0 seconds.
        if(contentDetails.has("duration")) {
        	String durationStr = contentDetails.getString("duration");
        	video.durationSeconds = parseDuration(durationStr);
        }
        
        video.relatedVideosUrl = this.searchUris.relatedVideosUri(video.videoId).toString();
        video.channelUrl = this.searchUris.channelVideosUri(video.channelId).toString();
        // Not read from this response and left null.
        video.channelThumbnailUrl = null;
        
        return video;
	}
	
	/* (non-Javadoc)
	 * @see com.android.volley.Request#parseNetworkResponse(com.android.volley.NetworkResponse)
	 */
	@Override
	protected Response<VideoPage> parseNetworkResponse(NetworkResponse response) {
		try {
			// The body is decoded as UTF-8 whatever charset the response headers name.
			String jsonString = new String(response.data, "UTF-8");
			JSONObject jsonObject = new JSONObject(jsonString);
			JSONObject pageInfo = jsonObject.getJSONObject("pageInfo");
			
			VideoPage videoPage = new VideoPage();
			videoPage.totalResults = pageInfo.getInt("totalResults");
			videoPage.resultsPerPage = pageInfo.getInt("resultsPerPage");
			// optString yields an empty string, not null, when the key is absent.
			videoPage.nextPageToken = jsonObject.optString("nextPageToken");
			
			// parse videos
			JSONArray items = jsonObject.getJSONArray("items");
			videoPage.videos = new ArrayList<Video>();
			for(int i = 0; i < items.length(); i++) {
				JSONObject videoObject = items.getJSONObject(i);
				Video video = parseVideo(videoObject);
				videoPage.videos.add(video);
			}
	        
	        // The response's cache headers decide how Volley caches the parsed page; startIndex
	        // and otherItems are not set here.
	        return Response.success(videoPage, HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			return Response.error(new ParseError(e));
		} catch (JSONException e) {
			return Response.error(new ParseError(e));
		} catch (ParseException e) {
			return Response.error(new ParseError(e));
		}
	}

	protected void deliverVideoPage(VideoPage page) {
		callback.onResponse(page);
	}
	
	/* (non-Javadoc)
	 * @see com.android.volley.Request#deliverResponse(java.lang.Object)
	 */
	@Override
	protected void deliverResponse(Object response) {
		// The raw Request type passes an Object; the cast holds because parseNetworkResponse
		// builds its success results only from a VideoPage.
		deliverVideoPage((VideoPage)response);
	}
	
	/**
	 * Adds up the hours, minutes and seconds groups that are present using TimeUnit conversions.
	 * For example, PT1H2M3S gives 3600 + 120 + 3 = 3723, and text with no match gives 0.
	 */
	protected int parseDuration(String durationStr) {
		int totalSeconds = 0;
		
		Matcher matcher = DURATION_PATTERN.matcher(durationStr);
		
		if(matcher.find()) {
			final TimeUnit[] unitList = {TimeUnit.HOURS, TimeUnit.MINUTES, TimeUnit.SECONDS};
			
			for(int k = 0; k < unitList.length; k++) {
				String part = matcher.group(k + 1); // 0-th based group is the whole expression itself
				String valueStr;
				// we know all matches will have this format (number + unit)
				if(part != null && part.length() >= 2) {
					// Drops the trailing unit letter, e.g. "12M" becomes "12".
					valueStr = part.substring(0, part.length() - 1);
					try {
						// A value too large for int fails to parse, and only that unit is skipped
						// while the rest of the total is kept.
						int k_value = Integer.parseInt(valueStr);
						int k_seconds = (int)unitList[k].toSeconds(k_value);
										
						totalSeconds += k_seconds;
					} catch(NumberFormatException e) {
						
					}
				}
			}
		}
		
		
		return totalSeconds;
	}
}
