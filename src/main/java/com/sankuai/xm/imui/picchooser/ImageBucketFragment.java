/*
 * Builds the album list in one synchronous pass over all store pictures, which MediaFragment.query
 * returns newest first, on the thread that creates the view. The first picture met for a bucket
 * becomes its cover, and every picture adds one to its bucket's count. The covers, in that order,
 * go to the activity and back a plain text list. A tap passes the tapped bucket's id and name to
 * the activity's album screen.
 */
package com.sankuai.xm.imui.picchooser;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.sankuai.xm.imui.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The phone's picture folders (buckets) for MediaPickActivity, newest first, with their picture
 * counts; the newest picture of each is kept as the activity's bucket items. Tapping one shows its
 * pictures ("bucketId" and "bucketName" in the bundle).
 */
public class ImageBucketFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final MediaPickActivity activity = (MediaPickActivity) getActivity();
        activity.setTitle(R.string.pick_image_galleries);
        // LinkedHashMap keeps buckets in the order first met, so with newest-first input the list
        // is ordered by each bucket's newest picture.
        Map<String, PickedMedia> covers = new LinkedHashMap<>();
        final Map<String, Integer> counts = new LinkedHashMap<>();
        // Only pictures are read: videos are off and no bucket filter is given.
        for (PickedMedia media : MediaFragment.query(activity, true, false, null)) {
            if (!covers.containsKey(media.bucketId)) {
                covers.put(media.bucketId, media);
                // A new bucket starts at 0 and the line below adds the current picture, so three
                // pictures of one bucket end at 3.
                counts.put(media.bucketId, 0);
            }
            counts.put(media.bucketId, counts.get(media.bucketId) + 1);
        }
        // buckets and labels share indexes, which the click listener relies on to map a row
        // position back to its bucket.
        final ArrayList<PickedMedia> buckets = new ArrayList<>(covers.values());
        activity.setBucketItems(buckets);
        List<String> labels = new ArrayList<>();
        for (PickedMedia cover : buckets) {
            labels.add(cover.bucketName + " (" + counts.get(cover.bucketId) + ")");
        }
        ListView list = new ListView(inflater.getContext());
        list.setBackgroundColor(0xFFFFFFFF);
        list.setAdapter(new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, labels));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                bundle.putString("bucketId", buckets.get(position).bucketId);
                bundle.putString("bucketName", buckets.get(position).bucketName);
                activity.showAlbumFragment(bundle);
            }
        });
        return list;
    }
}
