package com.sankuai.xm.ui.imagepick;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The pictures of one bucket (the "bucketId" argument), or the most recent ones with none, newest
 * first. Tapping a picture picks it; once the limit is reached, or with a limit of one, the paths go
 * back to ImagePickActivity as the "paths" extra.
 */
public class ImageGridFragment extends Fragment {
    private static final int RECENT_COUNT = 100;
    private int selectLimit = 1;
    private final ArrayList<String> picked = new ArrayList<>();

    public void setSelectLimit(int selectLimit) {
        this.selectLimit = Math.max(1, selectLimit);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        GridView grid = new GridView(inflater.getContext());
        grid.setNumColumns(3);
        grid.setBackgroundColor(0xFFFFFFFF);
        final List<String> paths = loadPaths(getArguments() == null ? null : getArguments().getString("bucketId"));
        List<String> names = new ArrayList<>();
        for (String path : paths) {
            names.add(new File(path).getName());
        }
        grid.setAdapter(new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, names));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                pick(paths.get(position));
            }
        });
        return grid;
    }

    /** Picks or unpicks the picture; the pick that reaches the limit returns them all. */
    void pick(String path) {
        if (!picked.remove(path)) {
            picked.add(path);
        }
        if (picked.size() >= selectLimit) {
            Intent data = new Intent();
            data.putStringArrayListExtra("paths", new ArrayList<>(picked));
            ((ImagePickActivity) getActivity()).finishWithResult(data);
        }
    }

    private List<String> loadPaths(String bucketId) {
        List<String> paths = new ArrayList<>();
        String selection = bucketId == null ? null : MediaStore.Images.Media.BUCKET_ID + "=?";
        String[] args = bucketId == null ? null : new String[]{bucketId};
        try (Cursor cursor = getActivity().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, selection, args, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext() && (bucketId != null || paths.size() < RECENT_COUNT)) {
                paths.add(cursor.getString(0));
            }
        }
        return paths;
    }
}
