/*
 * Item compared by id and shown by its name through toString.
 */
package playmusic.android.entity;

import android.text.TextUtils;

public class IdentifiedItem {
	public String id;
	public String name;
	
	@Override
	public boolean equals(Object o) {
		boolean equals = false;
		
		if(o != null && o instanceof IdentifiedItem) {
			IdentifiedItem otherItem = (IdentifiedItem)o;
			// TextUtils.equals treats two null ids as equal, so all items without an id match one
			// another.
			equals = TextUtils.equals(this.id, otherItem.id);
		}
		
		return equals;
	}
	
	@Override
	public String toString() {
		return this.name;
	}
}
