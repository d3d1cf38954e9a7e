package playmusic.android.provider;

/**
 * The play queue, ordered by play_order.
 */
public class QueueContract {

	/**
	 * The provider path is the table name, "play_queue".
	 */
	public static final String CONTENT_PATH = VideoCacheTable.PLAY_QUEUE.tableName;

}
