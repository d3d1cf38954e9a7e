/*
 * Gson adapter that builds a DailymotionVideo from one Dailymotion video object. It uses the
 * owning DailymotionApi for the id prefix and for the field list placed in follow-up URLs.
 */
package playmusic.android.search;

import android.net.Uri;
import android.text.TextUtils;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Type;

import playmusic.android.entity.DailymotionVideo;
import playmusic.android.entity.Video;

class DailymotionVideoDeserializer implements  com.google.gson.JsonDeserializer {

    final DailymotionApi api;

    DailymotionVideoDeserializer(DailymotionApi api) {
        this.api = api;
    }

    public Video deserializeVideo(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        JsonObject content = json.getAsJsonObject();

        Video video = new DailymotionVideo();
        String videoId = DailymotionApi.getString(content, "id");
        // Prefixes the source name, e.g. id x1ab becomes dailymotion:x1ab with the default
        // sourceName and idSeparator.
        video.globalId = TextUtils.join(api.idSeparator, new String[]{api.sourceName, videoId});
        video.title = DailymotionApi.getString(content, "title");
        video.thumbnailUrl = DailymotionApi.getString(content, "thumbnail_120_url");
        video.durationSeconds = DailymotionApi.getInt(content, "duration");
        // has and get take the dotted name as one literal key, not as a nested path.
        video.channelTitle = DailymotionApi.getString(content, "owner.screenname");
        video.viewCount = DailymotionApi.getInt(content, "views_total");
        video.description = DailymotionApi.getString(content, "description");

        video.publishedDate = DailymotionApi.getDate(content, "created_time");
        video.modifiedDate = DailymotionApi.getDate(content, "modified_time");
        // Related-videos URL of the form API_URL + video/<id>/related, carrying the same fields
        // parameter.
        video.relatedVideosUrl = Uri.parse(DailymotionApi.API_URL + "video/" + videoId + "/related")
                .buildUpon()
                .appendQueryParameter("fields", TextUtils.join(",", api.videoFields))
                .build()
                .toString();

        // Uri.Builder encodes the owner id and the comma-joined fields as query values, giving
        // API_URL + videos?owner=...&fields=....
        video.channelUrl = Uri.parse(DailymotionApi.API_URL).buildUpon()
                .appendPath("videos")
                .appendQueryParameter("owner", DailymotionApi.getString(content, "owner.id"))
                .appendQueryParameter("fields", TextUtils.join(",", api.videoFields))
                .build()
                .toString();
        return video;
    }

    @Override
    public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        return deserializeVideo(json, typeOfT, context);
    }

}
