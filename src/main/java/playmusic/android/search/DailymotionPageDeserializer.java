package playmusic.android.search;

import common.a.a.a.j;
import common.a.a.a.k;
import common.a.a.a.m;
import common.a.a.a.p;

import java.lang.reflect.Type;
import java.util.ArrayList;

import playmusic.android.entity.Video;
import playmusic.android.entity.VideoPage;

class DailymotionPageDeserializer implements common.a.a.a.l {
    final DailymotionApi api;

    DailymotionPageDeserializer(DailymotionApi api) {
        this.api = api;
    }

    public VideoPage deserializeVideoPage(m json, Type typeOfT, k context) {
        p rootObject = json.t();
        VideoPage videoPage = new VideoPage();
        videoPage.resultsPerPage = DailymotionApi.getInt(rootObject, "limit");
        videoPage.totalResults = DailymotionApi.getInt(rootObject, "total");
        // A missing page means page 1, so startIndex is (page - 1) * limit, e.g. page 3 with limit
        // 10 gives 20.
        int page = DailymotionApi.getIntOrDefault(rootObject, "page", 1);

        videoPage.startIndex = (page - 1) * videoPage.resultsPerPage;
        videoPage.videos = new ArrayList<Video>();

        j items = rootObject.c("list").u();
        if (items != null) {
            for (m item: items) {
                Video video = context.a(item, Video.class);
                // Null items are skipped so the list holds only parsed videos.
                if (video != null) {
                    videoPage.videos.add(video);
                }
            }
        }

        return videoPage;
    }

    @Override
    public Object b(m json, Type typeOfT, k context) {
        return deserializeVideoPage(json, typeOfT, context);
    }
}
