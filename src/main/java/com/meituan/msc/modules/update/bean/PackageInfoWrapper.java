package com.meituan.msc.modules.update.bean;

import com.meituan.android.mercury.msc.adaptor.core.MSCLoadExeption;
import com.meituan.met.mercury.load.bean.DDLoadPhaseData;
import com.meituan.met.mercury.load.core.DDResource;
import android.text.TextUtils;

import java.io.File;

/**
 * One package of an app (the base package or a main/sub package): its file on the device, where
 * it came from and whether its content matches the expected md5.
 */
public class PackageInfoWrapper {

    public static final String QUICKJS_ENGINE_TYPE = "quickjs";
    public static final String QUICKJS_PRODUCT_TYPE = "mscquickjs";
    public static final String PRODUCT_TYPE_QUICKJS = QUICKJS_PRODUCT_TYPE;

    public final String name;
    public final boolean basePackage;
    public volatile String localPath;
    public volatile String md5;
    public volatile String localMd5;
    public volatile boolean fromNet;
    public volatile boolean isDeleted;
    /** The app the package belongs to; the base package has none. */
    public volatile String appId;
    /** "main" for the app's main package, "sub" for a sub package; null for the base package. */
    public volatile String packageType;

    public PackageInfoWrapper(String name, boolean basePackage) {
        this.name = name;
        this.basePackage = basePackage;
    }

    public final boolean isBasePackage() {
        return basePackage;
    }

    public final String getPackagePath() {
        return localPath;
    }

    public final String getLocalPath() {
        return localPath;
    }

    public final String getPackageType() {
        return packageType;
    }

    public final boolean isMainPackage() {
        return "main".equals(packageType);
    }

    public final boolean isFromNet() {
        return fromNet;
    }

    private volatile DDResource resource;

    /** The delivered resource holding the package's files; null before it is loaded. */
    public final DDResource getDDResource() {
        return resource;
    }

    public final void setResource(DDResource resource) {
        this.resource = resource;
        if (resource != null) {
            localPath = resource.getLocalPath();
            fromNet = resource.isFromNet();
        }
    }

    public final boolean isFileExist() {
        return !TextUtils.isEmpty(localPath) && new File(localPath).exists();
    }

    /** True when no md5 is expected or the package's own md5 equals it. */
    public final boolean isMd5Same() {
        return TextUtils.isEmpty(md5) || TextUtils.equals(md5, localMd5);
    }

    private volatile MSCLoadExeption loadException;

    /** True once the package's files are on the device. */
    public final boolean isLoaded() {
        return resource != null;
    }

    /** The delivery failure of the last load; null when it loaded or was not tried. */
    public final MSCLoadExeption getLoadException() {
        return loadException;
    }

    public final void setLoadException(MSCLoadExeption loadException) {
        this.loadException = loadException;
    }

    /** Set once a background check downloaded the package ahead of its launch. */
    public volatile boolean preDownloaded;
    /** Set once the package was downloaded for a page waiting on it. */
    public volatile boolean downloaded;

    public final String getPackageName() {
        return name;
    }

    public final boolean isFromNetwork() {
        return fromNet;
    }

    /** The phases of the last failed delivery; null when there is none. */
    public final DDLoadPhaseData getLoadPhaseData() {
        MSCLoadExeption exception = loadException;
        return exception == null ? null : exception.getLoadPhaseData();
    }

    /** Whether the package file was found on the device, and whether its cache entry was still valid. */
    public volatile boolean localFileExist;
    public volatile boolean localCacheValid;

    public final void setLocalCacheState(boolean fileExist, boolean cacheValid) {
        this.localFileExist = fileExist;
        this.localCacheValid = cacheValid;
    }

    /** A loaded package that was answered from the device rather than downloaded. */
    public final boolean isFromCache() {
        return isLoaded() && !fromNet;
    }

    /** When the package's load started and ended (ms). */
    public volatile long loadStartTime;
    public volatile long loadEndTime;

    public final void setLoadTime(long start, long end) {
        this.loadStartTime = start;
        this.loadEndTime = end;
    }

    public final void setLocalFileState(boolean fileExist, boolean cacheValid) {
        setLocalCacheState(fileExist, cacheValid);
    }

    public final String getAppId() {
        return appId;
    }

    /** The version of the loaded resource; null before it is loaded. */
    public final String getVersion() {
        DDResource loaded = resource;
        return loaded == null ? null : loaded.getVersion();
    }

    /** "network" for a package just downloaded, else "local". */
    public final String getSourceFrom() {
        return fromNet ? "network" : "local";
    }
}
