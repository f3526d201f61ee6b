package com.meituan.android.mrn.engine;

/** A bundle installed on the device, known by its name and version. */
public class MRNBundle {
    public String name;
    public String version;
    /** Bundles pinned by a debug tool are left out of update checks. */
    public boolean excludedFromUpdate;

    public MRNBundle(String name, String version) {
        this.name = name;
        this.version = version;
    }

    public boolean isExcludedFromUpdate() {
        return excludedFromUpdate;
    }

    public String getUniqueKey() {
        return name + "_" + version;
    }
}
