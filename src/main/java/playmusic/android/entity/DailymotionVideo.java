package playmusic.android.entity;

/**
 * Adds no fields; only its type sets it apart from Video.
 */
public class DailymotionVideo extends Video {
}
