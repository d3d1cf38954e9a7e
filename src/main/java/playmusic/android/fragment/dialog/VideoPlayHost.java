/*
 * Contract a parent fragment or activity implements to lend its ad view to VideoPlayDialog and to
 * be told when that dialog closes.
 */
package playmusic.android.fragment.dialog;

import android.view.View;

public interface VideoPlayHost {

	View getAdView();
	
	void onDialogClosed();
}
