package com.meituan.android.common.aidata.ai.bundle.download.update;

import android.text.TextUtils;

import java.util.Objects;

/** A bundle the configuration names: its business (group), its name and where to download it. */
public class BundleInfo {
    public String bizName;
    public String name;
    public String url;

    public BundleInfo() {
    }

    public BundleInfo(String bizName, String name) {
        this.bizName = bizName;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    /** The business and the name, as "biz_name". */
    public String getKey() {
        return (TextUtils.isEmpty(bizName) ? "" : bizName) + "_" + name;
    }

    /** Sets the name. */
    public void setName(String name) {
        this.name = name;
    }

    /** Sets the download URL. */
    public void setUrl(String url) {
        this.url = url;
    }

    /** Sets the business group. */
    public void setBizName(String group) {
        this.bizName = group;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof BundleInfo)) {
            return false;
        }
        BundleInfo other = (BundleInfo) o;
        return TextUtils.equals(bizName, other.bizName) && TextUtils.equals(name, other.name);
    }

    @Override
    public int hashCode() {
        return Objects.hash(bizName, name);
    }
}
