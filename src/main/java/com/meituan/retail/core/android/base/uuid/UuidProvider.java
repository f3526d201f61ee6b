/*
 * Supplies the device UUID in three ways, each first checking the privacy guard on the app
 * context: a synchronous read that may be empty, an asynchronous load that reports through
 * UuidLoadCallback, and a cache read that falls back to a local id. The local id is memoized in
 * the shared volatile localId field.
 */
package com.meituan.retail.core.android.base.uuid;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.meituan.android.common.unionid.oneid.util.AppUtil;
import com.meituan.android.privacy.interfaces.Privacy;
import com.meituan.msc.modules.page.render.PageRenderUtils;
import com.meituan.retail.common.android.utils.Logger2;
import com.meituan.retail.elephant.initimpl.app.AppInitManager;
import com.meituan.uuid.GetUUID;
import com.meituan.uuid.UUIDListener;

@SuppressWarnings("WeakerAccess")
public final class UuidProvider {

    @AnyThread
    @Nullable
    public static String getUuid() {
        // Passes true so an empty UUID outside privacy mode gets logged.
        return getNullableUuid(true);
    }

    /**
     * 隐私模式下返回空字符串
     */
    @AnyThread
    @Nullable
    public static String getNullableUuid(final boolean logIfEmpty) {
        Context context = PageRenderUtils.getAppContext();
        if (Privacy.createPermissionGuard().isPrivacyMode(context)) {
            Logger2.logInfo("retail_uuid", "UuidProvider#getNullableUuid privacy mode return null");
            // Returns an empty string rather than null, so callers need an emptiness check, not
            // just a null check.
            return "";
        }
        String uuid = GetUUID.getInstance().getSyncUUID(context, null);
        if (logIfEmpty && TextUtils.isEmpty(uuid)) {
            Logger2.logInfo("retail_uuid", "UuidProvider#getNullableUuid, uuid is empty "
                    + " threadInfo: " + Logger2.getThreadInfo());
        }
        return uuid;
    }

    @AnyThread
    public static void loadUuid(final UuidLoadCallback callback) {
        Logger2.logInfo("retail_uuid", "UuidProvider#load");
        AppInitManager.getInstance().recordStep("begin_load_uuid");
        final Context context = PageRenderUtils.getAppContext();
        // In privacy mode the callback is never invoked, so callers must not wait on it.
        if (Privacy.createPermissionGuard().isPrivacyMode(context)) {
            Logger2.logInfo("retail_uuid", "UuidProvider#load privacy mode not init");
            return;
        }
        final long startTime = System.currentTimeMillis();
        // The listener stays registered until a non-empty UUID arrives, so the callback can first
        // see an empty value and then be called again.
        GetUUID.getInstance().getSyncUUID(context, new UUIDListener() {
            @Override
            public void notify(Context context, String uuid) {
                AppInitManager.getInstance().recordStep("load_uuid_finish");
                Logger2.logInfo("retail_uuid", "UuidProvider#load uuid: "
                        + uuid + ", time: " + (System.currentTimeMillis() - startTime));
                if (!TextUtils.isEmpty(uuid)) {
                    GetUUID.getInstance().unregisterUUIDListener(this);
                }
                if (callback != null) {
                    callback.onUuidLoaded(uuid);
                }
            }
        });
    }

    public interface UuidLoadCallback {
        void onUuidLoaded(String uuid);
    }

    public static volatile String localId;

    @NonNull
    @WorkerThread
    public static String getLocalId() {
        // Only a non-empty value short-circuits; an empty lookup result is stored but repeated on
        // the next call.
        if (!TextUtils.isEmpty(localId)) {
            return localId;
        }

        localId = AppUtil.getLocalId(AppInitManager.getAppContext());
        return localId;
    }

    /**
     * 获取非空uuid，隐私模式或缓存中没有uuid时返回localId
     */
    @NonNull
    @WorkerThread
    public static String getNonNullUuid() {
        Context context = PageRenderUtils.getAppContext();
        if (Privacy.createPermissionGuard().isPrivacyMode(context)) {
            Logger2.logInfo("retail_uuid", "UuidProvider#getNonNullUuid privacy mode return localId");
            return getLocalId();
        }
        // Reads the UUID cache, passing the no-op change notifier, instead of the synchronous
        // fetch that getNullableUuid uses.
        String uuid = GetUUID.getInstance().loadUUIDFromSelfCache(context, UuidChangeNotifier.INSTANCE);
        if (TextUtils.isEmpty(uuid)) {
            Logger2.logInfo("retail_uuid", "UuidProvider#getNonNullUuid, nullableUuid is empty "
                    + " threadInfo: " + Logger2.getThreadInfo());
        }

        // An empty cached UUID falls back to the local id, the same value privacy mode returns.
        return !TextUtils.isEmpty(uuid) ? uuid : getLocalId();
    }
}
