/*
 * Groups the device's images from MediaStore into buckets with a picture count each, and lists
 * them as "name (count)". loadBuckets walks the images newest first, so the buckets come in the
 * order of their newest picture. A tap passes the bucket's id and name to the host, which must be
 * an ImagePickActivity because the activity is cast to it.
 */
package com.sankuai.xm.ui.imagepick;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The phone's picture folders (buckets), newest first, with their picture counts; tapping one
 * tells ImagePickActivity to show its pictures ("bucketId" and "bucketName" in the bundle).
 */
public class ImageBucketListFragment extends Fragment {
    /**
     * Parallel to the adapter's labels, so a list position indexes the bucket that was tapped.
     */
    private final List<String[]> buckets = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(inflater.getContext());
        list.setBackgroundColor(0xFFFFFFFF);
        List<String> labels = new ArrayList<>();
        // Cleared so that building the view again does not add the buckets twice.
        buckets.clear();
        for (String[] bucket : loadBuckets()) {
            buckets.add(bucket);
            // For example, a bucket named Camera with 12 images shows as "Camera (12)".
            labels.add(bucket[1] + " (" + bucket[2] + ")");
        }
        list.setAdapter(new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, labels));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                bundle.putString("bucketId", buckets.get(position)[0]);
                bundle.putString("bucketName", buckets.get(position)[1]);
                ((ImagePickActivity) getActivity()).selectBucket(bundle);
            }
        });
        return list;
    }

    /** Each bucket as {id, name, count}. */
    private List<String[]> loadBuckets() {
        // A LinkedHashMap keeps the order in which each bucket id is first seen, and it is from
        // this order that the list gets its newest-first sorting.
        Map<String, String[]> byId = new LinkedHashMap<>();
        String[] columns = {MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        // try-with-resources closes the cursor, and skips the close when the query returns null.
        try (Cursor cursor = getActivity().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                columns, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            // A null cursor ends the loop at once and gives an empty list.
            while (cursor != null && cursor.moveToNext()) {
                String bucketId = cursor.getString(0);
                String[] bucket = byId.get(bucketId);
                if (bucket == null) {
                    // The name and a count of "1" are taken from the first, newest image of the
                    // bucket.
                    byId.put(bucketId, new String[]{bucketId, cursor.getString(1), "1"});
                } else {
                    // The count is kept as a string and re-parsed on each image, so "3" becomes
                    // "4".
                    bucket[2] = String.valueOf(Integer.parseInt(bucket[2]) + 1);
                }
            }
        }
        return new ArrayList<>(byId.values());
    }
}
