package playmusic.android.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import info.irotocolor.listp.R;

import playmusic.android.entity.NameId;
import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * Artists under a sticky header of their initial (NameId.code); the items must come grouped by
 * initial.
 */
public class ArtistAdapter extends ArrayAdapter<NameId> implements StickyListHeadersAdapter {

	public ArtistAdapter(Context context, int resource, int textViewResourceId) {
		super(context, resource, textViewResourceId);
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		TextView header = (TextView) convertView;
		if (header == null) {
			header = (TextView) LayoutInflater.from(getContext()).inflate(
					R.layout.element_artist_header, parent, false);
		}
		header.setText(getItem(position).code);
		return header;
	}

	@Override
	public long getHeaderId(int position) {
		return getItem(position).code.hashCode();
	}
}
