/*
 * Supplies identity and context values to the badge library when asked. Each getter reads its
 * source afresh, except d(), which caches the OneId in cachedOneId. f() reads the locally stored
 * OneId directly, while d() first initializes OneIdHandler and requests the id through a callback.
 */
package com.meituan.retail.core.android.launchtask.main.io;

import android.app.Application;
import android.text.TextUtils;

import com.meituan.android.common.unionid.oneid.OneIdHandler;
import com.meituan.android.common.unionid.oneid.cache.IOneIdCallback;
import com.meituan.retail.android.monitor.EasyMonitor;
import com.meituan.retail.core.android.base.uuid.UuidProvider;
import com.meituan.retail.android.init.push.PushTimeouts;
import com.meituan.retail.android.poi.PoiManager2;
import com.meituan.retail.common.android.utils.AppInfoUtils;
import com.meituan.retail.elephant.initimpl.app.AppInitManager;

public final class BadgeInfoProvider implements com.meituan.android.common.badge.BadgeInfo {
    public final Application application;
    /**
     * Filled only by the getOneId callback in d(), and null until that callback runs.
     */
    public String cachedOneId;

    public BadgeInfoProvider(Application application) {
        this.application = application;
    }

    public String g() {
        return AppInitManager.requireAccountManager().getUserIdAsString();
    }

    public String h() {
        return UuidProvider.getUuid();
    }

    public String a() {
        return com.meituan.android.common.kitefly.utils.ApkHashReader.getApkHash(this.application);
    }

    public String b() {
        return AppInfoUtils.getChannel();
    }

    public String c() {
        return String.valueOf(PoiManager2.getInstance().getCityId());
    }

    public String f() {
        return OneIdHandler.getInstance(this.application).getOneIdThroughLocal();
    }

    public String d() {
        // A non-empty cached id short-circuits, so OneIdHandler is initialized and queried only
        // until an id has arrived.
        if (!TextUtils.isEmpty(this.cachedOneId)) {
            return this.cachedOneId;
        }
        OneIdHandler instance = OneIdHandler.getInstance(this.application);
        instance.init();
        instance.getOneId(new IOneIdCallback() {
            @Override
            public void call(String oneId) {
                BadgeInfoProvider.this.cachedOneId = oneId;
            }
        });
        // Returns the field as it stands once getOneId returns. That is the new id if the callback
        // has already run, otherwise the old null or empty value, in which case a later call
        // returns the cached id.
        return this.cachedOneId;
    }

    public String e() {
        // Times push-token generation against PushTimeouts.TIMEOUT_MILLIS. A null or empty token
        // ends the timing with code -1003 and a non-empty one with 0. The token is returned either
        // way.
        EasyMonitor.startTiming("pushtoken_generate", PushTimeouts.TIMEOUT_MILLIS);
        String pushToken = com.dianping.base.push.pushservice.PushManager.getPushToken(this.application);
        if (TextUtils.isEmpty(pushToken)) {
            EasyMonitor.finishTiming("pushtoken_generate", -1003, "generate pushToken failed");
        } else {
            EasyMonitor.finishTiming("pushtoken_generate", 0, "");
        }
        return pushToken;
    }
}
