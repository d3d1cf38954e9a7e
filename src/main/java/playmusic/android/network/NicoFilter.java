package playmusic.android.network;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One entry of the search API's "filters" array.
 */
public interface NicoFilter {
	/**
	 * Gives one object for the search request's filters array.
	 */
	JSONObject toJson() throws JSONException;
}
