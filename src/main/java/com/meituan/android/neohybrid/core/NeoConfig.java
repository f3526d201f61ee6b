/*
 * Holds the settings for one hybrid page (layout and view resource ids, URLs, title, channel,
 * flags, extra data and timing values) and moves them between components, either as a Parcelable
 * inside a Bundle or as a copy. writeToParcel and the Parcel constructor must handle the fields in
 * the same order and with matching types, so a new field has to be added to both, and to copyFrom,
 * at the same position. A copy made through the copy constructor always has non-null extras and
 * params, while a config built with the no-arg constructor starts with both null.
 */
package com.meituan.android.neohybrid.core;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Hybrid SDK Config
 */
public class NeoConfig implements Parcelable {
    @LayoutRes
    private int layoutId;
    @IdRes
    private int viewId;
    @LayoutRes
    private int placeholderLayoutId;
    private String url;
    private String title;
    private String channel;
    private Bundle extras;
    private boolean offlineEnabled;
    private boolean preloadEnabled;
    private boolean debugEnabled;
    private String redirectUrl;
    private Map<String, Object> params;
    private String tag;
    private long startTime;
    private long endTime;

    static {
        com.meituan.android.paladin.PaladinEntry.record("05c3c603f43de10e69d7749e63fe8e5a");
    }

    /**
     * Leaves every field at its Java default: ids 0, references null, flags false and times 0.
     */
    public NeoConfig() {

    }

    /**
     * Copies the given config; a null argument leaves the new object in the same all-default state
     * as the no-arg constructor.
     */
    public NeoConfig(NeoConfig config) {
        copyFrom(config);
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them. A boolean comes back true
     * for any nonzero byte, and the class's own loader is passed so the Bundle and map values can
     * be rebuilt.
     */
    protected NeoConfig(Parcel in) {
        layoutId = in.readInt();
        viewId = in.readInt();
        placeholderLayoutId = in.readInt();
        url = in.readString();
        title = in.readString();
        channel = in.readString();
        extras = in.readBundle(getClass().getClassLoader());
        offlineEnabled = in.readByte() != 0;
        preloadEnabled = in.readByte() != 0;
        debugEnabled = in.readByte() != 0;
        redirectUrl = in.readString();
        params = in.readHashMap(getClass().getClassLoader());
        tag = in.readString();
        startTime = in.readLong();
        endTime = in.readLong();
    }

    /**
     * The Bundle and the map go into new containers, so later puts on the copy do not reach the
     * source, but the values inside them are shared. Strings and primitives are assigned directly.
     */
    private void copyFrom(NeoConfig config) {
        if (config != null) {
            this.layoutId = config.layoutId;
            this.viewId = config.viewId;
            this.placeholderLayoutId = config.placeholderLayoutId;
            this.url = config.url;
            this.title = config.title;
            this.channel = config.channel;
            this.extras = copyBundle(config.extras);
            this.offlineEnabled = config.offlineEnabled;
            this.preloadEnabled = config.preloadEnabled;
            this.debugEnabled = config.debugEnabled;
            this.redirectUrl = config.redirectUrl;
            // A missing source map becomes an empty HashMap rather than null, so code using the
            // copy can add params without a null check.
            this.params = config.params != null ? new HashMap<>(config.params) : new HashMap<String, Object>();
            this.tag = config.tag;
            this.startTime = config.startTime;
            this.endTime = config.endTime;
        }
    }

    /**
     * A null source gives a new empty Bundle, so a copy never carries null extras.
     */
    private Bundle copyBundle(Bundle src) {
        Bundle extrasBundle = new Bundle();
        if (src == null) {
            return extrasBundle;
        } else {
            return new Bundle(src);
        }
    }

    /**
     * Returns false both for a null redirect URL and for an empty one.
     */
    public boolean hasRedirectUrl() {
        return !TextUtils.isEmpty(redirectUrl);
    }

    public
    @LayoutRes
    int getLayoutId() {
        return layoutId;
    }

    public void setLayoutId(@LayoutRes int layoutId) {
        this.layoutId = layoutId;
    }

    public
    @IdRes
    int getViewId() {
        return viewId;
    }

    public void setViewId(@IdRes int viewId) {
        this.viewId = viewId;
    }

    public
    @LayoutRes
    int getPlaceholderLayoutId() {
        return placeholderLayoutId;
    }

    public void setPlaceholderLayoutId(@LayoutRes int placeholderLayoutId) {
        this.placeholderLayoutId = placeholderLayoutId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public Bundle getExtras() {
        return extras;
    }

    public void setExtras(Bundle extras) {
        this.extras = extras;
    }

    public boolean isOfflineEnabled() {
        return offlineEnabled;
    }

    public void setOfflineEnabled(boolean offlineEnabled) {
        this.offlineEnabled = offlineEnabled;
    }

    public boolean isPreloadEnabled() {
        return preloadEnabled;
    }

    public void setPreloadEnabled(boolean preloadEnabled) {
        this.preloadEnabled = preloadEnabled;
    }

    public boolean isDebugEnabled() {
        return debugEnabled;
    }

    public void setDebugEnabled(boolean debugEnabled) {
        this.debugEnabled = debugEnabled;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public void setRedirectUrl(final String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public void setParams(Map<String, Object> params) {
        this.params = params;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(final String tag) {
        this.tag = tag;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(final long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    /**
     * Required by the Parcelable contract to rebuild configs from a Parcel; newArray returns an
     * array of nulls of the given size.
     */
    public static final Creator<NeoConfig> CREATOR = new Creator<NeoConfig>() {
        @Override
        public NeoConfig createFromParcel(final Parcel in) {
            return new NeoConfig(in);
        }

        @Override
        public NeoConfig[] newArray(final int size) {
            return new NeoConfig[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero declares that no file descriptors are among the parceled contents.
        return 0;
    }

    /**
     * This order is the wire format that the Parcel constructor reads back, and each boolean is
     * written as a single byte of 1 or 0.
     */
    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeInt(layoutId);
        dest.writeInt(viewId);
        dest.writeInt(placeholderLayoutId);
        dest.writeString(url);
        dest.writeString(title);
        dest.writeString(channel);
        dest.writeBundle(extras);
        dest.writeByte((byte) (offlineEnabled ? 1 : 0));
        dest.writeByte((byte) (preloadEnabled ? 1 : 0));
        dest.writeByte((byte) (debugEnabled ? 1 : 0));
        dest.writeString(redirectUrl);
        dest.writeMap(params);
        dest.writeString(tag);
        dest.writeLong(startTime);
        dest.writeLong(endTime);
    }

    /**
     * Stores this config under the key "neo_config" and creates a Bundle when none is given. A
     * given Bundle is changed in place and returned, and any earlier value under that key is
     * replaced.
     */
    public Bundle attachToBundle(Bundle dstBundle) {
        if (dstBundle == null) {
            dstBundle = new Bundle();
        }
        dstBundle.putParcelable("neo_config", this);
        return dstBundle;
    }

    /**
     * Same as attachToBundle(null), so it always returns a new Bundle that holds only this config.
     */
    public Bundle toBundle() {
        return attachToBundle(null);
    }
}
