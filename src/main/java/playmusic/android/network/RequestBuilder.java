package playmusic.android.network;

import com.android.volley.Request;

/**
 * Builds a ready Volley request from the values set on the builder.
 */
public interface RequestBuilder {
	/**
	 * Returns a request ready to add to a Volley queue, with its listeners already set.
	 */
	Request<?> build();
}
