package playmusic.android.search;

import common.a.a.a.k;
import common.a.a.a.m;

import java.lang.reflect.Type;

class NicovideoResponseDeserializer implements common.a.a.a.l {
	final NicovideoApi api;


	/**
	 * Private constructor, so this class is only created reflectively.
	 */
	private NicovideoResponseDeserializer(NicovideoApi api) {
		this.api = api;
	}

	/**
	 * Always returns null, so any registration of this class yields null entries.
	 */
	public NicovideoResponseEntry deserializeEntry(m json, Type typeOfT, k context) {
		return null;
	}

	@Override
	public Object b(m json, Type typeOfT, k context) {
		return deserializeEntry(json, typeOfT, context);
	}
}
