package playmusic.android.widget;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

import playmusic.android.entity.IdentifiedItem;

/**
 * Spinner adapter of countries, each shown by its name.
 */
public class CountryAdapter extends ArrayAdapter<IdentifiedItem> {

	public CountryAdapter(Context context, List<IdentifiedItem> countries) {
		super(context, android.R.layout.simple_spinner_item, countries);
		setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	}
}
