/*
 * Builds a GET request for a single Dailymotion video by ID, naming the fields to return. It
 * returns a VideoDetailRequest whose DailymotionApi parser is given the same fields. A non-empty
 * fields array goes to both the URL and the parser. A null or empty array goes to neither, and the
 * parser keeps its own default.
 */
package playmusic.android.network;

import android.net.Uri;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;

import playmusic.android.entity.Video;
import playmusic.android.search.DailymotionApi;

/**
 * DailymotionApiビデオリクエスト生成
 */
public class DailymotionVideoBuilder implements RequestBuilder {
	public static final String BASE_URL = "https://api.dailymotion.com/video";

	// 指定したビデオID
	public String videoId;
	
	// 指定したフィールド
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

	public Response.Listener<Video> listener;
	public Response.ErrorListener errorListener;

	public DailymotionVideoBuilder(String videoId, Response.Listener<Video> listener, Response.ErrorListener errorListener) {
		this.videoId = videoId;
		this.listener = listener;
		this.errorListener = errorListener;
	}

	@Override
	public Request<?> build() {
		// The ID is added as one path segment after the base path; for example, "x1" gives
		// .../video/x1.
		Uri.Builder builder = Uri.parse(BASE_URL).buildUpon().appendPath(videoId);
		if (fields != null && fields.length > 0) {
			// The array is comma-joined into one parameter, so {"id","title"} gives
			// fields=id,title.
			builder.appendQueryParameter("fields", TextUtils.join(",", fields));
		}
		
		String url = builder.build().toString();
		
		DailymotionApi parser = new DailymotionApi();
		if (fields != null && fields.length > 0) {
			parser.videoFields = fields;
		}
		
		return new VideoDetailRequest(url, listener, errorListener, parser);
	}
}
