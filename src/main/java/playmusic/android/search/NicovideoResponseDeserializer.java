/*
 * Implements Gson's JsonDeserializer by forwarding deserialize to deserializeEntry with the same
 * arguments. deserializeEntry returns null for any input, and the constructor that stores the
 * NicovideoApi is private.
 */
package playmusic.android.search;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;

class NicovideoResponseDeserializer implements com.google.gson.JsonDeserializer {
	final NicovideoApi api;


	private NicovideoResponseDeserializer(NicovideoApi api) {
		this.api = api;
	}

	public NicovideoResponseEntry deserializeEntry(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
		return null;
	}

	@Override
	public Object deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
		return deserializeEntry(json, typeOfT, context);
	}
}
