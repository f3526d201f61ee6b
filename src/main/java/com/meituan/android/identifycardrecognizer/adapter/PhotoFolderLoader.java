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
     * Column order matters: the loader reads indexes 1 to 3 as path, bucket id and bucket name.
     */
    public static final String[] projection = {"_display_name", "_data", "bucket_id", "bucket_display_name"};

    /**
     * Apps targeting API 33 or above need the image media permission on API 33+ devices; all other
     * cases use storage read.
     */
    public static String getPermissionName(Context context) {
        if (context != null && Build.VERSION.SDK_INT >= 33 && context.getApplicationInfo().targetSdkVersion >= 33) {
            return "Media.images";
        }
        return "Storage.read";
    }

    public static List<PhotoFolder> loadFolders(Context context) {
        ArrayList<PhotoFolder> arrayList = new ArrayList<>();
        // Returns an empty list when there is no guard or the permission check result is not
        // positive.
        if (Privacy.createPermissionGuard() == null || Privacy.createPermissionGuard().checkPermission(context, getPermissionName(context), "jf-a46271f439dbd2ff") <= 0) {
            return arrayList;
        }
        // Sorted by date_modified ascending. Inserting each path at index 0 below leaves every
        // list newest-first.
        Cursor query = MediaStore.Images.Media.query(context.getContentResolver(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, "date_modified");
        HashMap hashMap = new HashMap();
        // Aggregate folder holding every photo. It is always first in the result, even when empty.
        PhotoFolder photoFolder = new PhotoFolder();
        try {
            while (query.moveToNext()) {
                String string = query.getString(1);
                String string2 = query.getString(2);
                String string3 = query.getString(3);
                // Rows with an empty path, bucket id or bucket name are skipped entirely.
                if (!TextUtils.isEmpty(string) && !TextUtils.isEmpty(string2) && !TextUtils.isEmpty(string3)) {
                    photoFolder.setName("\u6240\u6709\u7167\u7247");
                    // Overwritten on every row, so the aggregate's thumbnail ends as the newest
                    // photo. A bucket's thumbnail is set only on creation, so it is that bucket's
                    // oldest photo.
                    photoFolder.setThumbnail(string);
                    photoFolder.getPhotoList().add(0, string);
                    // Grouped by bucket id, so two buckets with the same display name stay
                    // separate.
                    if (!hashMap.containsKey(string2)) {
                        PhotoFolder photoFolder2 = new PhotoFolder();
                        photoFolder2.setName(string3);
                        photoFolder2.setThumbnail(string);
                        photoFolder2.getPhotoList().add(string);
                        hashMap.put(string2, photoFolder2);
                    } else {
                        ((PhotoFolder) hashMap.get(string2)).getPhotoList().add(0, string);
                    }
                }
            }
        } finally {
            query.close();
        }
        arrayList.add(photoFolder);
        // Buckets follow HashMap iteration order, which is unspecified.
        for (Map.Entry entry : (Set<Map.Entry>) hashMap.entrySet()) {
            arrayList.add((PhotoFolder) entry.getValue());
        }
        return arrayList;
    }
}
