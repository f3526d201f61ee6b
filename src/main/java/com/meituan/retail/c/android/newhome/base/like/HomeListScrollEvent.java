/*
 * Carries a horizontal and a vertical scroll offset as a Parcelable value, so it can be written to
 * and rebuilt from an Android Parcel. Both offsets are public mutable ints, and in Parcel form
 * they are just two ints, scrollX then scrollY. Each constructor and writeToParcel first asks
 * PatchProxy.isSupport whether the static redirect handles the call. If it does, the call goes to
 * accessDispatch and the method's own body is skipped.
 */
package com.meituan.retail.c.android.newhome.base.like;

import android.os.Parcel;
import android.os.Parcelable;

import com.meituan.android.paladin.PaladinEntry;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class HomeListScrollEvent implements Parcelable {
    /**
     * Shared by all instances and passed to each PatchProxy.isSupport check in this class.
     */
    public static ChangeQuickRedirect redirect;

    static {
        PaladinEntry.record("7dd5851060ffc1f1612d7039bb927ce0");
    }


    /**
     * Sets only scrollX; scrollY keeps its default of 0 until it is assigned directly.
     */
    public HomeListScrollEvent(int scrollX) {
        Object[] objArr = {new Integer(scrollX)};
        ChangeQuickRedirect changeQuickRedirect = redirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect, false, "14a8cbce4db108c13c32aeb27fb5b497", 4611686018427387904L)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect, false, "14a8cbce4db108c13c32aeb27fb5b497");
        } else {
            this.scrollX = scrollX;
        }
    }

    public int scrollX;
    public int scrollY;

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        Object[] objArr = {parcel, new Integer(i)};
        ChangeQuickRedirect changeQuickRedirect = redirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect, false, "11f599216dfa98804751263976f80453", 4611686018427387904L)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect, false, "11f599216dfa98804751263976f80453");
            return;
        }
        // The write order must match the read order in the Parcel constructor, since a Parcel has
        // no field names; swapping the two writes would exchange the offsets on the way back.
        parcel.writeInt(this.scrollX);
        parcel.writeInt(this.scrollY);
    }

    /**
     * Android finds this static CREATOR field by name to rebuild instances; the untyped overrides
     * only forward to the typed create and createArray.
     */
    public static final Parcelable.Creator<HomeListScrollEvent> CREATOR = new Creator() {
        public static ChangeQuickRedirect redirect;

        @Override
        public Object createFromParcel(Parcel parcel) {
            return create(parcel);
        }

        @Override
        public Object[] newArray(int i) {
            return createArray(i);
        }

        public HomeListScrollEvent create(Parcel parcel) {
            Object[] objArr = {parcel};
            ChangeQuickRedirect changeQuickRedirect = redirect;
            if (PatchProxy.isSupport(objArr, this, changeQuickRedirect, false, "c58a1443a840dcac3d7b42508208c8ef", 4611686018427387904L)) {
                return (HomeListScrollEvent) PatchProxy.accessDispatch(objArr, this, changeQuickRedirect, false, "c58a1443a840dcac3d7b42508208c8ef");
            }
            return new HomeListScrollEvent(parcel);
        }

        public HomeListScrollEvent[] createArray(int i) {
            return new HomeListScrollEvent[i];
        }
    };

    /**
     * Returns 0 because no file descriptors are written into the Parcel.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * Reads the two ints back in the order writeToParcel wrote them.
     */
    public HomeListScrollEvent(Parcel parcel) {
        Object[] objArr = {parcel};
        ChangeQuickRedirect changeQuickRedirect = redirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect, false, "5eec8a64069fbff8e1bb694f23f7d334", 4611686018427387904L)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect, false, "5eec8a64069fbff8e1bb694f23f7d334");
            return;
        }
        this.scrollX = parcel.readInt();
        this.scrollY = parcel.readInt();
    }

}
