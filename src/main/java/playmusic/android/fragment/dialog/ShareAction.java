/*
 * Supplies the app-specific pieces ShareHelper needs to share from a ShareDialogFragment: the text
 * for each target, an empty subject and link, and how intents are started. The Facebook sharer
 * gets only facebookText. Every other target gets shareText on its own line, followed by the app
 * name and a space. Intents are launched through the host fragment, and URIs open in
 * SimpleWebViewActivity.
 */
package playmusic.android.fragment.dialog;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import common.share.ShareHelper;
import common.share.ShareTarget;

import info.irotocolor.listp.R;

import playmusic.android.activity.ads.SimpleWebViewActivity;

class ShareAction extends ShareHelper {

	final ShareDialogFragment host; 

	private String shareText;

	private String facebookText;

	public ShareAction(ShareDialogFragment host, String shareText, String facebookText) {
		
		this.host = host;
		this.shareText = shareText;
		this.facebookText = facebookText;
	}
	
	@Override
	protected String getShareText(ShareTarget target) {
		
		String text = "";
		if (target == ShareTarget.FacebookSharer) {
			if (!TextUtils.isEmpty(facebookText)) {
				text = facebookText;
			}
		} else {
			// With shareText "Song" and app name "App" this yields "Song\nApp ". With an empty
			// shareText it yields just "App ".
			StringBuilder sb = new StringBuilder();
			if (!TextUtils.isEmpty(shareText)) {
				sb.append(shareText);
				sb.append('\n');
			}
			sb.append(host.getString(R.string.app_name))
				.append(' ');
			text = sb.toString();
		}

		return text;
	}
	
	@Override
	protected String getSubject() {
		return "";
	}

	@Override
	protected String getLinkUrl() {
		return "";
	}
	
	@Override
	protected void startShareIntent(Intent intent) {
		// If no activity can handle the intent, the exception is swallowed and nothing is shown.
		try {
			host.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			
		}
	}
	
	@Override
	protected void openUri(Uri uri) {
		
		Activity activity = host.getActivity();

		Intent intent = createViewIntent(activity, uri);
		
		activity.startActivity(intent);
	}
	
	/**
	 * setClass makes the intent explicit, so the URI goes to SimpleWebViewActivity as its data
	 * instead of to any app that handles VIEW.
	 */
	private Intent createViewIntent(Context context, Uri uri) {
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		intent.setClass(context, SimpleWebViewActivity.class);
		return intent;
	}
}
