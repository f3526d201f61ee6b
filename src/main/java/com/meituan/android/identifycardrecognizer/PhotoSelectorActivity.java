/*
 * Lets the user pick photos from the device's albums, which load in the background, then
 * compresses each pick and returns the paths. startSelection starts the album load, and
 * onFoldersLoaded shows the first folder or a retry dialog. A photo tap or the confirm button
 * calls compressAll, which starts one compression per path. handleImage fills the results array
 * slot by slot and passes the full list on once remaining reaches zero. handlePhotosSelected then
 * hides progress and clears results, and deliverSelection puts the list and selectSource in the
 * result and finishes.
 */
package com.meituan.android.identifycardrecognizer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meituan.android.common.fingerprint.ParamStore;
import com.meituan.android.identifycardrecognizer.adapter.FolderAdapter;
import com.meituan.android.identifycardrecognizer.adapter.ImagesAdapter;
import com.meituan.android.identifycardrecognizer.bean.PhotoFolder;
import com.meituan.android.identifycardrecognizer.compress.ImageCompressor;
import com.meituan.android.paybase.common.activity.PayBaseActivity;
import com.meituan.android.paybase.dialog.BasePayDialog;
import com.meituan.metrics.view.event.TouchRecordManager;
import com.meituan.mquic.base.probe.ProbeExecutor;
import com.meituan.retail.v.android.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Photo picker over the device's albums (MediaStore). Tapping a photo picks it alone; the select
 * icons pick up to selectType photos, confirmed with the confirm button. Each picked photo is
 * compressed and the paths are returned in EXTRA_PHOTOS, in the order they were picked.
 */
public class PhotoSelectorActivity extends PayBaseActivity {
    public static final String EXTRA_MAX_COUNT = "max_count";
    public static final String EXTRA_SOURCE = "source";
    public static final String EXTRA_PHOTOS = "photos";

    /** The most photos that may be picked at once; below 1 only a single tap picks. */
    public int selectType;
    /** Who asked for the photos, handed back with the result. */
    public String selectSource;
    public TextView folderNameView;
    public TextView confirmView;
    public RecyclerView folderListView;
    public ImagesAdapter imagesAdapter;
    /**
     * One slot per path in the current batch, filled by position; null when no batch is running.
     */
    public String[] results;
    /**
     * Slots of results not yet filled; the batch completes when this reaches zero.
     */
    public int remaining;

    /** Receives the albums loaded by LoadPhotosTask. */
    public interface FolderLoadListener {
        void onFoldersLoaded(List list);
    }

    /** Receives the compressed paths once every picked photo is ready. */
    public interface OnPhotosSelectedListener {
        void onPhotosSelected(List list);
    }

    /** Hands the finished selection back to the caller. */
    public interface SelectionCallback {
        void onPhotosSelected(List list);
    }

    public static final class FolderSelectHandler implements FolderAdapter.OnFolderClickListener {
        public final PhotoSelectorActivity activity;

        public FolderSelectHandler(PhotoSelectorActivity activity) {
            this.activity = activity;
        }

        public void onFolderSelected(PhotoFolder folder) {
            activity.showFolder(folder);
            activity.folderListView.setVisibility(View.GONE);
        }
    }

    public static final class ImageClickHandler implements ImagesAdapter.OnImageSelectListener {
        public final PhotoSelectorActivity activity;

        public ImageClickHandler(PhotoSelectorActivity activity) {
            this.activity = activity;
        }

        public void onImageClicked(String path) {
            activity.compressAll(new ArrayList<>(Arrays.asList(path)));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.identifycard_recognizer_activity_photo_selector);
        findViewById(R.id.identifycard_photo_back).setOnClickListener(new ActivityClickListener(this, 0));
        folderNameView = (TextView) findViewById(R.id.identifycard_photo_folder_name);
        confirmView = (TextView) findViewById(R.id.identifycard_photo_confirm);
        folderListView = (RecyclerView) findViewById(R.id.identifycard_photo_folders);
        RecyclerView imagesView = (RecyclerView) findViewById(R.id.identifycard_photo_images);
        // Photos are laid out in a four-column grid.
        imagesView.setLayoutManager(new GridLayoutManager(this, 4));
        folderListView.setLayoutManager(new LinearLayoutManager(this));
        // Tapping the album name shows or hides the album list.
        folderNameView.setOnClickListener(v -> folderListView.setVisibility(
                folderListView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE));
        Intent intent = getIntent();
        // A caller that gives no limit gets 1.
        int maxCount = intent.getIntExtra(EXTRA_MAX_COUNT, 1);
        imagesAdapter = new ImagesAdapter(this, new ArrayList<>(), maxCount);
        imagesAdapter.setListener(new ImageClickHandler(this));
        imagesView.setAdapter(imagesAdapter);
        confirmView.setOnClickListener(v -> {
            // Confirm does nothing while nothing is selected; the selection is copied so the batch
            // no longer follows later changes to the adapter.
            if (!imagesAdapter.getSelected().isEmpty()) {
                compressAll(new ArrayList<>(imagesAdapter.getSelected()));
            }
        });
        // Starting at zero disables confirm until a photo is selected.
        updateSelectedCount(0);
        startSelection(maxCount, intent.getStringExtra(EXTRA_SOURCE));
    }

    /** Loads the albums again; also the retry of the "no photos" dialog. */
    public void startSelection(int selectType, String selectSource) {
        this.selectType = selectType;
        this.selectSource = selectSource;
        new LoadPhotosTask(this::onFoldersLoaded).exe(new WeakReference<>(this));
    }

    public void onFoldersLoaded(List list) {
        // Albums that arrive after the screen has started finishing are dropped.
        if (isFinishing()) {
            return;
        }
        // The first folder holds every photo; none at all also means no storage permission.
        if (list == null || list.isEmpty() || ((PhotoFolder) list.get(0)).getPhotoList().isEmpty()) {
            new BasePayDialog.Builder(this)
                    .setMessage(getString(R.string.identifycard_recognizer_no_photos))
                    .setPrimaryButton(getString(R.string.identifycard_recognizer_retry), new ParamStore(this))
                    .setSecondaryButton(getString(R.string.identifycard_recognizer_cancel), new RequestWrapper2(this))
                    .build().show();
            return;
        }
        FolderAdapter folderAdapter = new FolderAdapter(this, (List<PhotoFolder>) list);
        folderAdapter.setListener(new FolderSelectHandler(this));
        folderListView.setAdapter(folderAdapter);
        // The screen opens on the first folder, the one the check above treats as holding every
        // photo.
        showFolder((PhotoFolder) list.get(0));
    }

    public void showFolder(PhotoFolder folder) {
        folderNameView.setText(folder.getName());
        imagesAdapter.setPaths(folder.getPhotoList());
    }

    public void updateSelectedCount(int count) {
        confirmView.setEnabled(count > 0);
        // The shown maximum is at least 1. For example, selectType 3 with 2 selected passes 2 and
        // 3, while selectType 0 shows a maximum of 1.
        confirmView.setText(getString(R.string.identifycard_recognizer_confirm_count, count,
                Math.max(selectType, 1)));
    }

    public void compressAll(ArrayList<String> paths) {
        showProgress();
        // A new array replaces any earlier batch. Slot i takes the result for paths[i], so the
        // order follows the input whatever order compressions finish in. For example, with paths
        // [a, b], if b finishes first the array is [null, b'] with 1 remaining, then a fills it to
        // [a', b'] with 0 remaining.
        results = new String[paths.size()];
        remaining = paths.size();
        for (int i = 0; i < paths.size(); i++) {
            ImageCompressor.compress(this, paths.get(i), new PhotoCompressCallback(this, i, paths.get(i)));
        }
    }

    /** One picked photo is ready (compressed, or the original when compressing failed). */
    public static void handleImage(PhotoSelectorActivity activity, String path, int requestCode) {
        // Results with no batch running, an index out of range, or an already filled slot are
        // dropped, so a repeated callback cannot count a slot twice.
        if (activity.results == null || requestCode < 0 || requestCode >= activity.results.length
                || activity.results[requestCode] != null) {
            return;
        }
        activity.results[requestCode] = path;
        activity.remaining--;
        if (activity.remaining == 0) {
            // Reached only once every slot is filled.
            TouchRecordManager.wrapActivity(activity).onPhotosSelected(new ArrayList<>(Arrays.asList(activity.results)));
        }
    }

    public static void handlePhotosSelected(PhotoSelectorActivity activity, List list) {
        activity.hideProgress();
        // Clearing results makes the guard in handleImage drop any late callback from this batch.
        activity.results = null;
        // A screen that is already finishing delivers nothing.
        if (activity.isFinishing()) {
            return;
        }
        ProbeExecutor.forActivity(activity).onPhotosSelected(list);
    }

    public static void deliverSelection(PhotoSelectorActivity activity, List list) {
        Intent data = new Intent();
        // The list is copied into a String list for the extra, keeping the slot order.
        data.putStringArrayListExtra(EXTRA_PHOTOS, new ArrayList<String>(list));
        // The caller's source tag comes back unchanged with the photos.
        data.putExtra(EXTRA_SOURCE, activity.selectSource);
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }
}
