package playmusic.android.network;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A "range" filter: the field's value is at least from and at most to (both included); a null
 * bound is left out.
 */
public class NicoRangeFilter implements NicoFilter {
	private String field;
	private Object from;
	private Object to;

	public NicoRangeFilter(String field, Object from) {
		// Sets only the lower bound.
		this(field, from, null);
	}

	public NicoRangeFilter(String field, Object from, Object to) {
		this.field = field;
		this.from = from;
		this.to = to;
	}

	@Override
	public JSONObject toJson() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("type", "range");
		json.put("field", field);
		// JSONObject.put with a null value removes the key, so a null bound is left out of the
		// JSON.
		json.put("from", from);
		json.put("to", to);
		json.put("include_lower", true);
		json.put("include_upper", true);
		return json;
	}
}
