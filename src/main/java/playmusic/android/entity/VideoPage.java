/*
 * One page of search results with its totals, paging position and next-page token.
 */
package playmusic.android.entity;

import java.util.List;

public class VideoPage {
	public int totalResults;
	public int resultsPerPage;
	public String nextPageToken;
	public List<Video> videos;
	public List<Channel> otherItems;
	public int startIndex;
}
