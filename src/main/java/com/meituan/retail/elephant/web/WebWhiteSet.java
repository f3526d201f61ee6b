/*
 * Supplies the KNB web manager with host, url-prefix and scheme whitelists. Each getter starts
 * from the set that the default implementation returns. The host and prefix getters then add one
 * entry derived from the app's base url. Each getter finally adds WebDelegator's entries, so the
 * result is the union of these sources.
 */
package com.meituan.retail.elephant.web;

import android.net.Uri;

import androidx.annotation.NonNull;

import com.meituan.retail.elephant.initimpl.app.AppInitManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.sankuai.meituan.android.knb.KNBWebManager;
import com.sankuai.meituan.android.knb.impl.DefaultWhiteSetImpl;

import java.util.Set;

public final class WebWhiteSet implements KNBWebManager.IWhiteSet {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Created in the constructor; each getter takes its starting set from it.
     */
    public DefaultWhiteSetImpl defaultWhiteSet;

    public WebWhiteSet() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 2405456)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 2405456);
        } else {
            this.defaultWhiteSet = new DefaultWhiteSetImpl();
        }
    }

    @Override // com.sankuai.meituan.android.knb.KNBWebManager.IWhiteSet
    @NonNull
    public final Set<String> getHostWhiteSet() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 1580364)) {
            return (Set) PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 1580364);
        }
        Set<String> hostWhiteSet = this.defaultWhiteSet.getHostWhiteSet();
        hostWhiteSet.add(getHomeUri().getHost());
        hostWhiteSet.addAll(WebDelegator.getInstance().getHostWhiteSet());
        return hostWhiteSet;
    }

    @Override // com.sankuai.meituan.android.knb.KNBWebManager.IWhiteSet
    @NonNull
    public final Set<String> getPrefixWhiteSet() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 2288360)) {
            return (Set) PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 2288360);
        }
        Set<String> prefixWhiteSet = this.defaultWhiteSet.getPrefixWhiteSet();
        Uri homeUri = getHomeUri();
        prefixWhiteSet.add(homeUri.getScheme() + "://" + homeUri.getHost() + "/");
        prefixWhiteSet.addAll(WebDelegator.getInstance().getPrefixWhiteSet());
        return prefixWhiteSet;
    }

    @Override // com.sankuai.meituan.android.knb.KNBWebManager.IWhiteSet
    @NonNull
    public final Set<String> getSchemeWhiteSet() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 8735664)) {
            return (Set) PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 8735664);
        }
        Set<String> schemeWhiteSet = this.defaultWhiteSet.getSchemeWhiteSet();
        // No home-url entry is added here, so the scheme list is just the defaults plus
        // WebDelegator's schemes.
        schemeWhiteSet.addAll(WebDelegator.getInstance().getSchemeWhiteSet());
        return schemeWhiteSet;
    }

    public final Uri getHomeUri() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 2154673)) {
            return (Uri) PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 2154673);
        }
        // The home url is the app's base url, parsed again on each call, so a changed base url is
        // picked up the next time a set is built.
        return Uri.parse(AppInitManager.getInstance().getBaseUrl());
    }
}
