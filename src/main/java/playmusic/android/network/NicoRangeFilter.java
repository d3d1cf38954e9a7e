package playmusic.android.network;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A "range" filter: the field's value is at least from (included).
 */
public class NicoRangeFilter implements NicoFilter {
	private String field;
	private Object from;

	public NicoRangeFilter(String field, Object from) {
		this.field = field;
		this.from = from;
	}

	@Override
	public JSONObject toJson() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("type", "range");
		json.put("field", field);
		json.put("from", from);
		json.put("include_lower", true);
		return json;
	}
}
