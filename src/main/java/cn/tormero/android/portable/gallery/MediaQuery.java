/*
 * Reads the device's external image store for a photo picker. listBuckets groups images into
 * albums with cover paths and puts a selected all-images entry in front. listImages returns the
 * images of one bucket, or of all buckets, newest first. Both run blocking content queries and
 * close their cursors before returning.
 */
package cn.tormero.android.portable.gallery;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MediaQuery {
    public static List<ImageBucket> listBuckets(Context context) {
        List<ImageBucket> imageBuckets = new ArrayList<>();
        // One entry per bucket, as grouping the rows by bucket gave: a bucket stands where its
        // oldest image stands among the newest-first rows, and that image's path is the cover.
        String[] projection = {MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, null,
                null, MediaStore.Images.Media.DATE_ADDED + " DESC");

        // Removing before putting moves a bucket to the end of the insertion order each time it
        // repeats. Rows A1, B1, A2, newest first, end as B with cover B1, then A with cover A2.
        Map<String, String> covers = new LinkedHashMap<>();
        while (cursor.moveToNext()) {
            String bucketName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
            String coverPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));

            covers.remove(bucketName);
            covers.put(bucketName, coverPath);
        }
        for (Map.Entry<String, String> cover : covers.entrySet()) {
            imageBuckets.add(new ImageBucket(cover.getKey(), cover.getValue()));
        }

        // The added entry takes the first bucket's cover, B1 in the example above, and is marked
        // selected. With no images, the list stays empty and gets no such entry.
        if (imageBuckets.size() > 0) {
            ImageBucket firstBucket = imageBuckets.get(0);
            ImageBucket bucket = new ImageBucket("全部图片", firstBucket.getPath());
            bucket.setSelected(true);
            imageBuckets.add(0, bucket);
        }

        cursor.close();
        return imageBuckets;
    }

    public static List<ImageItem> listImages(Context context, String bucketName) {
        List<ImageItem> imageItems = new ArrayList<>();
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID, MediaStore.Images.Media.TITLE, MediaStore.Images.Media.DISPLAY_NAME};
        String condition = null;
        String[] conditionArgs = null;
        // A null bucket name means no filter, so every image is listed.
        if (bucketName != null) {
            // The name is bound as an argument rather than spliced into the query, so quotes in
            // album names need no escaping.
            condition = " bucket_display_name" + "=?";
            conditionArgs = new String[]{bucketName};
        }

        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                condition,
                conditionArgs,
                MediaStore.Images.Media.DATE_ADDED + " DESC");

        while (cursor.moveToNext()) {
            String displayName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME));
            String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            String title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.TITLE));
            int id = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
            imageItems.add(new ImageItem(id, displayName, path, title, ""));
        }

        cursor.close();
        return imageItems;
    }
}
