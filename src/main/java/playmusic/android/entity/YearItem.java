package playmusic.android.entity;

/**
 * toString returns the label, so a spinner shows the label.
 */
public class YearItem {
	public int year;
	public String label;

	/**
	 * A null label shows as empty text, and year is never shown.
	 */
	@Override
	public String toString() {
		return label;
	}
}
