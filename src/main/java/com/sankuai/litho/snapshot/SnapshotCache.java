/*
 * Holds the snapshot of one list item: its bitmap, the saved file path, and the click and exposure
 * regions drawn over it. startCollectCache moves snapshotState from 0 to 1, and setCache moves it
 * to 2 and writes the bitmap to disk. addCache later shows the image in a SnapshotCacheView,
 * reloading it from cachePath when needed. clearCount gates all saving: it starts at -1,
 * setClearCount enables saving, and stop disables it again. Transient fields are left out of
 * serialization, so only the path, size, regions, image URLs and variable string are persisted.
 */
package com.sankuai.litho.snapshot;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.Keep;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.meituan.android.dynamiclayout.controller.DynamicController;
import com.meituan.android.dynamiclayout.utils.DynamicLog;
import com.meituan.retail.v.android.R;
import com.sankuai.litho.recycler.DataHolder;
import com.sankuai.litho.recycler.RecyclerListener;
import com.sankuai.litho.snapshot.SnapshotManager.SnapshotCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class SnapshotCache {
    private static final int SNAP_SHOT_DOING = 1;
    private static final int SNAP_SHOT_DONE = 2;
    private static final int SNAP_SHOT_INIT = 0;
    /**
     * Recycled once saveBitmap writes it to disk; addCache reloads it from cachePath.
     */
    public transient Bitmap cache;
    private String cacheKey;
    private String cachePath;
    private transient SnapshotCallback callback;
    public List<ClickCacheEvent> clickCacheEvents = new ArrayList();
    private transient ListCollector collector;
    private transient ViewCollector collector2;
    private transient Context context;
    private transient DataHolder dataHolder;
    public List<ExposureCacheEvent> exposureCacheEvents = new ArrayList();
    public int height;
    public boolean highQualityImage = false;
    public Set<String> imageUrlSet;
    transient int position;
    /**
     * 0 before collection, 1 while collecting, 2 once a bitmap is set.
     */
    private transient int snapshotState = 0;
    private transient JSONObject variableMap;
    private String variableMapString;
    public int width;

    public SnapshotCache(DataHolder dataHolder) {
        this.dataHolder = dataHolder;
    }

    public static void exposureCache(ViewGroup viewGroup, DynamicController dynamicController) {
        SnapshotCacheView snapshotCacheView = (SnapshotCacheView) viewGroup.findViewById(R.id.snapshot_cache_view);
        // 0 is View.VISIBLE; a hidden view is not exposed.
        if (snapshotCacheView != null && snapshotCacheView.getVisibility() == 0) {
            snapshotCacheView.expose(dynamicController);
        }
    }

    public static void removeCache(ViewGroup viewGroup) {
        SnapshotCacheView snapshotCacheView = (SnapshotCacheView) viewGroup.findViewById(R.id.snapshot_cache_view);
        if (snapshotCacheView != null) {
            snapshotCacheView.setImageDrawable(null);
            // 8 is View.GONE.
            snapshotCacheView.setVisibility(8);
            snapshotCacheView.release();
        }
    }

    public void setCache(boolean highQuality, Bitmap bitmap, int width, int height, boolean saveNow, Set<String> imageUrlSet, JSONObject variables) {
        // Takes a bitmap only while collecting, or any high-quality one; once a high-quality image
        // is held, later calls are ignored. This lets a high-quality image replace a low-quality
        // one but never the reverse.
        if ((this.snapshotState != 1 && !highQuality) || this.highQualityImage || this.clearCount < 0) {
            return;
        }
        this.snapshotState = 2;
        this.highQualityImage = highQuality;
        this.cache = bitmap;
        if (variables != null) {
            this.variableMapString = variables.toString();
        } else {
            this.variableMapString = null;
        }
        this.width = width;
        this.height = height;
        this.imageUrlSet = imageUrlSet;
        if (saveNow) {
            saveBitmap(this.cache, highQuality);
        } else {
            final boolean quality = highQuality;
            final Bitmap toSave = this.cache;
            // The bitmap and flag are captured now, so a later setCache cannot change what this
            // pending save writes.
            SnapshotCallback.submit(new Runnable() {
                @Override
                public void run() {
                    SnapshotCache.this.saveBitmap(toSave, quality);
                }
            });
        }
    }

    /**
     * Skipped once stop has set clearCount to -1, even for saves already submitted.
     */
    public void saveBitmap(Bitmap bitmap, boolean highQuality) {
        if (cacheVaild() && this.clearCount >= 0) {
            boolean needsNewPath = !cachePathVaild();
            String path = this.cachePath;
            if (needsNewPath) {
                path = CacheFileHelper.generateCachePath(this.context, this.cacheKey, this.position);
            }
            boolean saved = CacheFileHelper.saveBitmapToFile(bitmap, path, highQuality);
            // Recycled whether or not the write succeeded, so a failed save leaves no usable
            // bitmap and no path.
            bitmap.recycle();
            if (saved) {
                this.cachePath = path;
            }
            // Only the first save that creates a path notifies the callback; later high-quality
            // saves reuse the same path silently.
            if (needsNewPath && this.callback != null) {
                this.callback.onSnapshotDone(this.clearCount);
            }
        }
    }

    private transient int clearCount = -1;

    void setSnapshotCallback(SnapshotCallback snapshotCallback) {
        this.callback = snapshotCallback;
        // A callback set after the snapshot is done is notified at once, so set-up order does not
        // lose the event.
        if (this.snapshotState == 2) {
            snapshotCallback.onSnapshotDone(this.clearCount);
        }
    }

    public void startCollectCache(RecyclerListener recyclerListener) {
        // Only the first call starts a collector: one with a RecyclerListener uses ListCollector,
        // otherwise ViewCollector. Later calls while collecting only add listeners.
        if (this.snapshotState == 0) {
            this.collector = new ListCollector();
            this.collector2 = new ViewCollector();
            if (recyclerListener != null) {
                this.collector.addRecyclerListener(recyclerListener);
                this.collector.collect(this, this.dataHolder);
            } else {
                this.collector2.collect(this, this.dataHolder);
            }
            this.snapshotState = 1;
        } else if (this.snapshotState == 1 && recyclerListener != null) {
            this.collector.addRecyclerListener(recyclerListener);
        }
    }

    public void addCache(ViewGroup viewGroup, Context context, JSONObject data, DynamicController dynamicController) {
        SnapshotCacheView snapshotCacheView = (SnapshotCacheView) viewGroup.findViewById(R.id.snapshot_cache_view);
        // Reuses the view found by id so repeated calls do not stack overlays.
        if (snapshotCacheView == null) {
            snapshotCacheView = new SnapshotCacheView(context);
            snapshotCacheView.setId(R.id.snapshot_cache_view);
            viewGroup.addView(snapshotCacheView);
        } else {
            snapshotCacheView.setVisibility(0);
        }
        if ((this.cache == null || this.cache.isRecycled()) && !TextUtils.isEmpty(this.cachePath)) {
            this.cache = CacheFileHelper.loadBitmap(this.cachePath);
        }
        if (this.cache != null && !this.cache.isRecycled()) {
            snapshotCacheView.load(dynamicController != null ? dynamicController.getContainer() : null, data, dynamicController);
            snapshotCacheView.setCache(this);
        }
    }

    public boolean cachePathVaild() {
        return this.cachePath != null;
    }

    /**
     * True if a file path exists even when the bitmap was recycled, since the bitmap can be
     * reloaded from it.
     */
    public boolean cacheVaild() {
        boolean valid = false;
        if (this.cachePath != null) {
            return true;
        }
        if (this.cache != null && !this.cache.isRecycled()) {
            valid = true;
        }
        return valid;
    }

    public DataHolder getDataHolder() {
        return this.dataHolder;
    }

    public Context getContext() {
        return this.context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setClearCount(int clearCount) {
        this.clearCount = clearCount;
    }

    public boolean preload() {
        if (cacheVaild()) {
            return CacheFileHelper.checkFile(this.cachePath);
        }
        return false;
    }

    /**
     * Parsed once and kept; on bad JSON it logs, returns null and tries again on the next call.
     */
    public JSONObject getVariableMap() {
        if (this.variableMap == null && this.variableMapString != null) {
            try {
                this.variableMap = new JSONObject(this.variableMapString);
            } catch (JSONException e) {
                DynamicLog.error("getVariableMap", (Throwable) e);
            }
        }
        return this.variableMap;
    }

    public void stop() {
        this.clearCount = -1;
    }
}
