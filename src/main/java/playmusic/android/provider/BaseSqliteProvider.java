/*
 * Implements the shared SQLite-backed ContentProvider logic, where the first path segment of a URI
 * names the table and an optional second segment names a row _id. Each CRUD call first checks the
 * URI against the shared static UriMatcher and the subclass's isValidCode. It then rewrites the
 * selection and arguments with buildSelection and buildSelectionArgs, runs the statement through
 * DatabaseHelper and notifies observers. onCreate must run before any request, since it creates
 * the helper and calls the subclass's initUriMatcher.
 */
package playmusic.android.provider;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.List;

import playmusic.android.database.DatabaseHelper;

public abstract class BaseSqliteProvider extends ContentProvider {

	private static final String tag = BaseSqliteProvider.class.getSimpleName();

	/**
	 * Static, so patterns added by any subclass's initUriMatcher land in this one matcher; a URI
	 * with no registered pattern yields NO_MATCH (-1).
	 */
	protected  static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	
	/**
	 * Assigned in onCreate and null before it, so every CRUD method relies on onCreate having run.
	 */
	protected DatabaseHelper database;
	
	public static final String authorityKey = "authority";

	/**
	 * Called from onCreate; subclasses register collection and table/# patterns here, using codes
	 * that isValidCode and getMimeTypeForCode recognise.
	 */
	protected abstract void initUriMatcher();

	/**
	 * For a row URI (segment count other than one) prepends an _id placeholder and parenthesises
	 * the caller's selection so its OR terms stay inside the id filter; e.g. t/5 with "word = ?"
	 * becomes "_id = ? AND (word = ?)".
	 */
	protected String buildSelection(final Uri uri, final String selection) {
		List<String> paths = uri.getPathSegments();
		if (paths.size() != 1) {
			return "_id = ?" + (selection == null ? "" : " AND (" + selection + ")");
		}
		return selection;
	}

	/**
	 * Kept in step with buildSelection: the second path segment becomes argument zero and the
	 * caller's arguments shift right, e.g. t/5 with {"abc"} gives {"5", "abc"}; with one segment
	 * the caller's array, even null, is returned unchanged.
	 */
	protected String[] buildSelectionArgs(final Uri uri, final String[] selectionArgs) {
		List<String> pathSegments = uri.getPathSegments();
		String[] args;
		if (pathSegments.size() != 1) {
			if (selectionArgs == null || selectionArgs.length == 0) {
				args = new String[]{pathSegments.get(1)};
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

	/**
	 * Used by initUriMatcher and withAuthority, so an override changes both the registered
	 * patterns and the rebuilt URIs together.
	 */
	protected String getAuthority(){
		return getContext().getPackageName();
	}

	/**
	 * Rejects any code the subclass does not accept, NO_MATCH included, with
	 * IllegalArgumentException.
	 */
	protected void checkUri(final Uri uri){
		if (!isValidCode(uriMatcher.match(uri))){
			throw new IllegalArgumentException("unknown uri : "+uri);
		}
	}

	protected abstract String getMimeTypeForCode(int code);

	protected abstract boolean isValidCode(int code);

	/**
	 * Receives the uri so an override can pick a different query per URI; this version ignores it
	 * and applies no grouping.
	 */
	protected Cursor queryDatabase(SQLiteDatabase db, Uri uri,
									   String table, String[] projection, final String selection,
									   final String[] selectionArgs, final String sortOrder) {

		return db.query(table, projection, selection, selectionArgs, null, null, sortOrder);
	}

    /**
     * Replaces only the authority, keeping path and query, so contract URIs can be pointed at this
     * provider.
     */
    protected Uri withAuthority(Uri uri){
        return uri.buildUpon().authority(getAuthority()).build();
    }

	protected void notifyChange(final Uri uri){
		final ContentResolver contentResolver = getContext().getContentResolver();
		contentResolver.notifyChange(uri, null);
	}
	
	@Override
	public int delete(final Uri uri, final String selection, final String[] selectionArgs) {
		checkUri(uri);

		final SQLiteDatabase writableDatabase = database.getWritableDatabase();
		final String table = uri.getPathSegments().get(0);
		int rowsAffected = writableDatabase.delete(table, buildSelection(uri, selection), buildSelectionArgs(uri, selectionArgs));

		notifyChange(uri);

		return rowsAffected;
	}
	
	@Override
	public String getType(final Uri uri) {
		// getMimeTypeForCode must return null for unknown codes, NO_MATCH included, for this check
		// to reject them.
		String mimeType = getMimeTypeForCode(uriMatcher.match(uri));
		if (mimeType == null){
			throw new IllegalArgumentException("unknown uri : " + uri);
		}
		return mimeType;
	}

	@Override
	public Uri insert(final Uri uri, final ContentValues contentValues) {
		checkUri(uri);
		final SQLiteDatabase writableDatabase = database.getWritableDatabase();
		final String table = uri.getPathSegments().get(0);
		// insertOrThrow throws SQLException on failure instead of returning -1.
		final long id = writableDatabase.insertOrThrow(table, null, contentValues);
		final Uri result = ContentUris.withAppendedId(uri, id);

		// Notifies the new row's URI, e.g. t/7, rather than the collection URI that was passed in.
		getContext().getContentResolver().notifyChange(result, null);
		return result;
	}

	@Override
	public boolean onCreate() {
		// This file name is also used by VideoCacheContentProvider, so both providers work on the
		// same SQLite file.
		database = new DatabaseHelper(getContext(), "playmusic.sqlite", null);
		initUriMatcher();
		return true;
	}


	@Override
	public Cursor query(final Uri uri, final String[] projection, final String selection,
						final String[] selectionArgs, final String sortOrder) {
		checkUri(uri);

		final SQLiteDatabase readableDatabase = database.getReadableDatabase();
		final String tableName = uri.getPathSegments().get(0);

		Cursor cursor = queryDatabase(readableDatabase, uri, tableName, projection, buildSelection(uri, selection),
				buildSelectionArgs(uri, selectionArgs), sortOrder);

		// A later notifyChange on the request URI lets observers of this cursor know its data
		// changed.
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
		notifyChange(uri);
		return rowsAffected;
	}

}
