// Plain stand-in for the web kernel updater's version record (the mtwebkit kernel is not rebuilt here).
package com.meituan.mtwebkit.internal.update.model;

public class VersionInfo {

    public String currentVersion;
}
