/*
 * Unchecked exception for search failures, such as GoogleVideoScraper.parse wrapping an
 * IOException; each constructor passes its message and cause straight to RuntimeException.
 */
package playmusic.android.search;

public class SearchException extends RuntimeException {

	public SearchException() {
	}

	public SearchException(String detailMessage) {
		super(detailMessage);
	}

	public SearchException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public SearchException(Throwable throwable) {
		super(throwable);
	}

	private static final long serialVersionUID = -3839724810226817695L;

}
