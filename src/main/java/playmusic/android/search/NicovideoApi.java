/*
 * Parses a Nicovideo search response, which holds one JSON object per line, into a VideoPage. Each
 * line becomes a NicovideoResponseEntry. Stats entries supply the total for the video service and
 * hits entries supply the videos, whichever order the lines arrive in. Paging fields come from the
 * constructor arguments, not from the response.
 */
package playmusic.android.search;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import playmusic.android.entity.NicovideoVideo;
import playmusic.android.entity.Video;
import playmusic.android.entity.VideoPage;
import playmusic.android.nicovideo.SourceRegistry;
import playmusic.android.nicovideo.VideoSource;

public class NicovideoApi {
	private static final String TAG = NicovideoApi.class.getSimpleName();

	private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
	/**
	 * Looked up once per instance; its id prefixes every global id.
	 */
	private VideoSource source = SourceRegistry.getInstance().findSourceById("nicovideo");
	/**
	 * Defaults kept by the no-argument constructor: 20 per page, starting at offset 0.
	 */
	private int pageSize = 20;
	private int pageOffset = 0;

	public NicovideoApi() {

	}

	public NicovideoApi(int pageOffset, int pageSize) {
		this.pageOffset = pageOffset;
		this.pageSize = pageSize;
	}


	private String getString(Map<String, ?> json, String key) {
		return  (String)json.get(key);
	}

	/**
	 * Accepts any Number the map holds and truncates it, e.g. 12.0 becomes 12.
	 */
	private int getInt(Map<String, ?> json, String key) {
		return ((Number)json.get(key)).intValue();
	}

	/**
	 * Expects yyyy-MM-dd HH:mm:ss text; text that does not parse leaves the date null.
	 */
	private Date getDate(Map<String, ?> json, String key) {
		Date date = null;
		try {
			date = dateFormat.parse(getString(json, key));
		} catch (ParseException e) {

		}
		return date;
	}

	private Video toVideo(Map<String, ?> hit) {
		NicovideoVideo video = new NicovideoVideo();
		// The global id is the source id, a colon and cmsid, and videoId reuses the same string.
		video.globalId = source.getId() + ":" + getString(hit, "cmsid");
		video.videoId = video.globalId;
		video.durationSeconds = getInt(hit, "length_seconds");
		video.mylistCount = getInt(hit, "mylist_counter");
		video.publishedDate = getDate(hit, "start_time");
		video.description = getString(hit, "description");
		video.thumbnailUrl = getString(hit, "thumbnail_url");
		video.title = getString(hit, "title");
		video.viewCount = getInt(hit, "view_counter");
		return video;
	}

	private void addHits(VideoPage page, NicovideoResponseEntry entry) {
		// End-of-stream markers and entries without values add nothing.
		if(!entry.endOfStream && entry.values != null) {
			for(Map<String, ?> hit : entry.values) {
				Video video = toVideo(hit);
				if(video != null) {
					page.videos.add(video);
				}
			}
		}
	}

	private void applyStats(VideoPage page, NicovideoResponseEntry entry) {
		if(!entry.endOfStream && entry.values != null) {
			for(Map<String, ?> stat : entry.values) {
				// Only stat rows for the video service set the total; a later matching row
				// overwrites an earlier one.
				if("video".equals(stat.get("service"))) {
					if(stat.containsKey("total")) {
						page.totalResults = getInt(stat, "total");
					}
				}
			}
		}
	}

	private VideoPage parseStreams(NicovideoResponseEntry[] entries) {
		VideoPage page = new VideoPage();
		page.resultsPerPage = this.pageSize;
		// One-based here, e.g. offset 20 gives 21.
		page.startIndex = this.pageOffset + 1;
		page.videos = new ArrayList<Video>();
		
		for(NicovideoResponseEntry entry : entries) {
			if("stats".equals(entry.entryType)) {
				applyStats(page, entry);
			} else if("hits".equals(entry.entryType)) {
				addHits(page, entry);
			}
		}

		return page;
	}

	public VideoPage parseResponse(String content) {
		// split drops trailing empty strings, so a final line break adds no entry.
		String lines[] = content.split("\\r\\n|\\r|\\n");
		com.google.gson.Gson gson = new com.google.gson.GsonBuilder()
				.create();
		NicovideoResponseEntry entries[] = new NicovideoResponseEntry[lines.length];
		for(int i = 0; i < lines.length; i++) {
			String line = lines[i];
			NicovideoResponseEntry entry = gson.fromJson(line, NicovideoResponseEntry.class);
			entries[i] = entry;
		}


		return parseStreams(entries);
	}
}
