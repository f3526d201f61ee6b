/*
 * Reads all images from MediaStore once a permission check passes, and groups them into per-bucket
 * folders plus one folder holding every photo. The permission name depends on the API level and
 * the target SDK, and a failed check returns an empty list. The returned list starts with the
 * all-photos folder, followed by the bucket folders in HashMap order.
 */
package com.meituan.android.identifycardrecognizer.adapter;

import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.meituan.android.identifycardrecognizer.bean.PhotoFolder;
import com.meituan.android.privacy.interfaces.Privacy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class PhotoFolderLoader {
    /**
     * Cursor columns by index: 0 display name, 1 file path, 2 bucket id, 3 bucket name; the loop
     * reads 1 to 3.
     */
    public static final String[] projection = {"_display_name", "_data", "bucket_id", "bucket_display_name"};

    /**
     * "Media.images" only when both the device and the app's target SDK are at API 33 or above;
     * otherwise, and for a null context, "Storage.read".
     */
    public static String getPermissionName(Context context) {
        if (context != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && context.getApplicationInfo().targetSdkVersion >= 33) {
            return "Media.images";
        }
        return "Storage.read";
    }

    public static List<PhotoFolder> loadFolders(Context context) {
        ArrayList<PhotoFolder> folders = new ArrayList<>();
        // No guard, or a check result of 0 or less, returns an empty list without even the
        // all-photos folder.
        if (Privacy.createPermissionGuard() == null || Privacy.createPermissionGuard().checkPermission(context, getPermissionName(context), "jf-a46271f439dbd2ff") <= 0) {
            return folders;
        }
        // Rows come sorted by date_modified in ascending order, the SQL default, so inserting at
        // index 0 leaves the lists newest first.
        Cursor cursor = MediaStore.Images.Media.query(context.getContentResolver(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, "date_modified");
        HashMap bucketFolders = new HashMap();
        PhotoFolder allPhotosFolder = new PhotoFolder();
        try {
            while (cursor.moveToNext()) {
                String path = cursor.getString(1);
                String bucketId = cursor.getString(2);
                String bucketName = cursor.getString(3);
                // A row missing its path, bucket id or bucket name is skipped entirely.
                if (!TextUtils.isEmpty(path) && !TextUtils.isEmpty(bucketId) && !TextUtils.isEmpty(bucketName)) {
                    allPhotosFolder.setName("\u6240\u6709\u7167\u7247");
                    // The thumbnail is overwritten on every row, so it ends as the newest photo.
                    // For rows a, b, c the list becomes [c, b, a] with thumbnail c.
                    allPhotosFolder.setThumbnail(path);
                    allPhotosFolder.getPhotoList().add(0, path);
                    if (!bucketFolders.containsKey(bucketId)) {
                        PhotoFolder bucketFolder = new PhotoFolder();
                        bucketFolder.setName(bucketName);
                        // A bucket's thumbnail is its first row, the oldest photo, and later paths
                        // go in front of it.
                        bucketFolder.setThumbnail(path);
                        bucketFolder.getPhotoList().add(path);
                        bucketFolders.put(bucketId, bucketFolder);
                    } else {
                        ((PhotoFolder) bucketFolders.get(bucketId)).getPhotoList().add(0, path);
                    }
                }
            }
        } finally {
            cursor.close();
        }
        // Added even when no row qualified, in which case it has no name set and no photos.
        folders.add(allPhotosFolder);
        for (Map.Entry entry : (Set<Map.Entry>) bucketFolders.entrySet()) {
            folders.add((PhotoFolder) entry.getValue());
        }
        return folders;
    }
}
