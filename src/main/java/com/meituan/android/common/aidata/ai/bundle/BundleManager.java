/*
 * Keeps one shared registry of loaded bundles keyed by name, beside a map of downloads, a set of
 * pending names and one DownloadManager2. getInstance builds the single instance lazily with
 * double-checked locking, and every later call returns that same object. putBundle fills the
 * registry, and loadCache asks a new BundleCache for the named bundle and answers the listener on
 * the calling thread before returning.
 */
package com.meituan.android.common.aidata.ai.bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.android.common.aidata.ai.bundle.cache.BundleCache;
import com.meituan.android.common.aidata.ai.bundle.cache.CacheException;
import com.meituan.android.common.aidata.ai.bundle.cache.CacheResult;
import com.meituan.android.common.aidata.ai.bundle.download.DownloadManager2;
import com.meituan.android.common.aidata.ai.bundle.download.model.DownloadInfo;
import com.meituan.android.common.aidata.ai.bundle.download.update.BundleInfo;
import com.meituan.android.common.aidata.ai.bundle.model.BundleModel;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/** The data engine's bundles: those loaded, by name, and the cache and downloads they come from. */
public final class BundleManager {

    /** Told a bundle once it is loaded, or why it could not be. */
    public interface BundleDownloadListener {
        void onBundleLoaded(@NonNull BundleModel bundleModel);

        void onBundleFailed(@Nullable BundleInfo bundleInfo, Exception exception);
    }

    /**
     * Volatile so that a thread reading the field without the lock sees a fully built instance,
     * which double-checked locking relies on.
     */
    public static volatile BundleManager sInstance;

    public final Map<String, DownloadInfo> downloads = new ConcurrentHashMap<>();
    public final Set<String> pending = ConcurrentHashMap.newKeySet();
    private final Map<String, BundleModel> bundles = new ConcurrentHashMap<>();
    private final DownloadManager2 downloadManager = new DownloadManager2();

    public static BundleManager getInstance() {
        if (sInstance == null) {
            synchronized (BundleManager.class) {
                // Checked again under the lock, since two threads can both pass the first check;
                // only the first to enter creates the instance.
                if (sInstance == null) {
                    sInstance = new BundleManager();
                }
            }
        }
        return sInstance;
    }

    public void putBundle(String name, BundleModel model) {
        // A null name or model is skipped without error, which the concurrent map would otherwise
        // reject with an exception; a non-null model replaces any earlier one under that name.
        if (name != null && model != null) {
            bundles.put(name, model);
        }
    }

    public DownloadManager2 getDownloadManager() {
        return downloadManager;
    }

    /** Loads the named bundle from the local cache; a lookup that finds none is the error. */
    public void loadCache(String bundleName, BundleCache.CacheListener listener) {
        CacheResult result = new BundleCache().lookup(bundleName);
        // A result without a model becomes a CacheException with the result's error code, so the
        // listener gets either onLoaded or onError.
        if (result.getModel() != null) {
            listener.onLoaded(result.getModel());
        } else {
            listener.onError(new CacheException(result.getErrorCode(), "no cached bundle: " + bundleName));
        }
    }
}
