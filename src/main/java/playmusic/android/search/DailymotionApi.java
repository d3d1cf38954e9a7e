package playmusic.android.search;

import common.a.a.a.j;
import common.a.a.a.p;

import java.lang.reflect.Type;
import java.util.Date;

import playmusic.android.entity.Video;
import playmusic.android.entity.VideoPage;

/**
 * Helper readers return null or a default for missing keys instead of throwing.
 */
public class DailymotionApi {
    public static final String API_URL = "https://api.dailymotion.com/";
    public String sourceName = "dailymotion";
    public String idSeparator = ":";
    public String videoFields[] = new String[] {
            "id", "title", "owner.id", "owner.screenname",
            "duration", "thumbnail_120_url", "views_total",
            "description", "created_time", "modified_time"
    };

    public static int getIntOrDefault(p json, String key, int defaultValue) {
        if (json.b(key)) {
            return json.c(key).j();
        }
        return defaultValue;
    }

    public static Date getDate(p json, String key) {
        if (json.b(key)) {
            long seconds = json.c(key).i();
            // The API gives epoch seconds; Date needs milliseconds, e.g. 1000 becomes 1000000.
            return new Date(seconds * 1000);
        }
        return null;
    }

    public static String getString(p json, String key) {
        if (json.b(key)) {
            return json.c(key).d();
        }
        return null;
    }

    public static int getInt(p json, String key) {
        return getIntOrDefault(json, key, 0);
    }

    public static j getArray(p json, String key) {
        if (json.b(key)) {
            return json.c(key).u();
        }
        return null;
    }

    /**
     * A new parser is built on each call with both deserializers registered, so nested videos go
     * through DailymotionVideoDeserializer.
     */
    public VideoPage parseVideoPage(String content) {
        common.a.a.a.f gson = new common.a.a.a.h()
                .a((Type) VideoPage.class, new DailymotionPageDeserializer(this))
                .a((Type) Video.class, new DailymotionVideoDeserializer(this))
                .i();
        return gson.a(content, VideoPage.class);
    }

    public Video parseVideo(String content) {
        common.a.a.a.f gson = new common.a.a.a.h()
                .a((Type) Video.class, new DailymotionVideoDeserializer(this))
                .i();
        return gson.a(content, Video.class);
    }

  }
