package playmusic.android.network;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import common.volley.ImageLoaderFactory;
import playmusic.android.AppConfig;
import playmusic.android.entity.Video;
import playmusic.android.entity.VideoPage;

/** Listener pair for one request, and a wait that idles the main looper, where Volley delivers. */
public class VolleyCall<T> implements Response.Listener<T>, Response.ErrorListener {
    public T result;
    public VolleyError error;
    private boolean done;

    @Override
    public void onResponse(T response) {
        result = response;
        done = true;
    }

    @Override
    public void onErrorResponse(VolleyError e) {
        error = e;
        done = true;
    }

    /** Sends the request on a new queue of the app's factory and waits for its answer. */
    public VolleyCall<T> run(Request<?> request) throws Exception {
        // Each call gets a new queue, which is stopped afterwards, so no request from one test is
        // still running in the next.
        RequestQueue queue = ImageLoaderFactory.newRequestQueue(RuntimeEnvironment.getApplication(),
                AppConfig.REQUEST_QUEUE_OPTION);
        queue.add(request);
        // The wait lasts up to 20 seconds; the short sleep gives Volley's network threads time
        // between idles.
        long end = System.currentTimeMillis() + 20000;
        while (!done && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        queue.stop();
        // If neither listener was called in time, the test fails with the URL instead of going on
        // to read a null result.
        if (!done) {
            throw new AssertionError("no answer for " + request.getUrl());
        }
        return this;
    }

    /** The HTTP status of an error answer. */
    public int status() {
        // With no error answer this throws NullPointerException.
        return error.networkResponse.statusCode;
    }

    /** The global ids of the page's videos, in its order. */
    public static List<String> ids(VideoPage page) {
        List<String> ids = new ArrayList<String>();
        for (Video v : page.videos) {
            ids.add(v.globalId);
        }
        return ids;
    }
}
