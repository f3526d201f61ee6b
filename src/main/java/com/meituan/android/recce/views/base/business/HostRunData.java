/*
 * Turns a launch URL with the "recce" scheme into a value object holding its host, path, bundle
 * name and selected query parameters. init is the only way to build an instance, because the
 * constructor is private. init parses the URL and fills the fields through the chained setters,
 * each of which returns this. For an empty URL or another scheme, init logs a warning and no
 * object is built.
 */
package com.meituan.android.recce.views.base.business;

import android.net.Uri;
import android.text.TextUtils;

import com.dianping.networklog.Logan;
import com.meituan.android.recce.exception.Assertions;

import java.io.File;

public class HostRunData {
    private static final String TAG = "HostRunData";

    /**
     * Fields start as empty strings, but init overwrites them with whatever Uri returns. A query
     * parameter that is absent leaves its field null, not "".
     */
    private String host = "";
    private String path = "";
    private String businessData = "";
    private String bundleName = "";
    private String bundleVersion = "";
    private String rootViewURL = "";
    private String component = "";
    private String savedInstanceState = "";
    /**
     * Kept as the raw query string, and read only through isRebuild.
     */
    private String isRebuild;
    private String url;
    private String bundleInfo;

    private HostRunData() {

    }

    public static HostRunData init(String url) {
        HostRunData hostRunData = null;
        new StringBuilder().append("init url is ").append(url);
        // An empty or null URL skips parsing altogether and takes the warning branch below.
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            String schema = uri.getScheme();
            if (TextUtils.equals(schema, "recce")) {
                hostRunData = new HostRunData();
                String host = uri.getHost();
                String path = uri.getPath();
                String businessData = uri.getQueryParameter("business_data");
                String component = uri.getQueryParameter("component");
                // rootViewURL is the whole parsed URI, query included, while path holds only the
                // path part.
                String rootViewURL = uri.toString();
                String savedInstanceState = uri.getQueryParameter("saved_instance_state");
                String isRebuild = uri.getQueryParameter("rebuild");
                String bundleInfo = uri.getQueryParameter("bundle_info");
                String bundleName = uri.getPath();
                // Strips one leading separator, so "/shop" becomes "shop". A bare "/" has length 1
                // and is kept as it is, and a null path stays null.
                if (bundleName != null && bundleName.length() > 1 && bundleName.startsWith(File.separator)) {
                    bundleName = bundleName.substring(1);
                }
                hostRunData
                        .setBusinessData(businessData)
                        .setBundleName(bundleName)
                        .setBundleVersion("")
                        .setHost(host)
                        .setPath(path)
                        .setRootViewURL(rootViewURL)
                        .setComponent(component)
                        .setSavedInstanceState(savedInstanceState)
                        .setIsRebuild(isRebuild)
                        .setUrl(url)
                        .setBundleInfo(bundleInfo);
            } else {
                Logan.w("HostRunData: init uri scheme error", 3, new String[]{"Recce-Android"});
            }
        } else {
            Logan.w("HostRunData: init url is empty", 3, new String[]{"Recce-Android"});
        }
        // hostRunData is still null here when the URL was empty or had another scheme. It goes
        // through Assertions.assertNotNull with the message shown.
        return Assertions.assertNotNull(hostRunData, "HostRunData is null");
    }

    private HostRunData setUrl(String url) {
        this.url = url;
        return this;
    }

    public String getBundleInfo() {
        return bundleInfo;
    }

    public String getBundleName() {
        return bundleName;
    }

    public String getBundleVersion() {
        return bundleVersion;
    }

    public String getBusinessData() {
        return businessData;
    }

    public String getComponent() {
        return component;
    }

    public String getHost() {
        return host;
    }

    public String getPath() {
        return path;
    }

    public String getRootViewURL() {
        return rootViewURL;
    }

    public String getSavedInstanceState() {
        return savedInstanceState;
    }

    public String getUrl() {
        return url;
    }

    /**
     * True only for the exact lowercase text "true". A missing parameter, "TRUE" or "1" all give
     * false.
     */
    public boolean isRebuild() {
        return "true".equals(isRebuild);
    }

    public HostRunData setBundleInfo(String bundleInfo) {
        this.bundleInfo = bundleInfo;
        return this;
    }

    public HostRunData setBundleName(String bundleName) {
        this.bundleName = bundleName;
        return this;
    }

    public HostRunData setBundleVersion(String bundleVersion) {
        this.bundleVersion = bundleVersion;
        return this;
    }

    public HostRunData setBusinessData(String businessData) {
        this.businessData = businessData;
        return this;
    }

    public HostRunData setComponent(String component) {
        this.component = component;
        return this;
    }

    public HostRunData setHost(String host) {
        this.host = host;
        return this;
    }

    public HostRunData setIsRebuild(String isRebuild) {
        this.isRebuild = isRebuild;
        return this;
    }

    public HostRunData setPath(String path) {
        this.path = path;
        return this;
    }

    public HostRunData setRootViewURL(String rootViewURL) {
        this.rootViewURL = rootViewURL;
        return this;
    }

    public HostRunData setSavedInstanceState(String savedInstanceState) {
        this.savedInstanceState = savedInstanceState;
        return this;
    }

    @Override
    public String toString() {
        // host, component and rootViewURL are not included in this text.
        return "HostRunData{" +
                "path='" + path + '\'' +
                ", bundleVersion='" + bundleVersion + '\'' +
                ", bundleName='" + bundleName + '\'' +
                ", businessData='" + businessData + '\'' +
                ", savedInstanceState='" + savedInstanceState + '\'' +
                ", isRebuild='" + isRebuild + '\'' +
                ", url='" + url + '\'' +
                ", bundleInfo='" + bundleInfo + '\'' +
                '}';
    }
}
