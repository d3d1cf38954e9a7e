package playmusic.android.search;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

import playmusic.android.entity.Channel;
import playmusic.android.entity.Video;
import playmusic.android.entity.VideoPage;
import playmusic.android.util2.DateParser;

/**
 * Reads a YouTube Data API v3 search response (the related and channel video lists) into a
 * VideoPage; channel results go to otherItems. Search results carry no statistics or duration.
 */
public class JsonVideoParser {

	public VideoPage parse(String json) throws Exception {
		JSONObject root = new JSONObject(json);
		// pageInfo, items, and each item's id, snippet and snippet.thumbnails.default are
		// required; a missing one throws JSONException.
		JSONObject pageInfo = root.getJSONObject("pageInfo");

		VideoPage page = new VideoPage();
		page.totalResults = pageInfo.getInt("totalResults");
		page.resultsPerPage = pageInfo.getInt("resultsPerPage");
		// Null on the last page, which has no nextPageToken.
		page.nextPageToken = root.optString("nextPageToken", null);
		page.videos = new ArrayList<Video>();
		page.otherItems = new ArrayList<Channel>();

		JSONArray items = root.getJSONArray("items");
		for (int i = 0; i < items.length(); i++) {
			JSONObject item = items.getJSONObject(i);
			JSONObject snippet = item.getJSONObject("snippet");
			// Only id.kind "youtube#channel" makes a channel; every other item is read as a video
			// and must have id.videoId.
			if ("youtube#channel".equals(item.getJSONObject("id").optString("kind"))) {
				Channel channel = new Channel();
				channel.channelId = item.getJSONObject("id").getString("channelId");
				channel.name = snippet.optString("title");
				channel.thumbnailUrl = snippet.getJSONObject("thumbnails").getJSONObject("default").optString("url");
				page.otherItems.add(channel);
				continue;
			}

			Video video = new Video();
			video.videoId = item.getJSONObject("id").getString("videoId");
			// YouTube global ids are the bare video id.
			video.globalId = video.videoId;
			video.channelId = snippet.optString("channelId");
			video.title = snippet.optString("title");
			video.channelTitle = snippet.optString("channelTitle");
			video.description = snippet.optString("description");
			video.thumbnailUrl = snippet.getJSONObject("thumbnails").getJSONObject("default").optString("url");
			// publishedAt may be absent; a malformed one makes parse throw.
			if (snippet.has("publishedAt")) {
				video.publishedDate = DateParser.parse(snippet.getString("publishedAt"));
			}
			// Every search result counts as available.
			video.available = true;
			page.videos.add(video);
		}
		return page;
	}
}
