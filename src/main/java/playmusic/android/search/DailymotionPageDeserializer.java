/*
 * Gson adapter that maps a Dailymotion list response onto a VideoPage. Each element of list is
 * deserialized as a Video through the context, so the registered video adapter handles it.
 */
package playmusic.android.search;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;
import java.util.ArrayList;

import playmusic.android.entity.Video;
import playmusic.android.entity.VideoPage;

class DailymotionPageDeserializer implements com.google.gson.JsonDeserializer {
    final DailymotionApi api;

    DailymotionPageDeserializer(DailymotionApi api) {
        this.api = api;
    }

    public VideoPage deserializeVideoPage(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        JsonObject rootObject = json.getAsJsonObject();
        VideoPage videoPage = new VideoPage();
        videoPage.resultsPerPage = DailymotionApi.getInt(rootObject, "limit");
        videoPage.totalResults = DailymotionApi.getInt(rootObject, "total");
        // A missing page counts as the first page.
        int page = DailymotionApi.getIntOrDefault(rootObject, "page", 1);

        // Zero-based index of the first item, e.g. page 3 with limit 10 gives (3 - 1) * 10 = 20; a
        // missing limit gives 0.
        videoPage.startIndex = (page - 1) * videoPage.resultsPerPage;
        videoPage.videos = new ArrayList<Video>();

        JsonArray items = rootObject.getAsJsonArray("list");
        // getAsJsonArray returns null when list is absent, which leaves videos empty rather than
        // null.
        if (items != null) {
            for (JsonElement item: items) {
                Video video = context.deserialize(item, Video.class);
                if (video != null) {
                    videoPage.videos.add(video);
                }
            }
        }

        return videoPage;
    }

    @Override
    public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        return deserializeVideoPage(json, typeOfT, context);
    }
}
