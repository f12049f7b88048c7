package cn.miverix.master.gallery;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * The phone's media store under Robolectric, which has none: an images table the picker queries
 * the way it queries the device's MediaStore, filled with PNG files written to the phone's storage.
 */
public class DeviceMedia extends ContentProvider {

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // An in-memory database, so nothing outlives this provider instance.
        db = SQLiteDatabase.create(null);
        // Column names follow MediaStore.Images.Media, so projections and sort orders written
        // against the real media store resolve here.
        db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, title TEXT,"
                + " bucket_display_name TEXT, date_added INTEGER)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("images");
        // as the media store since Android 10, which refuses a selection that closes the WHERE clause
        builder.setStrict(true);
        return builder.query(db, projection, selection, args, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The new row's id is appended to the URI. SQLiteDatabase.insert returns -1 on failure,
        // which then ends up in the URI.
        return Uri.withAppendedPath(uri, String.valueOf(db.insert("images", null, values)));
    }

    @Override
    public String getType(Uri uri) {
        // Only PNG files are ever stored here.
        return "image/png";
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        // Nothing is deleted or updated. Zero rows affected.
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }

    public static void install() {
        // Registered under the media store's authority, so MediaStore content URIs resolve to this
        // provider.
        Robolectric.setupContentProvider(DeviceMedia.class, MediaStore.AUTHORITY);
    }

    /** Writes a picture to the phone's storage (the seed's PNG) and returns its path. */
    public static String writePicture(File file) throws Exception {
        // Creates the bucket folder under DCIM when it does not exist yet.
        file.getParentFile().mkdirs();
        try (InputStream in = DeviceMedia.class.getResourceAsStream("/files/album_photo.png");
             FileOutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[4096];
            // Copies until read reports end of stream with -1.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        return file.getAbsolutePath();
    }

    /** Adds a picture to an album (bucket) of the phone, newer than the ones before. */
    public static String add(String bucket, String name) throws Exception {
        String path = writePicture(new File(Environment.getExternalStorageDirectory(), "DCIM/" + bucket + "/" + name));
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, path);
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.TITLE, name);
        values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, bucket);
        // nanoTime only grows within a run, so each added picture sorts newer than the ones
        // before. The value is an order key, not seconds.
        values.put(MediaStore.Images.Media.DATE_ADDED, System.nanoTime());
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return path;
    }
}
