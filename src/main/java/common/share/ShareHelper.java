package common.share;

import android.content.Intent;
import android.net.Uri;

/**
 * Shares a text: Twitter and Facebook through their web share pages (openUri), any other target
 * through an ACTION_SEND intent (startShareIntent).
 */
public abstract class ShareHelper {
	private static final String TWITTER_URL = "https://twitter.com/intent/tweet";
	private static final String FACEBOOK_SHARER_URL = "https://www.facebook.com/sharer/sharer.php";

	protected abstract String getShareText(ShareTarget target);

	protected abstract String getSubject();

	/**
	 * Empty when the text carries the link itself.
	 */
	protected abstract String getLinkUrl();

	protected abstract void startShareIntent(Intent intent);

	protected abstract void openUri(Uri uri);

	public void share(ShareTarget target) {
		// The text carries the link (getLinkUrl is empty).
		String text = getShareText(target);
		switch (target) {
		case Twitter:
			openUri(Uri.parse(TWITTER_URL).buildUpon().appendQueryParameter("text", text).build());
			break;
		case FacebookSharer:
			// Facebook's u parameter takes the whole share text, so for this target the text must
			// be just the link.
			openUri(Uri.parse(FACEBOOK_SHARER_URL).buildUpon().appendQueryParameter("u", text).build());
			break;
		// OtherApps, and any target added later, take this branch.
		default:
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_SUBJECT, getSubject());
			intent.putExtra(Intent.EXTRA_TEXT, text);
			startShareIntent(intent);
			break;
		}
	}
}
