package com.talletia.camera.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.robolectric.Robolectric;

/**
 * Stand-in for the system media provider (authority "media"), images and video tables only
 * ("content://media/<volume>/images/media[/<id>]", ".../video/media[/<id>]"). Robolectric's own
 * refuses the _data column that this app writes and never notifies observers; this one keeps the
 * rows, _data included (and the bucket of its folder), in an in-memory SQLite table per media
 * type, answers query, insert, update and delete (the rows' files too), and notifies observers of each change. openFile
 * opens the row's _data file (made up under the cache dir if the row has none). Register it with
 * register().
 */
public class FakeMediaProvider extends ContentProvider {
    private static final int IMAGES = 1;
    private static final int IMAGE_ID = 2;
    private static final int VIDEO = 3;
    private static final int VIDEO_ID = 4;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(MediaStore.AUTHORITY, "*/images/media", IMAGES);
        MATCHER.addURI(MediaStore.AUTHORITY, "*/images/media/#", IMAGE_ID);
        MATCHER.addURI(MediaStore.AUTHORITY, "*/video/media", VIDEO);
        MATCHER.addURI(MediaStore.AUTHORITY, "*/video/media/#", VIDEO_ID);
    }

    private static final String COLUMNS = "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + " volume_name TEXT, _data TEXT, _size INTEGER, _display_name TEXT, title TEXT,"
            + " description TEXT, mime_type TEXT, date_added INTEGER, date_modified INTEGER,"
            + " datetaken INTEGER, orientation INTEGER, width INTEGER, height INTEGER,"
            + " latitude REAL, longitude REAL, bucket_id INTEGER, bucket_display_name TEXT,"
            + " duration INTEGER, resolution TEXT, relative_path TEXT,"
            + " is_pending INTEGER DEFAULT 0)";

    private SQLiteDatabase db;

    /** Replaces the media provider of the running test (or start) with a new, empty one. */
    public static FakeMediaProvider register() {
        return Robolectric.setupContentProvider(FakeMediaProvider.class, MediaStore.AUTHORITY);
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE images " + COLUMNS);
        db.execSQL("CREATE TABLE video " + COLUMNS);
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int match = MATCHER.match(uri);
        if (match != IMAGES && match != VIDEO) {
            throw new IllegalArgumentException("insert " + uri);
        }
        ContentValues v = new ContentValues(values);
        // Any first path segment is accepted as the volume, whereas the platform provider rejects
        // volume names it does not know.
        v.put("volume_name", uri.getPathSegments().get(0));
        if (!v.containsKey("date_added")) {
            v.put("date_added", System.currentTimeMillis() / 1000);
        }
        putBucket(v);
        long id = db.insertOrThrow(table(uri), null, v);
        Uri item = ContentUris.withAppendedId(uri, id);
        getContext().getContentResolver().notifyChange(item, null);
        return item;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args,
            String order) {
        // Rows with is_pending set are returned like any other, whereas the platform provider
        // leaves pending items out unless the query asks for them.
        Cursor c = db.query(table(uri), projection, where(uri, selection), args(uri, args), null, null,
                order);
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        values = new ContentValues(values);
        putBucket(values);
        int n = db.update(table(uri), values, where(uri, selection), args(uri, args));
        if (n > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return n;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        // as the system provider does, the rows' files go too
        try (Cursor c = query(uri, new String[] {"_data"}, selection, args, null)) {
            while (c.moveToNext()) {
                if (c.getString(0) != null) {
                    new File(c.getString(0)).delete();
                }
            }
        }
        int n = db.delete(table(uri), where(uri, selection), args(uri, args));
        if (n > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return n;
    }

    @Override
    public String getType(Uri uri) {
        switch (MATCHER.match(uri)) {
        case IMAGE_ID:
        case VIDEO_ID:
            try (Cursor c = query(uri, new String[] {"mime_type"}, null, null, null)) {
                return c.moveToFirst() ? c.getString(0) : null;
            }
        case IMAGES:
            return "vnd.android.cursor.dir/image";
        case VIDEO:
            return "vnd.android.cursor.dir/video";
        default:
            return null;
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        int match = MATCHER.match(uri);
        if (match != IMAGE_ID && match != VIDEO_ID) {
            throw new FileNotFoundException(uri.toString());
        }
        String data;
        try (Cursor c = query(uri, new String[] {"_data"}, null, null, null)) {
            if (!c.moveToFirst()) {
                throw new FileNotFoundException(uri.toString());
            }
            data = c.getString(0);
        }
        // A row inserted without _data has none until it is opened here, whereas the platform
        // provider gives each new row its file path when it is inserted.
        if (data == null) {
            File dir = new File(getContext().getCacheDir(), "fake-media");
            dir.mkdirs();
            data = new File(dir, table(uri) + "-" + uri.getLastPathSegment()).getPath();
            ContentValues v = new ContentValues();
            v.put("_data", data);
            db.update(table(uri), v, "_id=?", new String[] {uri.getLastPathSegment()});
        }
        return ParcelFileDescriptor.open(new File(data), ParcelFileDescriptor.parseMode(mode));
    }

    /** The bucket of a row with a _data path is its folder, as the system provider derives it. */
    private static void putBucket(ContentValues v) {
        String data = v.getAsString("_data");
        if (data != null && !v.containsKey("bucket_id")) {
            File folder = new File(data).getParentFile();
            v.put("bucket_id", folder.getPath().toLowerCase(Locale.ROOT).hashCode());
            v.put("bucket_display_name", folder.getName());
        }
    }

    private static String table(Uri uri) {
        switch (MATCHER.match(uri)) {
        case IMAGES:
        case IMAGE_ID:
            return "images";
        case VIDEO:
        case VIDEO_ID:
            return "video";
        default:
            throw new IllegalArgumentException("unknown uri " + uri);
        }
    }

    private static String where(Uri uri, String selection) {
        int match = MATCHER.match(uri);
        if (match != IMAGE_ID && match != VIDEO_ID) {
            return selection;
        }
        String id = "_id=?";
        return selection == null || selection.isEmpty() ? id : id + " AND (" + selection + ")";
    }

    /** The arguments of where's selection: an item's id first. */
    private static String[] args(Uri uri, String[] args) {
        int match = MATCHER.match(uri);
        if (match != IMAGE_ID && match != VIDEO_ID) {
            return args;
        }
        List<String> all = new ArrayList<>();
        all.add(String.valueOf(ContentUris.parseId(uri)));
        if (args != null) {
            all.addAll(Arrays.asList(args));
        }
        return all.toArray(new String[0]);
    }
}
