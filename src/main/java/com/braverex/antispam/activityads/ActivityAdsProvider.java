/*
 * Serves the activity_block table of ActivityAdsDatabase as a read-only content provider. query
 * matches the URI against either the whole table or a single numeric row id, builds the SQL with
 * SQLiteQueryBuilder and returns the resulting cursor. delete, insert and update change nothing
 * and return zero rows or a null URI, and getType gives no MIME type.
 */
package com.braverex.antispam.activityads;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Build;

import unnamed.ActivityAdsDatabase;
import unnamed.StringUtils;

public class ActivityAdsProvider extends ContentProvider {


    /**
     * Writes are not supported: delete and update always return 0, and insert returns null.
     */
    @Override
    public int delete(Uri uri, String arg1, String[] arg2) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues arg1) {
        return null;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {

        SQLiteDatabase database = ActivityAdsDatabase
                .getInstance(getContext()).getReadableDatabase();

        // Using SQLiteQueryBuilder instead of query() method
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // Strict mode, available from API 14, makes the builder reject selections that try to
            // reach outside the WHERE clause.
            queryBuilder.setStrict(true);
        }

        // Set the table
        String TABLE_ACTIVITY 	= "activity_block";
        queryBuilder.setTables(TABLE_ACTIVITY);

        // The matcher is rebuilt on every query; code 1 is the whole table and code 2 a numeric
        // row id under it.
        UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI("com.braverex.bms.antispam.activityads", TABLE_ACTIVITY, 1);

        // Matches a single row by its id
        uriMatcher.addURI("com.braverex.bms.antispam.activityads",
                TABLE_ACTIVITY + "/#", 2);

        switch (uriMatcher.match(uri)) {
        case 1:
            break;
        case 2:
            // The id comes from the last path segment, which the # pattern limits to digits, and
            // the builder ANDs it with any selection the caller passes.
            queryBuilder.appendWhere(StringUtils.newBuilder("_id=")
                    .append(uri.getLastPathSegment()).toString());
            break;
        default:
            // Any other URI, including one with a different authority, is rejected.
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        Cursor cursor = queryBuilder.query(database, projection, selection,
                selectionArgs, null, null, sortOrder);
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues arg1, String arg2, String[] arg3) {
        return 0;
    }

}
