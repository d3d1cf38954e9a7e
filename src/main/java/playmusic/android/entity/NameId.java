/*
 * Label and code pair whose toString returns the label, which may be null.
 */
package playmusic.android.entity;

public class NameId {
	public String label;
	public String code;

	public NameId() {
		
	}
	
	public NameId(String label, String code) {
		this.label = label;
		this.code = code;
	}
	
	@Override
	public String toString() {
		return label;
	}
}
