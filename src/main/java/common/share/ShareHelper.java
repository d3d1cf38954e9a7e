package common.share;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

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
		String text = getShareText(target);
		String link = getLinkUrl();
		switch (target) {
		case Twitter:
			Uri.Builder tweet = Uri.parse(TWITTER_URL).buildUpon().appendQueryParameter("text", text);
			if (!TextUtils.isEmpty(link)) {
				tweet.appendQueryParameter("url", link);
			}
			openUri(tweet.build());
			break;
		case FacebookSharer:
			// The sharer takes a page address only: the link, else the text.
			openUri(Uri.parse(FACEBOOK_SHARER_URL).buildUpon()
					.appendQueryParameter("u", TextUtils.isEmpty(link) ? text : link).build());
			break;
		default:
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_SUBJECT, getSubject());
			intent.putExtra(Intent.EXTRA_TEXT, TextUtils.isEmpty(link) ? text : text + " " + link);
			startShareIntent(intent);
			break;
		}
	}
}
