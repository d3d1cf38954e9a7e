/*
 * Serves the video cache, playlist, member, history, video and queue tables from one SQLite file,
 * under the package name as its authority. URIs follow the base provider's path layout: segment 0
 * is the table and segment 1 an optional row _id. Every call passes checkUri, whose codes come
 * from VideoCacheTable and are registered in onCreate. Queries on playlist members and play
 * histories read from joined subqueries, and notifyChange passes writes on to those joined views.
 */
package playmusic.android.provider;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import java.util.List;

import playmusic.android.database.DatabaseHelper;

public class VideoCacheContentProvider extends ContentProvider {

    private static final String tag = VideoCacheContentProvider.class.getSimpleName();

    /**
     * Static and separate from BaseSqliteProvider's matcher, so the patterns registered here are
     * kept apart from the search keyword provider's.
     */
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    private DatabaseHelper database;

    public static final String authorityKey = "authority";

    /**
     * Swaps in this package's authority while keeping path and query, e.g. for
     * HistoryContract.contentUri in notifyChange.
     */
    public static Uri buildAuthorityUri(Context context, Uri uri){
        return uri.buildUpon().authority(getAuthority(context)).build();
    }

    public static String getAuthority(Context context) {
        return context.getPackageName();
    }

    public static Uri getContentUri(Context context, String path) {
        return Uri.parse("content://" + getAuthority(context) + "/" + path);
    }

    /**
     * Uses the enum's table name as the only path segment, giving a collection URI.
     */
    public static Uri getContentUri(Context context, VideoCacheTable table) {
        return getContentUri(context, table.tableName);
    }
    
    /**
     * For a row URI adds an _id filter ahead of the caller's parenthesised selection; the
     * placeholder order must match buildSelectionArgs, which puts the id first.
     */
    private String buildSelection (final Uri uri, final String selection) {
        List<String> paths = uri.getPathSegments();
        if (paths.size() != 1) {
            return "_id = ?" + (selection == null ? "" : " AND (" + selection + ")");
        }
        return selection;
    }

    /**
     * Registers two patterns per table: the collection path, and table/# which matches only a
     * numeric id.
     */
    private void initUriMatcher() {
        final String authority = getAuthority(getContext());
        uriMatcher.addURI(authority, VideoCacheTable.VIDEO_CACHES.tableName, VideoCacheTable.VIDEO_CACHES.collectionCode);
        uriMatcher.addURI(authority, VideoCacheTable.VIDEO_CACHES.tableName+"/#", VideoCacheTable.VIDEO_CACHES.itemCode);
        uriMatcher.addURI(authority, VideoCacheTable.PLAYLISTS.tableName, VideoCacheTable.PLAYLISTS.collectionCode);
        uriMatcher.addURI(authority, VideoCacheTable.PLAYLISTS.tableName+"/#", VideoCacheTable.PLAYLISTS.itemCode);
        uriMatcher.addURI(authority, VideoCacheTable.PLAYLISTS_MEMBERS.tableName, VideoCacheTable.PLAYLISTS_MEMBERS.collectionCode);
        uriMatcher.addURI(authority, VideoCacheTable.PLAYLISTS_MEMBERS.tableName+"/#", VideoCacheTable.PLAYLISTS_MEMBERS.itemCode);
        uriMatcher.addURI(authority, VideoCacheTable.PLAY_HISTORIES.tableName, VideoCacheTable.PLAY_HISTORIES.collectionCode);
        uriMatcher.addURI(authority, VideoCacheTable.PLAY_HISTORIES.tableName+"/#", VideoCacheTable.PLAY_HISTORIES.itemCode);
        uriMatcher.addURI(authority, VideoCacheTable.VIDEOS.tableName, VideoCacheTable.VIDEOS.collectionCode);
        uriMatcher.addURI(authority, VideoCacheTable.VIDEOS.tableName+"/#", VideoCacheTable.VIDEOS.itemCode);
        uriMatcher.addURI(authority, VideoCacheTable.PLAY_QUEUE.tableName, VideoCacheTable.PLAY_QUEUE.collectionCode);
        uriMatcher.addURI(authority, VideoCacheTable.PLAY_QUEUE.tableName+"/#", VideoCacheTable.PLAY_QUEUE.itemCode);
    }

    private void notifyChange(Uri uri){
        final ContentResolver contentResolver = getContext().getContentResolver();
        contentResolver.notifyChange(uri, null);
        // Segment 0 decides which joined views also refresh; e.g. a write whose table equals
        // VideoContract.tableName notifies both the HistoryContract and PlaylistMemberContract
        // URIs.
        final String path = uri.getPathSegments().get(0);

        // Joined views built from these tables are notified as well.
        if (VideoCacheContract.tableName.equals(path) || VideoContract.tableName.equals(path)) {
            contentResolver.notifyChange(withAuthority(HistoryContract.contentUri), null);
        }
        if (PlaylistContract.tableName.equals(path) || VideoContract.tableName.equals(path)
                || VideoCacheContract.tableName.equals(path)) {
            contentResolver.notifyChange(withAuthority(PlaylistMemberContract.contentUri), null);
        }
        // The triggers keep each playlist's video count and thumbnail from its members.
        if (PlaylistMemberContract.tableName.equals(path)) {
            contentResolver.notifyChange(withAuthority(PlaylistContract.contentUri), null);
        }
    }
    
    /**
     * Row URIs put the second path segment first and shift the caller's arguments right, e.g. t/3
     * with {"x"} gives {"3", "x"}; collection URIs pass the array through, even null.
     */
    private String [] buildSelectionArgs(final Uri uri, final String [] selectionArgs) {
        List<String> pathSegments = uri.getPathSegments();
        String [] args;
        if (pathSegments.size() != 1) {
            if (selectionArgs == null || selectionArgs.length == 0) {
                args = new String[] {pathSegments.get(1)};
            } else {
                args = new String[selectionArgs.length + 1];
                args[0] = pathSegments.get(1);
                System.arraycopy(selectionArgs, 0, args, 1, selectionArgs.length);
            }
        } else {
            args = selectionArgs;
        }
        return args;
    }

    private String getAuthority(){
        return getAuthority(getContext());
    }

    /**
     * Accepts the URI only if its match code equals the collection or row code of some
     * VideoCacheTable constant, and throws IllegalArgumentException otherwise.
     */
    private void checkUri(final Uri uri){
        final int code = uriMatcher.match(uri);
        for(VideoCacheTable table : VideoCacheTable.values()){
            if ( (code == table.collectionCode) || (code == table.itemCode) ) {
                return ;
            }
        }
        throw new IllegalArgumentException("unknown uri : "+uri);

    }

    private Uri withAuthority(Uri uri){
        return buildAuthorityUri(getContext(), uri);
    }
    
    @Override
    public int delete(final Uri uri, final String selection, final String[] selectionArgs) {
        checkUri(uri);

    	final SQLiteDatabase writableDatabase = database.getWritableDatabase();
        // Segment 0 is used as the SQL table name; checkUri has already limited it to registered
        // patterns.
        final String table = uri.getPathSegments().get(0);
        int rowsAffected = writableDatabase.delete(table,
                buildSelection(uri, selection),
                buildSelectionArgs(uri, selectionArgs));
        // Goes through notifyChange so the joined views built on this table also refresh.
        notifyChange(uri);

        return rowsAffected;
    }
    
    @Override
    public String getType(final Uri uri) {
        // Returns the dir type for a collection code and the item type for a row code; a code
        // matching no table falls through to the exception.
        final int code = uriMatcher.match(uri);
        for (VideoCacheTable table : VideoCacheTable.values()) {
            if (code == table.collectionCode) {
                return table.dirMimeType;
            }
            if (code == table.itemCode) {
                return table.itemMimeType;
            }
        }
        throw new IllegalArgumentException("unknown uri : " + uri);
    }

    @Override
    public Uri insert(final Uri uri, final ContentValues contentValues) {
        checkUri(uri);
        final SQLiteDatabase writableDatabase = database.getWritableDatabase();
        final String table = uri.getPathSegments().get(0);
        // insertOrThrow throws SQLException instead of returning -1 on failure.
        final long id = writableDatabase.insertOrThrow(table, null, contentValues);
        final Uri result = ContentUris.withAppendedId(uri, id);

        // Calls the resolver directly with the new row's URI, e.g. t/12, rather than through the
        // notifyChange helper.
        getContext().getContentResolver().notifyChange(result, null);
        return result;
    }

    @Override
    public boolean onCreate() {
        // Same file name as BaseSqliteProvider, so both providers share one SQLite file.
        database = new DatabaseHelper(getContext(), "playmusic.sqlite", null);
        initUriMatcher();
        return true;
    }

    @Override
    public Cursor query(final Uri uri, final String[] projection, final String selection,
                        final String[] selectionArgs, final String sortOrder) {
        checkUri(uri);
        // Only the member and history branches below use the builder.
        final SQLiteQueryBuilder qb = new SQLiteQueryBuilder();


        final SQLiteDatabase readableDatabase = database.getReadableDatabase();
        final String tableName = uri.getPathSegments().get(0);
        Cursor cursor = null;
        // Takes the raw join branch when the video cache table name ends with segment 0 and a
        // playlist_id query parameter is present, e.g. a video_caches URI with ?playlist_id=4.
        if (VideoCacheTable.VIDEO_CACHES.tableName.endsWith(tableName) &&
                null != uri.getQueryParameter("playlist_id")) {
            // Returns one playlist's cached videos in play order, exposing the member row id as
            // playlists_member_id; the caller's projection, selection, arguments and sort order
            // play no part in this branch.
            final String rawQuery = "SELECT " +
                    "playlists_members._id AS playlists_member_id, " +
                    "playlists_members.play_order, " +
                    "video_caches.* " +
                    "FROM " +
                    "playlists_members " +
                    "INNER JOIN video_caches " +
                    "ON " +
                    "playlists_members.video_cache_id = video_caches._id " +
                    "WHERE " +
                    "playlists_members.playlist_id = ? " +
                    "ORDER BY playlists_members.play_order;";

            // The playlist id is bound as an argument, not concatenated into the SQL.
            cursor = readableDatabase.rawQuery(rawQuery, new String[]{uri.getQueryParameter("playlist_id")});
        } else if (PlaylistMemberContract.tableName.equals(tableName)) {
            // The subquery is aliased playlists_members, so the _id filter, projection and
            // selection resolve against joined rows carrying the member columns plus prefixed
            // cache and playlist columns.
            qb.setTables("(" + "SELECT playlists_members.*, " + "video_caches.video_id, " + "video_caches.title AS video_cache_title, " + "video_caches.author_name AS video_cache_author_name, " + "video_caches.filesize AS video_cache_filesize, " + "video_caches.video_width AS video_cache_width, " + "video_caches.video_height AS video_cache_height, " + "video_caches.video_duration AS video_cache_duration, " + "video_caches.thumbnail_uri AS video_cache_thumbnail_uri, " + "playlists.name AS playlist_name, " + "video_caches.destination_uri AS video_cache_destination_uri, " + "video_caches.status AS video_cache_status, " + "playlists.thumbnail_uri AS playlist_thumbnail_uri, " + "playlists.video_count AS playlist_video_count " + "FROM playlists_members " + "INNER JOIN video_caches ON playlists_members.video_cache_id = video_caches._id " + "INNER JOIN playlists ON playlists_members.playlist_id = playlists._id" + ") " + "playlists_members");
            cursor = qb.query(readableDatabase, projection, buildSelection(uri, selection),
                    buildSelectionArgs(uri, selectionArgs), null, null, sortOrder);
        } else if (HistoryContract.tableName.equals(tableName)) {
            // The inner join keeps only histories whose video exists; the left outer join keeps
            // videos without a cache row, and COALESCE reports their cache status as 0.
            qb.setTables("(SELECT play_histories.*, " +
                    "videos.uid AS video_uid, " +
                    "videos.published AS video_published, " +
                    "videos.updated AS video_updated, " +
                    "videos.title AS video_title, " +
                    "videos.summary AS video_summary, " +
                    "videos.author_name AS video_author_name, " +
                    "videos.view_count AS video_view_count, " +
                    "videos.favorite_count AS video_favorite_count, " +
                    "videos.rate_allowed AS video_rate_allowed, " +
                    "videos.num_likes AS video_num_likes, " +
                    "videos.num_dislikes AS video_num_dislikes, " +
                    "videos.thumbnail_uri AS video_thumbnail_uri, " +
                    "videos.duration AS video_duration, " +
                    "videos.related_link_url AS video_related_link_url, " +
                    "videos.uploader_link_url AS video_uploader_link_url, " +
                    "videos.uploader_video_link_url AS video_uploader_video_link_url, " +
                    "COALESCE(video_caches.status, 0) AS video_cache_status " +
                    "FROM play_histories INNER JOIN videos ON play_histories.video_id = videos._id LEFT OUTER JOIN video_caches ON videos.uid = video_caches.video_id) " + "play_histories");
            cursor = qb.query(readableDatabase, projection, buildSelection(uri, selection),
                    buildSelectionArgs(uri, selectionArgs), null, null, sortOrder);
        } else {

            // Any other registered table is read directly, with the row filter applied.
            cursor = readableDatabase.query(tableName, projection, buildSelection(uri, selection),
                    buildSelectionArgs(uri, selectionArgs), null, null, sortOrder);
        }

        // Cursors on the joined views are refreshed by the extra notifications that notifyChange
        // sends to those URIs.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }
    
    @Override
    public int update(final Uri uri, final ContentValues values, final String selection, final String[] selectionArgs) {
        checkUri(uri);
        final SQLiteDatabase writableDatabase = database.getWritableDatabase();
        final String table = uri.getPathSegments().get(0);
        final int rowsAffected = writableDatabase.update(table, values,
                buildSelection(uri, selection), buildSelectionArgs(uri, selectionArgs));
        // Routed through notifyChange so updates also refresh the dependent joined views.
        notifyChange(uri);
        return rowsAffected;
    }
    
}
