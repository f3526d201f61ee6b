package com.meituan.met.mercury.load.bean;

import androidx.annotation.Keep;

/** A resource named by its id and version (a bundle the server says to delete). */
@Keep
public class ResourceIdVersion {
    public String id;
    public String version;

    @Override
    public String toString() {
        return "ResourceIdVersion{id=" + id + ", version=" + version + "}";
    }
}
