package com.meituan.android.nom.lyingkit;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import java.util.HashMap;

/**
 * Extra information a business hands the material kit with a request: the module and the material
 * it concerns; getExtraFields gives the business's own fields.
 */
public abstract class LyingkitExtraInfo implements Parcelable {
    public final String moduleName;
    public final String materialName;

    public LyingkitExtraInfo(@NonNull String moduleName, @NonNull String materialName) {
        this.moduleName = moduleName;
        this.materialName = materialName;
    }

    protected LyingkitExtraInfo(Parcel in) {
        this.moduleName = in.readString();
        this.materialName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(moduleName);
        dest.writeString(materialName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /** The business's own fields; null when it has none. */
    public abstract HashMap<String, Object> getExtraFields();
}
