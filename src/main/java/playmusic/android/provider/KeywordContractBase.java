package playmusic.android.provider;

/**
 * The path of the search keyword table under SearchKeywordContentProvider.
 */
public interface KeywordContractBase {

	/**
	 * The path is the keyword table's name as ContentTable builds it.
	 */
	String KEYWORD_PATH = ContentTable.SEARCH_KEYWORDS.tableName;

}
