/*
 * Builds request URIs for the YouTube Data API v3 search endpoint, one method per kind of query.
 * Each URI asks for the snippet part, limits results to the maxResults given at construction and
 * carries the API key. The methods differ only in the filter, result type and order they add.
 * appendQueryParameter percent-encodes values, so raw queries and ids can be passed in directly.
 */
package playmusic.android.util2;

import android.net.Uri;

public class YoutubeSearchUris {
    private static final String SEARCH_URL = "https://www.googleapis.com/youtube/v3/search";

    private String apiKey;
    /**
     * Sent unchanged as the maxResults parameter in every request.
     */
    private int maxResults;

    public YoutubeSearchUris(String apiKey, int maxResults) {
        this.apiKey = apiKey;
        this.maxResults = maxResults;
    }

    /**
     * Videos related to the given video id, most relevant first.
     */
    public Uri relatedVideosUri(String globalId) {
        return Uri.parse(SEARCH_URL).buildUpon()
                .appendQueryParameter("part", "snippet")
                .appendQueryParameter("relatedToVideoId", globalId)
                .appendQueryParameter("order", "relevance")
                .appendQueryParameter("type", "video")
                .appendQueryParameter("maxResults", String.valueOf(maxResults))
                .appendQueryParameter("key", apiKey)
                .build();
    }

    /**
     * Videos matching a query, by relevance unless an order is added.
     */
    public Uri searchUri(String query) {
        return Uri.parse(SEARCH_URL).buildUpon()
                .appendQueryParameter("part", "snippet")
                .appendQueryParameter("q", query)
                .appendQueryParameter("type", "video")
                .appendQueryParameter("maxResults", String.valueOf(maxResults))
                .appendQueryParameter("key", apiKey)
                .build();
    }

    /**
     * Videos from one channel, newest first, since order is set to date.
     */
    public Uri channelVideosUri(String channelId) {
        return Uri.parse(SEARCH_URL).buildUpon()
                .appendQueryParameter("part", "snippet")
                .appendQueryParameter("channelId", channelId)
                .appendQueryParameter("order", "date")
                .appendQueryParameter("type", "video")
                .appendQueryParameter("maxResults", String.valueOf(maxResults))
                .appendQueryParameter("key", apiKey)
                .build();
    }

    /**
     * Channels matching a query, by relevance.
     */
    public Uri channelSearchUri(String query) {
        return Uri.parse(SEARCH_URL).buildUpon()
                .appendQueryParameter("part", "snippet")
                .appendQueryParameter("q", query)
                .appendQueryParameter("type", "channel")
                .appendQueryParameter("maxResults", String.valueOf(maxResults))
                .appendQueryParameter("key", apiKey)
                .build();
    }
}
