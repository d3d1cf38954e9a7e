/*
 * Sends a GET for a JSON array of objects and turns each one, in array order, into a NameId built
 * from its "name" and "initial" strings. Any failure makes the whole response a ParseError, so no
 * partial list is delivered. Failures include a body that is not an array, an entry that is not an
 * object, or a missing key.
 */
package playmusic.android.network;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import playmusic.android.entity.NameId;

public class InitialListRequest extends Request<List<NameId>> {

    private Response.Listener<List<NameId>> listener;

    public InitialListRequest(String url, Response.Listener<List<NameId>> listener, Response.ErrorListener errorListener) {
        super(Method.GET, url, errorListener);
        this.listener = listener;
    }

    @Override
    protected Response<List<NameId>> parseNetworkResponse(NetworkResponse response) {
        try {
            // Uses the charset named in Content-Type, or UTF-8 when the header names none.
            String json = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            JSONArray jsonArray = new JSONArray(json);

            List<NameId> result = new ArrayList<NameId>();
        	int length = jsonArray.length();
        	for (int i = 0; i < length; i++) {
        		JSONObject jobj = jsonArray.getJSONObject(i);
                // getString throws when a key is missing, unlike optString. For example,
                // {"name":"A"} with no "initial" fails the entire list.
                NameId nameId = new NameId(jobj.getString("name"),
                		jobj.getString("initial"));

                result.add(nameId);
        	}

        	return Response.success(result,
        			HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
        	return Response.error(new ParseError(e));
        }
    }

    /**
     * Called only from deliverResponse in this class; it passes the list to the constructor's
     * listener.
     */
    protected void deliverList(List<NameId> initials) {
        listener.onResponse(initials);
    }

    @Override
    protected void deliverResponse(List<NameId> response) {
        deliverList(response);
    }
}
