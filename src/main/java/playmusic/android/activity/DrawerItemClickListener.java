/*
 * Forwards each drawer row click to MainActivity.selectItem with the row position, which then
 * swaps in the matching fragment.
 */
package playmusic.android.activity;

import android.view.View;
import android.widget.AdapterView;

class DrawerItemClickListener implements AdapterView.OnItemClickListener 
{
	final MainActivity activity;
	
	DrawerItemClickListener(MainActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
	{
		activity.selectItem(position);
	}
}
