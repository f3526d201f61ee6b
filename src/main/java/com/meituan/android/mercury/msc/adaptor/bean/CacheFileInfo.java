/*
 * Holds one cached file's name, version, path, checksum and validity flag; the constructor sets
 * all five together, and the getters read them back.
 */
package com.meituan.android.mercury.msc.adaptor.bean;

public final class CacheFileInfo {
    public String name;
    public String version;
    public String path;
    /**
     * The flag is kept exactly as passed in, and isValid does not recheck it against the path or
     * checksum.
     */
    public boolean valid;
    public String checksum;

    public CacheFileInfo(String name, String version, String path, boolean valid, String checksum) {
        this.name = name;
        this.version = version;
        this.path = path;
        this.valid = valid;
        this.checksum = checksum;
    }

    public final String getName() {
        return name;
    }

    public final String getPath() {
        return path;
    }

    public final String getChecksum() {
        return checksum;
    }

    public final String getVersion() {
        return version;
    }

    public final boolean isValid() {
        return valid;
    }
}
