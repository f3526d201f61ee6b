/*
 * Holds upgrade data for a new app version, filled from JSON by Gson: the key "versioninfo" maps
 * to a nested VersionInfo, whose unannotated fields bind to JSON keys spelled exactly like the
 * field names. Both classes implement Serializable with a fixed serialVersionUID of 1, and their
 * toString methods print every instance field.
 */
package com.meituan.retail.c.android.model.update;

import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.io.Serializable;

/*
 * 升级新版本信息
 */
public class AppUpdate implements Serializable {
    /**
     * Static, so Gson's default exclusion and Java serialization both skip it.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public static final long serialVersionUID = 1L;

    /**
     * Binds this field to the JSON key "versioninfo".
     */
    @SerializedName("versioninfo")
    public VersionInfo versioninfo;

    @Override
    public String toString() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "030130ffbf2c8e9df406816495e4de7f",
                4611686018427387904L)) {
            return (String) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false,
                    "030130ffbf2c8e9df406816495e4de7f");
        }
        // Delegates to VersionInfo.toString, or prints "null" when no version info was parsed.
        return "AppUpdate{" + "versioninfo=" + versioninfo + '}';
    }

    public static class VersionInfo implements Serializable {

        public static final long serialVersionUID = 1L;

        public String versionname;
        public String appurl;
        /**
         * Integer version number, compared as an int rather than parsed from versionname.
         */
        public int currentVersion;
        public String md5;
        /**
         * An int, not a boolean, so the JSON value must be numeric for Gson to bind it.
         */
        public int forceupdate;
        public String changeLog;
        public boolean isUpdated;
        /**
         * Static, so it is never filled from JSON or written by serialization.
         */
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public String toString() {
            if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false,
                    "47785cbdb08d1230df9d3c8dcfcdf19e", 4611686018427387904L)) {
                return (String) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false,
                        "47785cbdb08d1230df9d3c8dcfcdf19e");
            }
            // Appends every instance field; a null string prints as 'null' between the quotes.
            return "VersionInfo{" + "appurl='" + appurl + '\'' + ", changeLog='" + changeLog + '\'' + ", currentVersion="
                    + currentVersion + ", forceupdate=" + forceupdate + ", isUpdated=" + isUpdated + ", versionname='"
                    + versionname + '\'' + ", md5='" + md5 + '\'' + '}';
        }
    }
}
