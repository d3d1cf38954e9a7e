/*
 * Parses Dailymotion API JSON into VideoPage and Video objects through Gson, using custom
 * deserializers that read back this instance's source name, id separator and field list. The
 * static helpers read one top-level key and return null or a default when it is absent.
 */
package playmusic.android.search;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Date;

import playmusic.android.entity.Video;
import playmusic.android.entity.VideoPage;

public class DailymotionApi {
    public static final String API_URL = "https://api.dailymotion.com/";
    public String sourceName = "dailymotion";
    public String idSeparator = ":";
    /**
     * The video deserializer joins these names with commas into the fields query parameter of the
     * related and channel URLs it builds.
     */
    public String videoFields[] = new String[] {
            "id", "title", "owner.id", "owner.screenname",
            "duration", "thumbnail_120_url", "views_total",
            "description", "created_time", "modified_time"
    };

    public static int getIntOrDefault(JsonObject json, String key, int defaultValue) {
        if (json.has(key)) {
            return json.get(key).getAsInt();
        }
        return defaultValue;
    }

    /**
     * The value is taken as seconds and scaled to milliseconds, e.g. 60 becomes 60000.
     */
    public static Date getDate(JsonObject json, String key) {
        if (json.has(key)) {
            long seconds = json.get(key).getAsLong();
            return new Date(seconds * 1000);
        }
        return null;
    }

    public static String getString(JsonObject json, String key) {
        if (json.has(key)) {
            return json.get(key).getAsString();
        }
        return null;
    }

    public static int getInt(JsonObject json, String key) {
        return getIntOrDefault(json, key, 0);
    }

    public static JsonArray getArray(JsonObject json, String key) {
        if (json.has(key)) {
            return json.get(key).getAsJsonArray();
        }
        return null;
    }

    /**
     * Both adapters are registered so that the page deserializer's context.deserialize calls for
     * list items reach the video deserializer.
     */
    public VideoPage parseVideoPage(String content) {
        com.google.gson.Gson gson = new com.google.gson.GsonBuilder()
                .registerTypeAdapter(VideoPage.class, new DailymotionPageDeserializer(this))
                .registerTypeAdapter(Video.class, new DailymotionVideoDeserializer(this))
                .create();
        return gson.fromJson(content, VideoPage.class);
    }

    public Video parseVideo(String content) {
        com.google.gson.Gson gson = new com.google.gson.GsonBuilder()
                .registerTypeAdapter(Video.class, new DailymotionVideoDeserializer(this))
                .create();
        return gson.fromJson(content, Video.class);
    }

  }
