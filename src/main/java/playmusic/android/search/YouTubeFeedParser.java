/*
 * Turns Atom search-result XML, with OpenSearch, Media RSS, GData and YouTube namespace
 * extensions, into entity objects by walking an Android XmlPullParser with namespace processing
 * turned on. parseFeed reads a whole feed into a VideoPage, sending each entry to readEntry and
 * the three OpenSearch counters to small readers, while parseEntry reads a document whose root is
 * a single entry. readEntry fills a Video and a Channel side by side from the same child elements
 * and returns whichever one the entry's kind category names. Each reader is entered on its
 * element's START_TAG and must leave the parser on the matching END_TAG, which the require calls
 * check, so that the enclosing loop's next() steps past it. Elements nobody handles are consumed
 * with skip, and numbers that fail to parse leave the target field unchanged.
 */
package playmusic.android.search;

import android.net.Uri;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import playmusic.android.entity.Channel;
import playmusic.android.entity.FeedEntry;
import playmusic.android.entity.Video;
import playmusic.android.entity.VideoPage;

public class YouTubeFeedParser {

    private static final boolean DEBUG = false;

    private static final String GDATA_NS = "http://schemas.google.com/g/2005";
    private static final String ATOM_NS = "http://www.w3.org/2005/Atom";
    private static final String MRSS_NS = "http://search.yahoo.com/mrss/";
    private static final String OPENSEARCH_NS = "http://a9.com/-/spec/opensearch/1.1/";
    private static final String YOUTUBE_NS = "http://gdata.youtube.com/schemas/2007";

    private static final String TAG = YouTubeFeedParser.class.getSimpleName();
    /**
     * XmlPullParser.require does not check the namespace when it is given null, so elements
     * required with this constant pass whatever namespace they carry.
     */
    private static final String NO_NAMESPACE = null;

    /**
     * readDate tries these patterns in this order and keeps the first that parses. For example,
     * "2012-05-01T10:20:30.000Z" fails the first pattern at the '.', then parses with the second
     * as UTC, while "2012-05-01T10:20:30+0100" only matches the third, whose Z pattern reads the
     * numeric offset.
     */
    private static final DateFormat[] DATE_FORMATS = {
            new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'"),
            new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"),
            new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ"),
            new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ")
    };

    static {
        // The literal 'Z' formats read UTC times.
        DATE_FORMATS[0].setTimeZone(TimeZone.getTimeZone("UTC"));
        DATE_FORMATS[1].setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    /**
     * Expects the parser on the root feed START_TAG. The loop stops at the first END_TAG seen at
     * this level, which is </feed>, because every child is consumed down to its own END_TAG by a
     * reader or by skip.
     */
    private VideoPage readFeed(XmlPullParser parser) throws IOException,
            XmlPullParserException {

        VideoPage page = new VideoPage();
        List<Video> videos = new ArrayList<Video>();
        List<Channel> otherItems = new ArrayList<Channel>();

        parser.require(XmlPullParser.START_TAG, NO_NAMESPACE, "feed");
        while (parser.next() != XmlPullParser.END_TAG) {
            // Whitespace and other non-tag events between children are passed over here.
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }

            final String ns = parser.getNamespace();
            final String name = parser.getName();

            final FeedEntry e;
            // Entries are matched by local name only, in any namespace.
            if (name.equals("entry")) {
                e = readEntry(parser);
                // readEntry returns null for entries whose kind is neither video nor channel; such
                // entries fail both instanceof tests and are dropped.
                if (e instanceof Video) {
                    videos.add((Video) e);
                } else if (e instanceof Channel) {
                    otherItems.add((Channel) e);
                }
            } else if (OPENSEARCH_NS.equals(ns) && name.equals("totalResults")) {
                readTotalResults(parser, page);
            } else if (OPENSEARCH_NS.equals(ns) && name.equals("startIndex")) {
                readStartIndex(parser, page);
            } else if (OPENSEARCH_NS.equals(ns) && name.equals("itemsPerPage")) {
                readItemsPerPage(parser, page);
            } else {
                skip(parser);
            }
        }

        // The lists are assigned after the loop, so a feed with no entries still yields a page
        // with two empty lists rather than null ones.
        page.videos = videos;
        page.otherItems = otherItems;
        return page;
    }

    /**
     * Only two rel values are used, and both require an href; other links are just consumed. For
     * an uploader href ending in ".../users/abc", channelUrl becomes ".../users/abc/uploads", with
     * the segment appended by the Uri builder.
     */
    private void readLink(XmlPullParser parser, Video v, Channel c)
            throws IOException, XmlPullParserException {

        parser.require(XmlPullParser.START_TAG, NO_NAMESPACE, "link");
        String rel = parser.getAttributeValue(NO_NAMESPACE, "rel");
        String href = parser.getAttributeValue(NO_NAMESPACE, "href");

        if ((YOUTUBE_NS + "#video.related").equals(rel) && href != null) {
            v.relatedVideosUrl = href;
        } else if ((YOUTUBE_NS + "#uploader").equals(rel) && href != null) {
            v.channelThumbnailUrl = href;
            v.channelUrl = Uri.parse(href).buildUpon()
                    .appendPath("uploads").build().toString();
        }

        // skip consumes whatever content the link has and leaves the parser on </link>, which the
        // next require confirms.
        skip(parser);

        parser.require(XmlPullParser.END_TAG, NO_NAMESPACE, "link");
    }

    /**
     * Empty element text reaches parseInt as "", which throws NumberFormatException, so
     * totalResults keeps its earlier value; the same holds for startIndex and itemsPerPage.
     */
    private void readTotalResults(XmlPullParser parser, VideoPage page)
            throws IOException, XmlPullParserException {

        parser.require(XmlPullParser.START_TAG, OPENSEARCH_NS, "totalResults");
        String totalResults = readText(parser);
        try {
            page.totalResults = Integer.parseInt(totalResults);
        } catch (NumberFormatException e) {
        }

        parser.require(XmlPullParser.END_TAG, OPENSEARCH_NS, "totalResults");
    }

    /**
     * Every recognized child writes to the shared Video and Channel objects, so the entry's kind
     * only decides which one is returned at the end. For a repeated child, the later occurrence
     * overwrites the earlier one.
     */
    private FeedEntry readEntry(XmlPullParser parser) throws IOException,
            XmlPullParserException {

        FeedEntry result = null;
        parser.require(XmlPullParser.START_TAG, NO_NAMESPACE, "entry");

        Video v = new Video();
        Channel c = new Channel();

        String type = null;
        while (parser.next() != XmlPullParser.END_TAG) {
            // getName is called before the event-type check; for text events it gives null, but
            // the continue below runs before that value is used.
            final String ns = parser.getNamespace();
            final String name = parser.getName();

            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }

            if (name.equals("id")) {
                v.videoId = readId(parser);
                c.id = v.videoId;
            } else if (name.equals("published")) {
                // readDate ends on the END_TAG through readText, which is what this second require
                // relies on. A date no pattern accepts is stored as null.
                parser.require(XmlPullParser.START_TAG, NO_NAMESPACE,
                        "published");
                Date published = readDate(parser);
                parser.require(XmlPullParser.END_TAG, NO_NAMESPACE, "published");
                v.publishedDate = published;
                c.publishedDate = published;
            } else if (name.equals("updated")) {
                parser.require(XmlPullParser.START_TAG, NO_NAMESPACE, "updated");
                Date updated = readDate(parser);
                parser.require(XmlPullParser.END_TAG, NO_NAMESPACE, "updated");
                v.modifiedDate = updated;
                c.modifiedDate = updated;
            } else if (name.equals("title")) {
                v.title = readTitle(parser);
                c.title = v.title;
            } else if (name.equals("summary")) {
                v.description = readSummary(parser);
                c.description = v.description;
            } else if (name.equals("category")) {
                // Categories are read until one yields a kind; a category with another scheme
                // returns null and leaves type unset, so a later category is still examined, and
                // once a kind is found every further category is skipped.
                if (type == null) {
                    type = readCategory(parser);

                    if (!"video".equals(type)) {
                        if ("channel".equals(type)) {
                        }
                    }
                } else {
                    skip(parser);
                }
            } else if (name.equals("link")) {
                readLink(parser, v, c);
            } else if (name.equals("author")) {
                readAuthor(parser, v, c);
            } else if (YOUTUBE_NS.equals(ns) && name.equals("accessControl")) {
                readAccessControl(parser, v, c);
            } else if (MRSS_NS.equals(ns) && name.equals("group")) {
                readMediaGroup(parser, v, c);
            } else if (MRSS_NS.equals(ns) && name.equals("thumbnail")) {
                readThumbnail(parser, v, c);
            } else if (YOUTUBE_NS.equals(ns) && name.equals("rating")) {
                readRating(parser, v, c);
            } else if (YOUTUBE_NS.equals(ns) && name.equals("statistics")) {
                readStatistics(parser, v, c);
            } else if (YOUTUBE_NS.equals(ns) && name.equals("channelId")) {
                readChannelId(parser, v, c);
            } else if (YOUTUBE_NS.equals(ns)
                    && name.equals("channelStatistics")) {
                readChannelStatistics(parser, v, c);
            } else if (GDATA_NS.equals(ns) && name.equals("feedLink")) {
                readFeedLink(parser, v, c);
            } else {
                skip(parser);
            }
        }

        // When no kind category was found, type stays null and the method returns null, so callers
        // of parseEntry can receive null.
        if ("video".equals(type)) {
            result = v;
        } else if ("channel".equals(type)) {
            result = c;
        }

        return result;
    }

    /**
     * Only a channel.content feed link with a countHint is used. contentUrl is set even when href
     * is absent or the countHint is not a number, in which case contentCount stays unchanged.
     */
    private void readFeedLink(XmlPullParser parser, Video v, Channel c)
            throws IOException, XmlPullParserException {

        parser.require(XmlPullParser.START_TAG, GDATA_NS, "feedLink");
        String rel = parser.getAttributeValue(NO_NAMESPACE, "rel");
        String href = parser.getAttributeValue(NO_NAMESPACE, "href");
        String countHint = parser.getAttributeValue(NO_NAMESPACE, "countHint");

        if ((YOUTUBE_NS + "#channel.content").equals(rel) && countHint != null) {
            c.contentUrl = href;

            try {
                c.contentCount = Integer.parseInt(countHint);
            } catch (NumberFormatException e) {
            }
        }

        skip(parser);
        parser.require(XmlPullParser.END_TAG, GDATA_NS, "feedLink");
    }

    private void readStartIndex(XmlPullParser parser, VideoPage page)
            throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, OPENSEARCH_NS, "startIndex");
        String index = readText(parser);

        try {
            page.startIndex = Integer.parseInt(index);
        } catch (NumberFormatException e) {
        }

        parser.require(XmlPullParser.END_TAG, OPENSEARCH_NS, "startIndex");
    }

    /**
     * Returns null when every pattern fails, which includes empty element text.
     */
    private Date readDate(XmlPullParser parser) throws IOException,
            XmlPullParserException {
        String d = readText(parser);
        Date result = null;

        for (DateFormat f : DATE_FORMATS) {
            try {
                result = f.parse(d);
                break;
            } catch (ParseException e) {
            }
        }

        return result;
    }

    /**
     * Both counts share one try block. If subscriberCount is missing, parseInt(null) throws before
     * viewCount is read, so neither is set. If only viewCount is bad, subscriberCount is stored
     * and viewCount stays unchanged.
     */
    private void readChannelStatistics(XmlPullParser parser, Video v, Channel c)
            throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, YOUTUBE_NS, "channelStatistics");
        String subs = parser.getAttributeValue(NO_NAMESPACE, "subscriberCount");
        String views = parser.getAttributeValue(NO_NAMESPACE, "viewCount");

        try {
            c.subscriberCount = Integer.parseInt(subs);
            c.viewCount = Integer.parseInt(views);
        } catch (NumberFormatException e) {
        }
        skip(parser);
        parser.require(XmlPullParser.END_TAG, YOUTUBE_NS, "channelStatistics");
    }

    private void readItemsPerPage(XmlPullParser parser, VideoPage page)
            throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, OPENSEARCH_NS, "itemsPerPage");
        String resultsPerPage = readText(parser);

        try {
            page.resultsPerPage = Integer.parseInt(resultsPerPage);
        } catch (NumberFormatException e) {
        }

        parser.require(XmlPullParser.END_TAG, OPENSEARCH_NS, "itemsPerPage");
    }

    private String readId(XmlPullParser parser) throws IOException,
            XmlPullParserException {

        parser.require(XmlPullParser.START_TAG, NO_NAMESPACE, "id");
        String id = readText(parser);
        parser.require(XmlPullParser.END_TAG, NO_NAMESPACE, "id");

        return id;
    }

    private void readChannelId(XmlPullParser parser, Video v, Channel c)
            throws IOException, XmlPullParserException {

        parser.require(XmlPullParser.START_TAG, YOUTUBE_NS, "channelId");
        c.channelId = readText(parser);
        parser.require(XmlPullParser.END_TAG, YOUTUBE_NS, "channelId");
    }

    private String readTitle(XmlPullParser parser) throws IOException,
            XmlPullParserException {

        parser.require(XmlPullParser.START_TAG, NO_NAMESPACE, "title");
        String title = readText(parser);
        parser.require(XmlPullParser.END_TAG, NO_NAMESPACE, "title");

        return title;
    }

    /**
     * Only the name child is read, and it is copied to both objects; if several names appear, the
     * last one wins.
     */
    private void readAuthor(XmlPullParser parser, Video v, Channel c)
            throws IOException, XmlPullParserException {

        parser.require(XmlPullParser.START_TAG, NO_NAMESPACE, "author");
        while (parser.next() != XmlPullParser.END_TAG) {
            final String name = parser.getName();

            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }

            if (name.equals("name")) {
                parser.require(XmlPullParser.START_TAG, NO_NAMESPACE, "name");
                String channelTitle = readText(parser);
                parser.require(XmlPullParser.END_TAG, NO_NAMESPACE, "name");

                v.channelTitle = channelTitle;
                c.name = channelTitle;
            } else {
                skip(parser);
            }
        }

        parser.require(XmlPullParser.END_TAG, NO_NAMESPACE, "author");
    }

    private String readSummary(XmlPullParser parser) throws IOException,
            XmlPullParserException {

        parser.require(XmlPullParser.START_TAG, NO_NAMESPACE, "summary");
        String summary = readText(parser);
        parser.require(XmlPullParser.END_TAG, NO_NAMESPACE, "summary");

        return summary;
    }

    /**
     * Only the "rate" action affects availability. available is true just when permission is
     * "allowed", so a missing permission attribute sets it false.
     */
    private void readAccessControl(XmlPullParser parser, Video v, Channel c)
            throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, YOUTUBE_NS, "accessControl");

        String action = parser.getAttributeValue(NO_NAMESPACE, "action");
        String permission = parser.getAttributeValue(NO_NAMESPACE, "permission");

        if ("rate".equals(action)) {
            v.available = "allowed".equals(permission);
        }

        skip(parser);

        parser.require(XmlPullParser.END_TAG, YOUTUBE_NS, "accessControl");
    }

    /**
     * Returns "video" or "channel" only for the GData kind scheme with a matching YouTube term,
     * and null otherwise.
     */
    private String readCategory(XmlPullParser parser) throws IOException,
            XmlPullParserException {

        parser.require(XmlPullParser.START_TAG, NO_NAMESPACE, "category");
        String scheme = parser.getAttributeValue(NO_NAMESPACE, "scheme");
        String result = null;

        if ("http://schemas.google.com/g/2005#kind".equals(scheme)) {
            String term = parser.getAttributeValue(NO_NAMESPACE, "term");

            if ((YOUTUBE_NS + "#video").equals(term)) {
                result = "video";
            } else if ((YOUTUBE_NS + "#channel").equals(term)) {
                result = "channel";
            }

        }

        // nextTag passes over whitespace but throws on other text or a child element, so this
        // reader accepts only an empty category element; readDuration and readThumbnail have the
        // same requirement.
        parser.nextTag();

        parser.require(XmlPullParser.END_TAG, NO_NAMESPACE, "category");

        return result;
    }

    /**
     * A plain media description here overwrites only the Video's description. Whether the summary
     * or this description ends up on the Video depends on which element comes later in the entry,
     * while the Channel always keeps the summary.
     */
    private void readMediaGroup(XmlPullParser parser, Video v, Channel c)
            throws IOException, XmlPullParserException {

        parser.require(XmlPullParser.START_TAG, MRSS_NS, "group");
        while (parser.next() != XmlPullParser.END_TAG) {
            final String ns = parser.getNamespace();
            final String name = parser.getName();

            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }

            if (MRSS_NS.equals(ns) && name.equals("thumbnail")) {
                readThumbnail(parser, v, c);
            } else if (YOUTUBE_NS.equals(ns) && name.equals("duration")) {
                readDuration(parser, v, c);
            } else if (YOUTUBE_NS.equals(ns) && name.equals("videoid")) {
                readVideoId(parser, v, c);
            } else if (MRSS_NS.equals(ns) && name.equals("description")) {
                readDescription(parser, v, c);
            } else {
                skip(parser);
            }
        }

        parser.require(XmlPullParser.END_TAG, MRSS_NS, "group");
    }

    /**
     * Leaves the parser on the element's END_TAG in both cases. If the element is empty, next()
     * already returns that END_TAG and the result is "". Text followed by a child element would
     * make nextTag stop on a START_TAG, and the caller's END_TAG require then throws.
     */
    private String readText(XmlPullParser parser) throws IOException,
            XmlPullParserException {
        String result = "";
        if (parser.next() == XmlPullParser.TEXT) {
            result = parser.getText();
            parser.nextTag();
        }

        return result;
    }

    private void readDescription(XmlPullParser parser, Video v, Channel c)
            throws IOException, XmlPullParserException {

        parser.require(XmlPullParser.START_TAG, MRSS_NS, "description");

        String type = parser.getAttributeValue(NO_NAMESPACE, "type");
        // Only the plain variant is kept; any other or missing type is consumed unread.
        if ("plain".equals(type)) {
            v.description = readText(parser);
        } else {
            skip(parser);
        }

        parser.require(XmlPullParser.END_TAG, MRSS_NS, "description");
    }

    /**
     * Counts nesting depth from the current START_TAG and stops on its matching END_TAG. For
     * <a><b/></a>, depth goes 1, then 2 at <b>, 1 at </b> and 0 at </a>, since an empty-element
     * tag is reported as a start and an end. Text events leave depth unchanged.
     */
    private void skip(XmlPullParser parser) throws IOException,
            XmlPullParserException {
        if (parser.getEventType() != XmlPullParser.START_TAG) {
            throw new IllegalStateException();
        }

        int depth = 1;
        while (depth != 0) {
            switch (parser.next()) {
                case XmlPullParser.END_TAG:
                    depth--;
                    break;
                case XmlPullParser.START_TAG:
                    depth++;
                    break;
            }
        }
    }

    /**
     * The text goes to globalId, kept apart from videoId, which readEntry takes from the entry's
     * id element.
     */
    private void readVideoId(XmlPullParser parser, Video v, Channel c)
            throws IOException, XmlPullParserException {

        parser.require(XmlPullParser.START_TAG, YOUTUBE_NS, "videoid");
        String videoId = readText(parser);
        v.globalId = videoId;
        parser.require(XmlPullParser.END_TAG, YOUTUBE_NS, "videoid");
    }

    private void readDuration(XmlPullParser parser, Video v, Channel c)
            throws IOException, XmlPullParserException {

        parser.require(XmlPullParser.START_TAG, YOUTUBE_NS, "duration");
        // A missing seconds attribute reaches parseInt as null, which throws NumberFormatException
        // and leaves durationSeconds unchanged; a value above Integer.MAX_VALUE does the same.
        String dStr = parser.getAttributeValue(NO_NAMESPACE, "seconds");

        try {
            v.durationSeconds = Integer.parseInt(dStr);
        } catch (NumberFormatException e) {
        }

        parser.nextTag();

        parser.require(XmlPullParser.END_TAG, YOUTUBE_NS, "duration");
    }

    private void readThumbnail(XmlPullParser parser, Video v, Channel c)
            throws IOException, XmlPullParserException {

        parser.require(XmlPullParser.START_TAG, MRSS_NS, "thumbnail");

        // The name attribute is looked up in the YouTube namespace. A thumbnail without it, or
        // named "default", is stored on both objects, and a later qualifying thumbnail, whether a
        // direct child of the entry or inside a media group, replaces an earlier one.
        String size = parser.getAttributeValue(YOUTUBE_NS, "name");
        String url = parser.getAttributeValue(NO_NAMESPACE, "url");

        if (size == null || "default".equals(size)) {
            v.thumbnailUrl = url;
            c.thumbnailUrl = url;
        }
        parser.nextTag();

        parser.require(XmlPullParser.END_TAG, MRSS_NS, "thumbnail");
    }

    /**
     * nextTag moves from the document start past any prolog to the root element, which readEntry
     * then requires to be entry. Returns null when the entry is neither a video nor a channel.
     */
    public FeedEntry parseEntry(InputStream inputStream, String charset)
            throws IOException, XmlPullParserException {
        XmlPullParser parser = Xml.newPullParser();
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        parser.setInput(inputStream, charset);
        parser.nextTag();
        return readEntry(parser);
    }

    private void readRating(XmlPullParser parser, Video v, Channel c)
            throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, YOUTUBE_NS, "rating");

        String numLikes = parser.getAttributeValue(NO_NAMESPACE, "numLikes");
        String numDislikes = parser.getAttributeValue(NO_NAMESPACE,
                "numDislikes");

        // A like count above Integer.MAX_VALUE or a missing numLikes aborts the whole block, so
        // dislikeCount is then left unchanged as well.
        try {
            v.likeCount = Integer.parseInt(numLikes);
            v.dislikeCount = Integer.parseInt(numDislikes);
        } catch (NumberFormatException e) {
        }

        skip(parser);
        parser.require(XmlPullParser.END_TAG, YOUTUBE_NS, "rating");
    }

    private void readStatistics(XmlPullParser parser, Video v, Channel c)
            throws IOException, XmlPullParserException {
        parser.require(XmlPullParser.START_TAG, YOUTUBE_NS, "statistics");

        String viewsStr = parser.getAttributeValue(NO_NAMESPACE, "viewCount");
        String favsStr = parser.getAttributeValue(NO_NAMESPACE, "favoriteCount");

        // As in readRating, a missing or overflowing viewCount also prevents favoriteCount from
        // being stored.
        try {
            v.viewCount = Integer.parseInt(viewsStr);
            v.favoriteCount = Integer.parseInt(favsStr);
        } catch (NumberFormatException e) {
        }

        skip(parser);
        parser.require(XmlPullParser.END_TAG, YOUTUBE_NS, "statistics");
    }

    public VideoPage parseFeed(InputStream in, String charset)
            throws IOException, XmlPullParserException {
        XmlPullParser parser = Xml.newPullParser();
        // Namespace processing must be on for getNamespace to return the URIs that readEntry,
        // readMediaGroup and readFeed compare against the namespace constants; otherwise those
        // checks fail and the elements are skipped.
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        parser.setInput(in, charset);
        // Positions the parser on the root element, which readFeed requires to be feed.
        parser.nextTag();
        return readFeed(parser);
    }
}
