/*
 * Describes a fragment to load by class name, tag and argument Bundle, and serializes these three
 * fields in the same order in writeToParcel and the Parcel constructor. The class can be given
 * either as a name or as a Fragment subclass. A subclass is reduced to its name, so the data stays
 * a plain string in the Parcel.
 */
package com.meituan.android.payrouter.remake.modules.load.data;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;
import androidx.fragment.app.Fragment;

/**
 * Fragment 加载数据
 */
@Keep
public class FragmentLoadData implements Parcelable {
    /**
     * Fully qualified class name, as Class.getName produces when the field is set from a class.
     */
    private String fragmentClz;
    private String fragmentTag;
    private Bundle fragmentArgs;

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(fragmentClz);
        parcel.writeString(fragmentTag);
        parcel.writeBundle(fragmentArgs);
    }

    public FragmentLoadData() {
    }

    public FragmentLoadData(Parcel parcel) {
        fragmentClz = parcel.readString();
        fragmentTag = parcel.readString();
        // The bundle is given this class's class loader for resolving its values when they are
        // read later.
        fragmentArgs = parcel.readBundle(getClass().getClassLoader());
    }

    public static final Creator<FragmentLoadData> CREATOR = new Creator<FragmentLoadData>() {
        @Override // android.os.Parcelable.Creator
        public final FragmentLoadData createFromParcel(Parcel parcel) {
            return new FragmentLoadData(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public final FragmentLoadData[] newArray(int size) {
            return new FragmentLoadData[size];
        }
    };

    public Bundle getFragmentArgs() {
        return fragmentArgs;
    }

    public String getFragmentClz() {
        return fragmentClz;
    }

    public String getFragmentTag() {
        return fragmentTag;
    }

    public void setFragmentArgs(Bundle fragmentArgs) {
        this.fragmentArgs = fragmentArgs;
    }

    public void setFragmentClz(String fragmentClz) {
        this.fragmentClz = fragmentClz;
    }

    /**
     * Overload that takes a class; passing null throws NullPointerException from getName.
     */
    public void setFragmentClz(Class<? extends Fragment> fragmentClass) {
        this.fragmentClz = fragmentClass.getName();
    }

    public void setFragmentTag(String fragmentTag) {
        this.fragmentTag = fragmentTag;
    }
}
