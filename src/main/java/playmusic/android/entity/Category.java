/*
 * Holds a code and the label that toString returns for display.
 */
package playmusic.android.entity;

public class Category {
	public String code;
	public String label;
	
	public Category(String code, String label) {
		this.code = code;
		this.label = label;
	}
	
	@Override
	public boolean equals(Object o) {
		boolean equals = false;
		// Only codes are compared; an argument with a null code is never equal, so a Category
		// without a code does not equal itself.
		if(o instanceof Category) {
			Category category = (Category)o;
			if(category.code != null) {
				equals = category.code.equals(this.code);
			}
		}
		return equals;
	}
	
	@Override
	public String toString() {
		return label;
	}
}
