/*
 * Fetches a URL through Volley and passes the raw response body, unparsed, to the listener. Cache
 * headers come from the response, so Volley can cache the result. Volley calls
 * parseNetworkResponse on a network thread, then deliverResponse on its delivery thread, which
 * forwards through deliverBytes.
 */
package playmusic.android.network;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

public class BytesRequest extends Request<byte[]> {

    private Response.Listener<byte[]> listener;

    public BytesRequest(int method, String url, Response.Listener<byte[]> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
    }

    @Override
    protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
        return Response.success(response.data,
                HttpHeaderParser.parseCacheHeaders(response));
    }

    /**
     * Called only from deliverResponse in this class; it passes the bytes to the listener given to
     * the constructor.
     */
    protected void deliverBytes(byte[] bytes) {
        listener.onResponse(bytes);
    }

    @Override
    protected void deliverResponse(byte[] response) {
        deliverBytes(response);
    }
}
