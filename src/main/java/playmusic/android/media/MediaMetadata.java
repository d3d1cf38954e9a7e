/*
 * Wraps the object returned by a reflective call to MediaPlayer.getMetadata(boolean, boolean) and
 * reads keys from it through reflective calls to has(int) and getBoolean(int) on
 * android.media.Metadata. Instances come only from fromPlayer, so the wrapped object is never
 * null. Each reader looks up the class and method again on every call and turns any lookup or
 * invocation failure into false.
 */
package playmusic.android.media;

import android.media.MediaPlayer;

import java.lang.reflect.Method;

/**
 * android.media.Metadata をリフレクション経由で利用するためのクラス。
 */
public class MediaMetadata {
    /**
     * Held as Object because its class is reached only through reflection; it is passed as the
     * receiver to every reflective call.
     */
    private Object metadata;
    /**
     * Key values passed unchanged as the int argument to hasMetadata and getBooleanValue.
     */
    public static final int KEY_PAUSE_AVAILABLE = 29;
    public static final int KEY_SEEK_BACKWARD_AVAILABLE = 30;
    public static final int KEY_SEEK_FORWARD_AVAILABLE = 31;

    private MediaMetadata(Object metadata) {
        this.metadata = metadata;
    }

    /**
     * MediaPlayer.getMetadata() をリフレクションで呼び出してメタデータを取得する。
     * @param player 対象のMediaPlayer。
     * @param update_only getMetadata() に渡す値。
     * @param apply_filter getMetadata() に渡す値。
     * @return MediaMetadata。取得できなければnull。
     */
    public static MediaMetadata fromPlayer(MediaPlayer player, boolean update_only, boolean apply_filter) {
        try {
            final Method method = MediaPlayer.class.getMethod("getMetadata", boolean.class, boolean.class);
            // Any failure here, such as a missing method or an exception thrown inside
            // getMetadata, is swallowed by the catch below, and the method returns null.
            Object metadata = method.invoke(player, update_only, apply_filter);
            if (metadata != null) {
                return new MediaMetadata(metadata);
            }
        } catch (Exception e) {}
        return null;
    }

    /**
     * android.media.Metadataクラスを取得する。
     * @return android.media.Metadataのクラス。見つからなければnull。
     */
    public Class<?> getMetadataClass() {
        Class<?> cls;
        try {
            cls = Class.forName("android.media.Metadata");
        } catch (ClassNotFoundException e) {
            return null;
        }

        return cls;
    }

    /**
     * Metadata.has() をリフレクションで呼び出す。
     * @param key KEY_*。
     * @return has() の結果。呼び出せなければfalse。
     */
    public boolean hasMetadata(int key) {
        final Class<?> cls = getMetadataClass();
        if (cls == null) {
            return false;
        }

        try {
            Method method = cls.getMethod("has", new Class[]{ int.class });
            // A false result covers both an absent key and a failed call, so callers cannot tell
            // these apart from the return value.
            return (boolean) method.invoke(metadata, key);
        } catch (Exception e) {}

        return false;
    }

    /**
     * Metadata.getBoolean() をリフレクションで呼び出す。
     * @param key KEY_*。
     * @return getBoolean() の結果。呼び出せなければfalse。
     */
    public boolean getBooleanValue(int key) {
        final Class<?> cls = getMetadataClass();
        if (cls == null) {
            return false;
        }

        try {
            Method method = cls.getMethod("getBoolean", new Class<?>[]{ int.class });
            // Because this also returns false on failure, callers can check hasMetadata first to
            // tell a real false from a missing key.
            return (boolean) method.invoke(metadata, key);
        } catch (Exception e) {}

        return false;
    }
}
