package playmusic.android.fragment.dialog;

import com.actionbarsherlock.app.SherlockDialogFragment;

/**
 * Base of the app's own dialogs.
 */
public class BaseDialogFragment extends SherlockDialogFragment {
}
