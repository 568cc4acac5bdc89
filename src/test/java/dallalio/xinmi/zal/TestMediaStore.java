/*
 * Replaces the platform MediaStore in Robolectric with an in-memory SQLite provider that has a
 * single files table. install registers the provider under the MediaStore authority, and from then
 * on the app's content resolver calls are answered here. The Bundle query turns the offset and
 * limit arguments into a SQL LIMIT clause. The legacy query refuses any sort order that carries a
 * limit, so code that pages through the sort order fails. Inserts return the given URI with the
 * new row id appended, deletes report how many rows they removed, and update changes nothing.
 */
package dallalio.xinmi.zal;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

/**
 * MediaStore for the tests (Robolectric has none), answering as Android 11 and later do: one table
 * of files, paged only through the query arguments; a limit inside the sort order is refused.
 */
public class TestMediaStore extends ContentProvider {

    /**
     * Created in onCreate. Every provider instance gets its own empty database.
     */
    private SQLiteDatabase db;

    /**
     * Must run before the code under test first resolves the MediaStore authority.
     */
    public static void install() {
        Robolectric.setupContentProvider(TestMediaStore.class, MediaStore.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        // A null path gives an in-memory database, which is lost when the provider goes away.
        db = SQLiteDatabase.create(null);
        // Only these columns exist, so a projection or selection that names any other column makes
        // SQLite throw.
        db.execSQL("create table files(_id integer primary key autoincrement, _data text, _size integer,"
                + " date_modified integer, _display_name text, mime_type text)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, Bundle args, CancellationSignal signal) {
        // Builds SQLite's "offset,count" form. For example, offset 40 and limit 20 give "40,20",
        // which skips 40 rows and returns 20. A missing offset reads as 0. An offset given without
        // a limit is ignored.
        String limit = args.containsKey(ContentResolver.QUERY_ARG_LIMIT)
                ? args.getInt(ContentResolver.QUERY_ARG_OFFSET) + "," + args.getInt(ContentResolver.QUERY_ARG_LIMIT) : null;
        return db.query("files", projection, args.getString(ContentResolver.QUERY_ARG_SQL_SELECTION), null, null, null,
                args.getString(ContentResolver.QUERY_ARG_SQL_SORT_ORDER), limit);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // The check ignores case and matches "limit" anywhere in the text, so even a column name
        // containing it is refused.
        if (sortOrder != null && sortOrder.toLowerCase().contains("limit")) {
            throw new IllegalArgumentException("Invalid token limit");
        }
        return db.query("files", projection, selection, args, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // A failed insert returns -1 from SQLite, and that value is appended to the URI as is.
        return ContentUris.withAppendedId(uri, db.insert("files", null, values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        // A null selection removes every row.
        return db.delete("files", selection, args);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
