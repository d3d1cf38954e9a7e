package playmusic.android.search;

import android.net.Uri;

import java.util.List;

/**
 * Maps a video page URL to the app's global id: the bare id for YouTube, "dailymotion:<id>" and
 * "nicovideo:<id>" for the others.
 */
public class VideoUrls {

	/**
	 * Returns null for a URL of no known site.
	 */
	public static String toGlobalId(String videoPageUrl) {
		Uri uri = Uri.parse(videoPageUrl);
		String host = uri.getHost();
		List<String> path = uri.getPathSegments();
		// A string without a host, such as a relative path, names no video.
		if (host == null) {
			return null;
		}
		// Hosts compare in lowercase; subdomains such as m.youtube.com match too.
		host = host.toLowerCase();

		if (host.endsWith("youtube.com") && "/watch".equals(uri.getPath())) {
			// Null when the watch URL has no v parameter.
			return uri.getQueryParameter("v");
		} else if (host.equals("youtu.be") && path.size() == 1) {
			return path.get(0);
		} else if (host.endsWith("dailymotion.com") && path.size() == 2 && "video".equals(path.get(0))) {
			// The segment is "<id>_<title slug>".
			return "dailymotion:" + path.get(1).split("_")[0];
		} else if (host.endsWith("nicovideo.jp") && path.size() == 2 && "watch".equals(path.get(0))) {
			return "nicovideo:" + path.get(1);
		}
		return null;
	}
}
