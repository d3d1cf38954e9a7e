// Stand-in data: the made-up catalogue in stubs/data/catalogue.json (videos and channels of the video
// sites, chart tracks, artists) that the video-site, chart, artist and thumbnail stand-ins answer from.
package stubs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

final class Catalogue {
    private final JsonObject root;

    private Catalogue(JsonObject root) {
        this.root = root;
    }

    static Catalogue load() throws IOException {
        return new Catalogue(JsonParser.parseString(StubServer.data("catalogue.json")).getAsJsonObject());
    }

    List<JsonObject> list(String name) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonElement e : root.getAsJsonArray(name)) {
            result.add(e.getAsJsonObject());
        }
        return result;
    }

    List<JsonObject> videos(String site) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject v : list("videos")) {
            if (site == null || site.equals(str(v, "site"))) {
                result.add(v);
            }
        }
        return result;
    }

    JsonObject video(String site, String id) {
        for (JsonObject v : videos(site)) {
            if (str(v, "id").equals(id)) {
                return v;
            }
        }
        return null;
    }

    JsonObject channel(String id) {
        for (JsonObject c : list("channels")) {
            if (str(c, "id").equals(id)) {
                return c;
            }
        }
        return null;
    }

    String channelTitle(JsonObject video) {
        JsonObject c = channel(str(video, "channel"));
        return c == null ? "" : str(c, "title");
    }

    /** Videos of the same site sharing a tag with the given one, most viewed first. */
    List<JsonObject> related(JsonObject video) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject v : videos(str(video, "site"))) {
            if (v != video && !str(v, "id").equals(str(video, "id"))) {
                for (JsonElement tag : v.getAsJsonArray("tags")) {
                    if (video.getAsJsonArray("tags").contains(tag)) {
                        result.add(v);
                        break;
                    }
                }
            }
        }
        result.sort(Comparator.comparingLong((JsonObject v) -> v.get("views").getAsLong()).reversed());
        return result;
    }

    /** How many of the query's words the video's title, description and channel hold; -1 if not all. */
    int matches(JsonObject video, String query) {
        String text = (str(video, "title") + " " + str(video, "description") + " " + channelTitle(video))
                .toLowerCase(Locale.ROOT);
        int count = 0;
        for (String word : query.toLowerCase(Locale.ROOT).trim().split("\\s+")) {
            if (word.isEmpty()) {
                continue;
            }
            if (!text.contains(word)) {
                return -1;
            }
            count++;
        }
        return count;
    }

    static String str(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsString() : "";
    }

    static long epochSeconds(JsonObject o, String key) {
        return Instant.parse(str(o, key)).getEpochSecond();
    }

    static String thumbnail(String kind, String id) {
        try {
            return "http://thumbs.example/" + kind + "/" + URLEncoder.encode(id, "UTF-8") + ".png";
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    static <T> List<T> page(List<T> all, int offset, int size) {
        return all.subList(Math.min(offset, all.size()), Math.min(offset + size, all.size()));
    }
}
