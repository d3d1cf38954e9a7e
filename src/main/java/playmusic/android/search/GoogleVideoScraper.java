/*
 * Scrapes a Google video search HTML results page into a VideoPage. parse hands the stream to
 * Jsoup along with the base URI that resolves relative links, and parseResults walks each
 * li.g.videobox result. addVideo then fills a Video from per-field extractors, each of which
 * returns null or 0 when its element is missing. Only thumbnail, duration, global id, title and
 * publish date are filled, and results without a global id are dropped.
 */
package playmusic.android.search;

import android.net.Uri;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import playmusic.android.entity.Video;
import playmusic.android.entity.VideoPage;

public class GoogleVideoScraper {
	private static final String TAG = GoogleVideoScraper.class.getSimpleName();
	/**
	 * Given to Jsoup and used to resolve the abs:href values read in extractUrl.
	 */
	private String baseUri;
	/**
	 * Matches the whole duration, e.g. "1:02:03"; parseDuration splits it at the colons.
	 */
	private Pattern durationPattern = Pattern.compile("(\\d+:)*(\\d+)");
	
	public GoogleVideoScraper(String baseUri) {
		this.baseUri = baseUri;
	}
	
	private String extractThumbnail(Element e) {
		String thumb = null;
		Elements imageElements = e.select("img");
		if(imageElements != null && imageElements.size() != 0) {
			// The src attribute is read as written, without resolving it against the base URI.
			thumb = imageElements.get(0).attr("src");
		}
		
		return thumb;
	}
	
	private VideoPage parseResults(Document document) {
		// An empty selection leaves an empty videos list, not a null one.
		Elements videos = document.select("li.g.videobox");
		VideoPage videoPage = new VideoPage();
		videoPage.videos = new ArrayList<Video>();
		
		if(videos != null && videos.size() != 0) {
			for(Element videoElement : videos) {
				System.currentTimeMillis();
				addVideo(videoPage, videoElement);
			}
		}
		
		return videoPage;
	}
	
	private void addVideo(VideoPage videoPage, Element videoElement) {
		Video video = new Video();
		video.thumbnailUrl = extractThumbnail(videoElement);
		video.durationSeconds = parseDuration(videoElement);
		video.globalId = extractUrl(videoElement);
		video.title = extractTitle(videoElement);
		video.publishedDate = extractPublishDate(videoElement);
		
		// A result without a global id is dropped, so videos can hold fewer entries than there
		// were result elements.
		if(!TextUtils.isEmpty(video.globalId)) {
			videoPage.videos.add(video);
		}
	}

	private int parseDuration(Element root) {
		int totalSeconds = 0;
		
		// The div under the thumbnail link that contains the ► character holds the duration text.
		Elements elements = root.select("div.th a div:contains(\u25ba)"); // select duration of the thumbnail
		if(elements == null || elements.size() == 0) {
			return 0;
		}
		
		
		
		String durationStr = elements.get(0).text();
		// find accepts the first digit run anywhere in the text, so a leading ► or spaces do not
		// block the match.
		Matcher matcher = durationPattern.matcher(durationStr);
		int groupCount;
		int[] unitSeconds;
		
		if(matcher.find()) {
			// One field per colon-separated number: "1:02:03" has three.
			String[] fields = matcher.group().split(":");
			groupCount = fields.length;
			
			switch(groupCount) {
			case 1:
				// first group is number of seconds
				unitSeconds = new int[] {1};
				break;
			case 2:
				// first group is number of minutes, second group is number of seconds
				unitSeconds = new int[] {60, 1};
				break;
			case 3:
				// first group is number of hours, second group is number of minutes, third group is number of seconds
				unitSeconds = new int[] {3600, 60, 1};
				break;
			// Four fields are read as days, hours, minutes and seconds.
			case 4:
				unitSeconds = new int[] {86400, 3600, 60, 1};
				break;
			default:
				// unknown group count
				return 0;
			}
			
			// For example, "4:05" gives 4 * 60 + 5 = 245 seconds.
			for(int k = 0; k < groupCount; k++) {
				String valueStr;
				try {
					valueStr = fields[k];
					int value = Integer.parseInt(valueStr);
					totalSeconds += value * unitSeconds[k];
				} catch(NumberFormatException e) {
					// The regex leaves no empty fields, so this is reached only when a field is
					// too large for int, and then the whole duration becomes 0.
					return 0;
				}
			}
			
		}
		
		return totalSeconds;
	}
	
	private String extractUrl(Element videoElement) {
		String videoUrl = null;
		// Only a thumbnail link routed through /url?q= is used; its decoded q parameter goes to
		// VideoUrls.toGlobalId.
		Elements urlElements = videoElement.select("div.th a[href*=/url?q=]");
		if(urlElements == null || urlElements.size() == 0) {
			return null;
		}
		
		// abs:href resolves a relative href against the base URI so that Uri.parse gets a full URL
		// whose query can be read.
		Uri uri = Uri.parse(urlElements.get(0).attr("abs:href"));
		
		if(uri != null) {
			String encodedUrl = uri.getQueryParameter("q");
			if(encodedUrl != null) {
				videoUrl = VideoUrls.toGlobalId(encodedUrl);
			}
		}
		
		return videoUrl;
	}
	
	private String extractTitle(Element videoElement) {
		Elements titleElements = videoElement.select("h3.r a");
		
		if(titleElements == null || titleElements.size() == 0) {
			return null;
		}
		
		return titleElements.get(0).text();
	}
	
	private Date extractPublishDate(Element videoElement) {
		Date date = null;
		
		Elements dateElements = videoElement.select("span.st span.nobr:eq(0)");
		
		// Only the first nobr span of the snippet is read; the ParsePosition overload of parse
		// returns null rather than throwing when that text is not a date.
		if(dateElements != null && dateElements.size() != 0) {
			String dateString = dateElements.get(0).text();
			// e.g. "Mar 5, 2013"; other forms leave the date null.
			date = new SimpleDateFormat("MMM d, yyyy", Locale.ENGLISH).parse(dateString, new ParsePosition(0));
		}
		
		return date;
	}
	
	/**
	 * Reads the whole page with the given charset; an IOException from Jsoup is rethrown as an
	 * unchecked SearchException.
	 */
	public VideoPage parse(InputStream in, String charset) {
		try {
			System.currentTimeMillis();
			Document document = Jsoup.parse(in, charset, this.baseUri);
			return parseResults(document);
		} catch (IOException e) {
			throw new SearchException("Failed to parse html", e);
		}		
		
	}
}
