package common.share;

/**
 * Where ShareHelper sends a text: the web share pages of Twitter and Facebook, or another app.
 */
public enum ShareTarget {
	Twitter,
	FacebookSharer,
	/**
	 * Any target other than the two web pages, shared through ACTION_SEND.
	 */
	OtherApps
}
