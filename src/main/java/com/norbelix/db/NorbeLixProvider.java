/*
 * Exposes the user profile, sample, track, artist and ID history tables through a ContentProvider
 * under the authority com.norbelix.provider. Each data method matches the URI with sMatcher and
 * maps the code to an entity class or table. It then runs the operation through Cupboard on the
 * database from the helper built in onCreate, and calls notifyChange on the same URI. Query
 * cursors register that URI for notifications, so observers of a table hear about writes to it.
 * Collection URIs and "/#" item URIs resolve to the same table, and the trailing id is never read,
 * so any narrowing to rows must come through the selection.
 */
package com.norbelix.db;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.norbelix.api.models.IDHistoryResultObject;
import com.norbelix.models.Artist;
import com.norbelix.models.Sample;
import com.norbelix.models.Track;
import com.norbelix.models.UserProfile;

import java.util.ArrayList;

import nl.qbusict.cupboard.DatabaseCompartment.QueryBuilder;

import static nl.qbusict.cupboard.CupboardFactory.cupboard;

public class NorbeLixProvider extends ContentProvider {

    private static final String TAG = "NorbeLixProvider";
    /**
     * Maps URIs to the codes below. Anything unregistered yields NO_MATCH (-1), which falls to the
     * default branch of every switch and throws IllegalArgumentException.
     */
    private static UriMatcher sMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    private static final int USERS = 0;
    private static final int SAMPLES = 1;
    private static final int TRACKS = 2;
    private static final int ARTISTS = 3;
    private static final int SAMPLE = 4;
    private static final int TRACK = 5;
    private static final int ARTIST = 6;
    /**
     * ID history has only a collection URI and no "/#" item form.
     */
    private static final int ID_HISTORY = 7;

    /**
     * Path segments that callers append to the authority. insert also uses them to build the URI
     * it returns.
     */
    public static final String BASE_USER = "user";
    public static final String BASE_SAMPLE = "sample";
    public static final String BASE_TRACK = "track";
    public static final String BASE_ARTIST = "artist";
    public static final String BASE_ID_HISTORY = "id_history";


    private CupboardSQLiteOpenHelper mDatabaseHelper;

    static {
        sMatcher.addURI("com.norbelix.provider", BASE_USER, USERS);
        sMatcher.addURI("com.norbelix.provider", BASE_SAMPLE, SAMPLES);
        sMatcher.addURI("com.norbelix.provider", BASE_TRACK, TRACKS);
        sMatcher.addURI("com.norbelix.provider", BASE_ARTIST, ARTISTS);
        // "#" matches only a numeric segment, so "sample/12" gives SAMPLE while "sample/abc" gives
        // NO_MATCH.
        sMatcher.addURI("com.norbelix.provider", BASE_SAMPLE + "/#", SAMPLE);
        sMatcher.addURI("com.norbelix.provider", BASE_TRACK + "/#", TRACK);
        sMatcher.addURI("com.norbelix.provider", BASE_ARTIST + "/#", ARTIST);
        sMatcher.addURI("com.norbelix.provider", BASE_ID_HISTORY, ID_HISTORY);
    }

    /**
     * Delegates to the default ContentProvider behaviour, which applies each operation in order
     * through insert, update or delete. No database transaction spans the batch here.
     */
    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations) throws OperationApplicationException {
        return super.applyBatch(operations);
    }

    /**
     * Synchronized so that concurrent bulk inserts on this provider run one at a time.
     * CONFLICT_REPLACE deletes any existing row that clashes on a unique key and then inserts the
     * new one. For example, three values where the second reuses an existing _id still return 3.
     */
    @Override
    public synchronized int bulkInsert(Uri uri, ContentValues[] values) {
        SQLiteDatabase sqLiteDatabase = mDatabaseHelper.getWritableDatabase();
        String tableName;
        switch (sMatcher.match(uri)) {
            case USERS:
                tableName = cupboard().getTable(UserProfile.class);
                break;
            case SAMPLES:
            case SAMPLE:
                tableName = cupboard().getTable(Sample.class);
                break;
            case TRACKS:
            case TRACK:
                tableName = cupboard().getTable(Track.class);
                break;
            case ID_HISTORY:
                tableName = cupboard().getTable(IDHistoryResultObject.class);
                break;
            case ARTISTS:
            case ARTIST:
                tableName = cupboard().getTable(Artist.class);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }

        // All rows go into one transaction, which is much faster than committing each row
        // separately. Any exception skips setTransactionSuccessful, so endTransaction rolls back
        // every row in the batch. The exception is then only printed, not rethrown, and the count
        // returned is 0.
        int inserted = 0;
        sqLiteDatabase.beginTransaction();
        try {
            for (ContentValues value : values) {
                sqLiteDatabase.insertWithOnConflict(tableName, null, value, SQLiteDatabase.CONFLICT_REPLACE);
                inserted++;
            }
            sqLiteDatabase.setTransactionSuccessful();
        } catch (Exception e){
            e.printStackTrace();
            inserted = 0;
        } finally {
            // This runs in finally, so observers are notified even when the batch was rolled back
            // and 0 is returned.
            getContext().getContentResolver().notifyChange(uri, null);
            sqLiteDatabase.endTransaction();
        }
        return inserted;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase sqLiteDatabase = mDatabaseHelper.getWritableDatabase();
        switch (sMatcher.match(uri)) {

            case USERS:
                getContext().getContentResolver().notifyChange(uri, null);
                return cupboard().withDatabase(sqLiteDatabase).delete(UserProfile.class, selection, selectionArgs);

            case SAMPLES:
            case SAMPLE:
                getContext().getContentResolver().notifyChange(uri, null);
                return cupboard().withDatabase(sqLiteDatabase).delete(Sample.class, selection, selectionArgs);
            case TRACKS:
            case TRACK:
                getContext().getContentResolver().notifyChange(uri, null);
                return cupboard().withDatabase(sqLiteDatabase).delete(Track.class, selection, selectionArgs);
            case ID_HISTORY:
                getContext().getContentResolver().notifyChange(uri, null);
                return cupboard().withDatabase(sqLiteDatabase).delete(IDHistoryResultObject.class, selection, selectionArgs);
            case ARTISTS:
            case ARTIST:
                getContext().getContentResolver().notifyChange(uri, null);
                return cupboard().withDatabase(sqLiteDatabase).delete(Artist.class, selection, selectionArgs);
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);

        }
    }

    /**
     * Returns null for every URI, so the provider advertises no MIME type.
     */
    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id;
        SQLiteDatabase sqLiteDatabase = mDatabaseHelper.getWritableDatabase();
        switch (sMatcher.match(uri)) {
            case USERS:
                id = cupboard().withDatabase(sqLiteDatabase).put(UserProfile.class, values);
                getContext().getContentResolver().notifyChange(uri, null);
                return Uri.parse("content://com.norbelix.provider/" + BASE_USER + "/" + id);
            case SAMPLES:
            case SAMPLE:
                id = cupboard().withDatabase(sqLiteDatabase).put(Sample.class, values);
                getContext().getContentResolver().notifyChange(uri, null);
                return Uri.parse("content://com.norbelix.provider/" + BASE_SAMPLE + "/" + id);
            case TRACKS:
            case TRACK:
                id = cupboard().withDatabase(sqLiteDatabase).put(Track.class, values);
                getContext().getContentResolver().notifyChange(uri, null);
                return Uri.parse("content://com.norbelix.provider/" + BASE_TRACK + "/" + id);
            case ID_HISTORY:
                id = cupboard().withDatabase(sqLiteDatabase).put(IDHistoryResultObject.class, values);
                getContext().getContentResolver().notifyChange(uri, null);
                return Uri.parse("content://com.norbelix.provider/" + BASE_ID_HISTORY + "/" + id);
            case ARTISTS:
            case ARTIST:
                id = cupboard().withDatabase(sqLiteDatabase).put(Artist.class, values);
                getContext().getContentResolver().notifyChange(uri, null);
                return Uri.parse("content://com.norbelix.provider/" + BASE_ARTIST + "/" + id);
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
    }

    /**
     * Only builds the helper. The database itself is opened on the first getWritableDatabase or
     * getReadableDatabase call, and that is when the helper's onCreate or onUpgrade runs.
     */
    @Override
    public boolean onCreate() {
        mDatabaseHelper = new CupboardSQLiteOpenHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor;
        SQLiteDatabase sqLiteDatabase = mDatabaseHelper.getReadableDatabase();
        QueryBuilder queryBuilder;
        Class baseClass;
        switch (sMatcher.match(uri)) {
            case USERS:
                baseClass = UserProfile.class;
                break;
            case SAMPLES:
            case SAMPLE:
                baseClass = Sample.class;
                break;
            case TRACKS:
            case TRACK:
                baseClass = Track.class;
                break;
            case ID_HISTORY:
                baseClass = IDHistoryResultObject.class;
                break;
            case ARTISTS:
            case ARTIST:
                baseClass = Artist.class;
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }

        // The caller's projection, selection, arguments and sort order are passed to Cupboard
        // unchanged.
        queryBuilder = cupboard().withDatabase(sqLiteDatabase).query(baseClass);

        cursor = queryBuilder
                .withProjection(projection)
                .withSelection(selection, selectionArgs)
                .orderBy(sortOrder)
                .getCursor();

        // The cursor observes this URI and its descendants. A cursor on "track" is therefore told
        // about a change notified on "track" or on "track/5".
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    /**
     * Returns the number of rows Cupboard updated for the selection. Item URIs update every row
     * the selection matches, not just the id in the path.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase sqLiteDatabase = mDatabaseHelper.getWritableDatabase();
        switch (sMatcher.match(uri)) {
            case USERS:
                getContext().getContentResolver().notifyChange(uri, null);
                return cupboard().withDatabase(sqLiteDatabase).update(UserProfile.class, values, selection, selectionArgs);
            case SAMPLES:
            case SAMPLE:
                getContext().getContentResolver().notifyChange(uri, null);
                return cupboard().withDatabase(sqLiteDatabase).update(Sample.class, values, selection, selectionArgs);
            case TRACKS:
            case TRACK:
                getContext().getContentResolver().notifyChange(uri, null);
                return cupboard().withDatabase(sqLiteDatabase).update(Track.class, values, selection, selectionArgs);
            case ID_HISTORY:
                getContext().getContentResolver().notifyChange(uri, null);
                return cupboard().withDatabase(sqLiteDatabase).update(IDHistoryResultObject.class, values, selection, selectionArgs);
            case ARTISTS:
            case ARTIST:
                getContext().getContentResolver().notifyChange(uri, null);
                return cupboard().withDatabase(sqLiteDatabase).update(Artist.class, values, selection, selectionArgs);
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);

        }
    }

}
