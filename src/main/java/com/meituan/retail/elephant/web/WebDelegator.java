/*
 * Forwards web-container and web-app configuration calls from one process-wide instance to two
 * pluggable implementations. Container calls (init, page handler, URL parameters, lifecycle
 * provider, title bar) go to webDelegate, and app calls (key, id, white sets) go to appDelegate.
 * The delegates are set through the setters, and until one is set its methods fall back to doing
 * nothing or to returning null, an empty string or a new empty set. Every patchable method first
 * asks PatchProxy.isSupport; if that reports a patch, PatchProxy.accessDispatch runs instead and
 * its result is returned, skipping the forwarding body.
 */
package com.meituan.retail.elephant.web;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.retail.elephant.init.ContainerHandler;
import com.meituan.retail.elephant.init.LifeCycleProvider;
import com.meituan.retail.elephant.init.WebAppConfig;
import com.meituan.retail.elephant.init.WebContainerConfig;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.sankuai.titans.protocol.webcompat.elements.ITitleBarUISettings;

import java.util.HashSet;
import java.util.Set;

/**
 * Implements both config interfaces, so callers can hold a single object while each interface's
 * methods are answered by a separate delegate.
 */
public final class WebDelegator implements WebAppConfig, WebContainerConfig {
    /**
     * Passed to PatchProxy.isSupport by each method, together with that method's arguments and its
     * own number, to decide whether the patched path replaces the method body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Target of the WebAppConfig methods; while null, getAppKey and getAppId return "" and the
     * three white-set getters return new empty sets.
     */
    public WebAppConfig appDelegate;

    /**
     * Target of the WebContainerConfig methods; while null, initContainer and appendUrlParams do
     * nothing and the getters return null.
     */
    public WebContainerConfig webDelegate;

    /**
     * The argument array is empty because this static method takes no arguments, and null stands
     * in for the receiver since there is no instance yet.
     */
    public static WebDelegator getInstance() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, null, changeQuickRedirect2, 7618824)) {
            return (WebDelegator) PatchProxy.accessDispatch(objArr, null, changeQuickRedirect2, 7618824);
        }
        // Reading the holder's field makes the JVM initialize SingletonHolder on first use, so the
        // instance is built once, lazily, under the JVM's class-initialization locking.
        return SingletonHolder.INSTANCE;
    }

    /**
     * Lets callers tell a real app configuration apart from the "" and empty-set fallbacks the
     * getters give when no delegate is set.
     */
    public boolean hasAppDelegate() {
        return this.appDelegate != null;
    }

    /**
     * Replaces any earlier delegate; passing null brings the fallback values back.
     */
    public void setAppDelegate(WebAppConfig webAppConfig) {
        this.appDelegate = webAppConfig;
    }

    /**
     * Replaces any earlier container delegate; passing null makes the container calls no-ops
     * again.
     */
    public void setWebDelegate(WebContainerConfig webContainerConfig) {
        this.webDelegate = webContainerConfig;
    }

    /**
     * Holds the instance so that it is created only when getInstance first reads INSTANCE, not
     * when WebDelegator itself is loaded.
     */
    public static final class SingletonHolder {
        public static ChangeQuickRedirect changeQuickRedirect;
        public static final WebDelegator INSTANCE = new WebDelegator();
    }

    @Override // com.meituan.retail.elephant.init.WebContainerConfig
    public void initContainer() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 15430696)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 15430696);
        } else if (this.webDelegate != null) {
            this.webDelegate.initContainer();
        }
    }

    @Override // com.meituan.retail.elephant.init.WebContainerConfig
    @Nullable
    public ContainerHandler createPageHandler(@NonNull String url, @NonNull Context context) {
        Object[] objArr = {url, context};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 8746250)) {
            return (ContainerHandler) PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 8746250);
        } else if (this.webDelegate != null) {
            return this.webDelegate.createPageHandler(url, context);
        } else {
            return null;
        }
    }

    @Override // com.meituan.retail.elephant.init.WebContainerConfig
    public void appendUrlParams(@NonNull Uri.Builder builder, @NonNull Uri uri) {
        Object[] objArr = {builder, uri};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 5040908)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 5040908);
        } else if (this.webDelegate != null) {
            // The builder is handed to the delegate to add to, so with no delegate it stays
            // exactly as the caller built it.
            this.webDelegate.appendUrlParams(builder, uri);
        }
    }

    @Override // com.meituan.retail.elephant.init.WebContainerConfig
    @Nullable
    public LifeCycleProvider getLifeCycleProvider() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 3222789)) {
            return (LifeCycleProvider) PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 3222789);
        } else if (this.webDelegate != null) {
            return this.webDelegate.getLifeCycleProvider();
        } else {
            return null;
        }
    }

    @Override // com.meituan.retail.elephant.init.WebAppConfig
    @NonNull
    public String getAppKey() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 11217113)) {
            return (String) PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 11217113);
        } else if (this.appDelegate != null) {
            return this.appDelegate.getAppKey();
        } else {
            // For example, before setAppDelegate has been called, getAppKey returns "" and
            // hasAppDelegate returns false.
            return "";
        }
    }

    @Override // com.meituan.retail.elephant.init.WebAppConfig
    @NonNull
    public String getAppId() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 14823574)) {
            return (String) PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 14823574);
        } else if (this.appDelegate != null) {
            return this.appDelegate.getAppId();
        } else {
            return "";
        }
    }

    /**
     * The app id the offline packages of the test channel are published under: the app's own id.
     */
    @NonNull
    public String getTestAppId() {
        // Has no patch check of its own; it goes through getAppId, so it also gets that method's
        // patch check and its "" fallback.
        return getAppId();
    }

    @Override // com.meituan.retail.elephant.init.WebAppConfig
    public Set<String> getHostWhiteSet() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 1393777)) {
            return (Set) PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 1393777);
        } else if (this.appDelegate != null) {
            return this.appDelegate.getHostWhiteSet();
        } else {
            // A new set is made on every call, so a caller that adds to the fallback set does not
            // change what later calls return.
            return new HashSet<>(1);
        }
    }

    @Override // com.meituan.retail.elephant.init.WebAppConfig
    @NonNull
    public Set<String> getPrefixWhiteSet() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 16730789)) {
            return (Set) PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 16730789);
        } else if (this.appDelegate != null) {
            return this.appDelegate.getPrefixWhiteSet();
        } else {
            // Same fallback as getHostWhiteSet: a fresh, empty, mutable set per call.
            return new HashSet<>(1);
        }
    }

    @Override // com.meituan.retail.elephant.init.WebAppConfig
    @NonNull
    public Set<String> getSchemeWhiteSet() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 7650521)) {
            return (Set) PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 7650521);
        } else if (this.appDelegate != null) {
            return this.appDelegate.getSchemeWhiteSet();
        } else {
            return new HashSet<>(1);
        }
    }

    @Override // com.meituan.retail.elephant.init.WebContainerConfig
    public ITitleBarUISettings getTitleBarUISettings() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 10654796)) {
            return (ITitleBarUISettings) PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 10654796);
        } else if (this.webDelegate != null) {
            return this.webDelegate.getTitleBarUISettings();
        } else {
            // Title bar settings are null whenever no container delegate has been set.
            return null;
        }
    }
}
