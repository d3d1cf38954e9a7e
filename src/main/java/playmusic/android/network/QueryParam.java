/*
 * Holds one name/value pair for DailymotionSearchBuilder and appends it to a URL, formatting by
 * the value's type. A null value is skipped. A String array is comma-joined. A Date is formatted
 * with the builder's DATE_FORMAT. Any other value uses toString.
 */
package playmusic.android.network;

import android.net.Uri;
import android.text.TextUtils;

import java.util.Date;

class QueryParam {
	public String name;
	public Object value;
	final DailymotionSearchBuilder owner;

	public QueryParam(DailymotionSearchBuilder owner, String name, Object value) {
		this.owner = owner;
		this.name = name;
		this.value = value;
	}

	public void appendTo(Uri.Builder builder) {
		if (this.value != null) {
			if (this.value instanceof String[]) {
				// {"id","title"} gives "id,title". An empty array joins to "", so the parameter is
				// still appended, with an empty value.
				builder.appendQueryParameter(this.name,
						TextUtils.join(",", (String[]) value));
			} else if (this.value instanceof Date) {
				builder.appendQueryParameter(this.name, DailymotionSearchBuilder.DATE_FORMAT.format((Date)this.value));
			} else {
				// Covers boxed numbers and booleans; for example, page 2 gives "2" and privateOnly
				// false gives "false".
				builder.appendQueryParameter(this.name,
						this.value.toString());
			}
		}
	}
}
