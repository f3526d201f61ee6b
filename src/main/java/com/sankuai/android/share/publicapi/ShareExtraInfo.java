/*
 * Parcelable extra-info type built on LyingkitExtraInfo from a module name and a material name. It
 * adds no state of its own, so parceling and unparceling go entirely through the superclass.
 */
package com.sankuai.android.share.publicapi;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.meituan.android.nom.lyingkit.LyingkitExtraInfo;

import java.util.HashMap;

public final class ShareExtraInfo extends LyingkitExtraInfo {

    /**
     * Android rebuilds parcelled objects through this public static CREATOR; createFromParcel
     * hands off to the Parcel constructor below.
     */
    public static final Parcelable.Creator<ShareExtraInfo> CREATOR = new Parcelable.Creator<ShareExtraInfo>() {
        @Override
        public ShareExtraInfo createFromParcel(Parcel source) {
            return readFromParcel(source);
        }

        @Override
        public ShareExtraInfo[] newArray(int size) {
            return createArray(size);
        }

        public ShareExtraInfo readFromParcel(Parcel in) {
            return new ShareExtraInfo(in);
        }

        public ShareExtraInfo[] createArray(int size) {
            return new ShareExtraInfo[size];
        }
    };

    public ShareExtraInfo(@NonNull String moduleName, @NonNull String materialName) {
        super(moduleName, materialName);
    }

    /**
     * Must read fields in the same order the superclass writeToParcel writes them.
     */
    protected ShareExtraInfo(Parcel in) {
        super(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    /**
     * Returns null, so this type supplies no extra fields.
     */
    @Override
    public HashMap<String, Object> getExtraFields() {
        return null;
    }

}
