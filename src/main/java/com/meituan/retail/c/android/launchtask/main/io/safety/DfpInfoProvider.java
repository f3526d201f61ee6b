/*
 * Supplies the identity values MTGuard asks for when it builds device fingerprint data or requests
 * a fingerprint ID. source, business and dpid return the fixed string DP, and getMagicNumber
 * returns a fixed numeric string. getChannel, getPushToken and getUUID read AppInfoUtils,
 * PushConfig and UuidProvider on each call, and optional returns null. Every method except
 * optional lets PatchProxy take the call first.
 */
package com.meituan.retail.c.android.launchtask.main.io.safety;

import com.dianping.base.push.pushservice.PushConfig;
import com.meituan.android.common.dfingerprint.DFPInfoProvider;
import com.meituan.retail.common.android.utils.AppInfoUtils;
import com.meituan.retail.core.android.base.uuid.UuidProvider;
import com.meituan.retail.elephant.initimpl.app.AppInitManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public final class DfpInfoProvider implements DFPInfoProvider {
    /**
     * Shared by all instances; each method other than optional passes it to PatchProxy.isSupport.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public final String source() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 13380534)) {
            return (String) PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 13380534);
        }
        // source, business and dpid return the same constant separately, so changing one leaves
        // the other two as they are.
        return "DP";
    }

    @Override
    public final String business() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 15412939)) {
            return (String) PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 15412939);
        }
        return "DP";
    }

    @Override
    public final String optional() {
        // Unlike the other methods, this one has no redirect check and always returns null.
        return null;
    }

    @Override
    public final String dpid() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 12628277)) {
            return (String) PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 12628277);
        }
        return "DP";
    }

    @Override
    public final String getMagicNumber() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 14550179)) {
            return (String) PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 14550179);
        }
        // A fixed value returned as text, with no parsing or checking here.
        return "489328129";
    }

    @Override
    public final String getChannel() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 16736306)) {
            return (String) PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 16736306);
        }
        // Read on each call rather than cached, so every MTGuard request sees the current value.
        return AppInfoUtils.getChannel();
    }

    @Override
    public final String getPushToken() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 13826726)) {
            return (String) PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 13826726);
        }
        // The interface method takes no arguments, so the context comes from
        // AppInitManager.getAppContext instead.
        return PushConfig.getPushToken(AppInitManager.getAppContext());
    }

    @Override
    public final String getUUID() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 371958)) {
            return (String) PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 371958);
        }
        // Read from UuidProvider on each call; this class keeps no copy.
        return UuidProvider.getUuid();
    }
}
