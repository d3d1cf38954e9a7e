package playmusic.android.fragment.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.actionbarsherlock.app.SherlockDialogFragment;

import common.share.ShareTarget;

import info.irotocolor.listp.R;

/**
 * Lists the share targets; the chosen one gets the text through ShareAction.
 */
public class ShareDialogFragment extends SherlockDialogFragment implements DialogInterface.OnClickListener {

	private static final String ARG_SHARE_TEXT = "shareText";
	private static final String ARG_FACEBOOK_TEXT = "facebookText";

	/**
	 * @param facebookText what the Facebook sharer gets instead of shareText, such as a link
	 */
	public static ShareDialogFragment newInstance(String shareText, String facebookText) {
		ShareDialogFragment f = new ShareDialogFragment();
		Bundle args = new Bundle();
		args.putString(ARG_SHARE_TEXT, shareText);
		args.putString(ARG_FACEBOOK_TEXT, facebookText);
		f.setArguments(args);
		return f;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The labels follow the order of ShareTarget.
		return new AlertDialog.Builder(getActivity())
				.setTitle(R.string.share)
				.setItems(R.array.share_targets, this)
				.setNegativeButton(R.string.cancel, null)
				.create();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// which indexes ShareTarget.values(): the share_targets array must match it in length and
		// order. An extra label throws ArrayIndexOutOfBoundsException.
		Bundle args = getArguments();
		new ShareAction(this, args.getString(ARG_SHARE_TEXT), args.getString(ARG_FACEBOOK_TEXT))
				.share(ShareTarget.values()[which]);
	}
}
