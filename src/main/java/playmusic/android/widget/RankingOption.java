package playmusic.android.widget;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * A spinner choice: the label shown and the value sent.
 */
public class RankingOption {
	public String label;
	public String value;

	public RankingOption(String label, String value) {
		this.label = label;
		this.value = value;
	}

	/**
	 * Pairs the two arrays by index; they must be of the same length.
	 */
	public static ArrayAdapter<RankingOption> createAdapter(Context context, int labelsArrayRes,
			int valuesArrayRes) {
		String[] labels = context.getResources().getStringArray(labelsArrayRes);
		String[] values = context.getResources().getStringArray(valuesArrayRes);
		ArrayAdapter<RankingOption> adapter = new ArrayAdapter<RankingOption>(context,
				android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		for (int i = 0; i < labels.length; i++) {
			adapter.add(new RankingOption(labels[i], values[i]));
		}
		return adapter;
	}

	@Override
	public String toString() {
		return label;
	}
}
