/*
 * Builds a three-column grid of file names and a send button in code, then loads the items for its
 * type. query reads the picture and/or video tables, merges their rows and sorts them newest first
 * by date added, and the config's size filter drops oversize items. Loading runs on the activity's
 * executor when it has one, else inline, and the result reaches the grid through post. The picked
 * list lives on the activity rather than here; pick, updateSend and sendPicked all read and change
 * it there.
 */
package com.sankuai.xm.imui.picchooser;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.sankuai.xm.imui.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * The phone's pictures and videos for MediaPickActivity, newest first: its type says which (-1
 * pictures, 5 videos, -2 all the kinds the config supports, 4 the album named by the "bucketId"
 * argument). Items over the config's size limits are left out. Tapping toggles an item in the
 * activity's picked list, up to the "limit" argument (else the config's); the send button returns
 * the picked paths as the "paths" extra.
 */
public class MediaFragment extends Fragment {
    /**
     * Stays -2 unless setType is called before the view is made; onCreateView reads it once to
     * choose the query flags.
     */
    private int type = -2;
    /**
     * The items shown, in grid order; show replaces them and taps read them by position.
     */
    private final List<PickedMedia> items = new ArrayList<>();
    private Button send;

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final MediaPickActivity activity = (MediaPickActivity) getActivity();
        // Creates the shared picked list on first use, so pick and updateSend can read it without
        // a null check.
        if (activity.getImageItems() == null) {
            activity.setImageItems(new ArrayList<PickedMedia>());
        }
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);
        final GridView grid = new GridView(inflater.getContext());
        grid.setNumColumns(3);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                pick(items.get(position));
            }
        });
        send = new Button(inflater.getContext());
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendPicked();
            }
        });
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(send, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Runs once the button exists; it reads the picked list, so a list already held by the
        // activity shows its count at once.
        updateSend();
        final Bundle args = getArguments();
        // Only the album type retitles the screen, and only when a bucket name was passed.
        if (type == 4 && args != null && args.getString("bucketName") != null) {
            activity.setTitle(args.getString("bucketName"));
        }
        final PickerConfig config = activity.getConfig();
        final Runnable load = new Runnable() {
            @Override
            public void run() {
                final List<PickedMedia> found = new ArrayList<>();
                // The type chooses the flags: -1 and 4 ask for pictures, 5 for videos, and -2 for
                // whichever the config supports. For example, type -2 with supportMediaType
                // "image,video" asks for both. A bucketId argument narrows any type when present.
                for (PickedMedia media : query(activity, type == -1 || type == 4 || type == -2 && config.supports("image"),
                        type == 5 || type == -2 && config.supports("video"), args == null ? null : args.getString("bucketId"))) {
                    if (config.accepts(media)) {
                        found.add(media);
                    }
                }
                // show touches views, while this code may run on an executor thread, so the result
                // is posted to the grid.
                grid.post(new Runnable() {
                    @Override
                    public void run() {
                        show(grid, found);
                    }
                });
            }
        };
        ExecutorService executor = activity.getExecutor();
        // Set before the query starts and cleared in show.
        activity.setLoading(true);
        // With no executor the query runs inline on the calling thread; the grid is still filled
        // later, through post.
        if (executor == null) {
            load.run();
        } else {
            executor.execute(load);
        }
        return root;
    }

    private void show(GridView grid, List<PickedMedia> found) {
        items.clear();
        items.addAll(found);
        List<String> names = new ArrayList<>();
        for (PickedMedia media : found) {
            names.add(new File(media.path).getName());
        }
        grid.setAdapter(new ArrayAdapter<>(grid.getContext(), android.R.layout.simple_list_item_1, names));
        // show can run after the fragment has left its activity, so loading is cleared only while
        // it still has one.
        if (getActivity() != null) {
            ((MediaPickActivity) getActivity()).setLoading(false);
        }
    }

    public List<PickedMedia> getItems() {
        return items;
    }

    private int limit() {
        Bundle args = getArguments();
        int limit = ((MediaPickActivity) getActivity()).getConfig().limit;
        // The "limit" argument wins over the config's value: limit 1 in the arguments with config
        // 9 allows one pick.
        return args == null ? limit : args.getInt("limit", limit);
    }

    /** Picks or unpicks the item; a pick past the limit is ignored. */
    void pick(PickedMedia media) {
        List<PickedMedia> picked = ((MediaPickActivity) getActivity()).getImageItems();
        // remove returns true when the item was already picked, which unpicks it. Otherwise the
        // item is added only while the list is below the limit, so a tenth pick with limit 9
        // changes nothing. PickedMedia doesn't override equals, so remove matches only the very
        // same object.
        if (!picked.remove(media) && picked.size() < limit()) {
            picked.add(media);
        }
        updateSend();
    }

    private void updateSend() {
        int count = ((MediaPickActivity) getActivity()).getImageItems().size();
        // The label is the string resource followed by the count, such as " (3)"; the button is
        // disabled while nothing is picked.
        send.setText(getString(R.string.chat_link_right_text) + " (" + count + ")");
        send.setEnabled(count > 0);
    }

    void sendPicked() {
        // Paths keep the order in which items were picked.
        ArrayList<String> paths = new ArrayList<>();
        for (PickedMedia media : ((MediaPickActivity) getActivity()).getImageItems()) {
            paths.add(media.path);
        }
        ((MediaPickActivity) getActivity()).finishWithResult(new Intent().putStringArrayListExtra("paths", paths));
    }

    /** The store's pictures and/or videos (of one bucket if given), newest first. */
    static List<PickedMedia> query(Context context, boolean images, boolean videos, String bucketId) {
        // Each row pairs the date added with its item, so the two tables can be merged and sorted
        // together.
        List<Object[]> rows = new ArrayList<>();
        if (images) {
            read(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, bucketId, rows);
        }
        if (videos) {
            read(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, bucketId, rows);
        }
        Collections.sort(rows, new Comparator<Object[]>() {
            @Override
            public int compare(Object[] a, Object[] b) {
                // Comparing b before a gives descending dates, newest first. Collections.sort is
                // stable, so equal dates keep read order, pictures before videos.
                return Long.compare((Long) b[0], (Long) a[0]);
            }
        });
        List<PickedMedia> result = new ArrayList<>();
        for (Object[] row : rows) {
            result.add((PickedMedia) row[1]);
        }
        return result;
    }

    private static void read(Context context, Uri table, String bucketId, List<Object[]> rows) {
        // This column order fixes the indexes read below: 0 id, 1 path, 2 mime type, 3 size, 4
        // bucket id, 5 bucket name, 6 date added.
        String[] columns = {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.MIME_TYPE,
                MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.BUCKET_ID, MediaStore.MediaColumns.BUCKET_DISPLAY_NAME,
                MediaStore.MediaColumns.DATE_ADDED};
        // With no bucket, both selection and args are null and the whole table is read.
        String selection = bucketId == null ? null : MediaStore.MediaColumns.BUCKET_ID + "=?";
        String[] args = bucketId == null ? null : new String[]{bucketId};
        // A null cursor reads as no rows; try-with-resources closes a non-null one.
        try (Cursor cursor = context.getContentResolver().query(table, columns, selection, args, null)) {
            while (cursor != null && cursor.moveToNext()) {
                PickedMedia media = new PickedMedia();
                // The item's uri is the table's uri with the row id appended.
                media.uri = ContentUris.withAppendedId(table, cursor.getLong(0));
                media.path = cursor.getString(1);
                media.mimeType = cursor.getString(2);
                media.size = cursor.getLong(3);
                media.bucketId = cursor.getString(4);
                media.bucketName = cursor.getString(5);
                rows.add(new Object[]{cursor.getLong(6), media});
            }
        }
    }
}
