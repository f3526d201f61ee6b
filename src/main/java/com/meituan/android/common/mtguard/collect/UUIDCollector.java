/*
 * Keeps the latest device UUID from the GetUUID service and reports changes by calling
 * NBridge.main3 with a fixed index. A lazily built single instance registers two listeners with
 * GetUUID in its constructor. start triggers a first fetch through getUUID, which asks GetUUID
 * directly only while the cached value is empty.
 */
package com.meituan.android.common.mtguard.collect;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.android.common.mtguard.NBridge;
import com.meituan.android.common.utils.mtguard.MTGLog.MTGuardLog;
import com.meituan.uuid.GetUUID;
import com.meituan.uuid.UUIDChangedListener;
import com.meituan.uuid.UUIDListener;

public class UUIDCollector {
    private final static int UUID_INDEX = 0x00000099;

    private Context mContext;
    private static UUIDCollector sInstance;
    private String mUUID = "";

    private UUIDCollector(Context context) {
        mContext = context;
        GetUUID.getInstance().registerUUIDListener(new UUIDListener() {
            @Override
            public void notify(Context context, String uuid) {
                // Reports only a non-empty UUID that differs from the cache: with the cache empty,
                // "x" is stored and reported; a second "x" does nothing.
                if (!TextUtils.isEmpty(uuid) && !uuid.equals(mUUID)) {
                    mUUID = uuid;
                    NBridge.main3(50, new Object[]{UUID_INDEX});
                }
            }
        });
        GetUUID.getInstance().registerUUIDChangedListener(new UUIDChangedListener() {
            @Override
            public void notifyChanged(String oldUUID, String newUUID) {
                // Any non-empty new UUID is stored and reported, even one equal to the cached
                // value; the old UUID is not used.
                if (!TextUtils.isEmpty(newUUID)) {
                    mUUID = newUUID;
                    NBridge.main3(50, new Object[]{UUID_INDEX});
                }
            }
        });
    }

    /**
     * Double-checked lazy creation; only the first Context is kept.
     */
    public static UUIDCollector getInstance(Context context) {
        if (sInstance == null) {
            synchronized (UUIDCollector.class) {
                if (sInstance == null) {
                    sInstance = new UUIDCollector(context);
                }
            }
        }
        return sInstance;
    }

    void start() {
        try {
            getUUID();
        } catch (Throwable e) {
            MTGuardLog.setErrorLogan(e);
        }
    }

    public String getUUID() {
        if (TextUtils.isEmpty(mUUID)) {
            // A value fetched here is cached without being reported, so a later notify with the
            // same UUID stays silent; an empty result leaves the next call to ask again.
            mUUID = GetUUID.getInstance().getUUID(mContext);
        }
        return mUUID;
    }
}
