/*
 * Parcelable envelope that carries an Intent and an untyped list across Android parcels.
 * writeToParcel writes the Intent and then the list. The Parcel constructor, reached through
 * CREATOR, reads them back in that same order, so the two must stay in step or the read misaligns.
 */
package com.meituan.retail.c.android.poi.model;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;
import java.util.List;

public class ExternalPOIInfos implements Parcelable {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * CREATOR is the static field Android looks up to rebuild instances from a parcel; both of its
     * methods only delegate.
     */
    public static final Parcelable.Creator<ExternalPOIInfos> CREATOR = new Parcelable.Creator<ExternalPOIInfos>() {
        @Override
        public final ExternalPOIInfos createFromParcel(Parcel parcel) {
            return new ExternalPOIInfos(parcel);
        }

        @Override
        public final ExternalPOIInfos[] newArray(int i) {
            return new ExternalPOIInfos[i];
        }
    };
    public Intent intent;
    public ArrayList extraList;

    @Override
    public final int describeContents() {
        // 0 means the parcelled contents hold no file descriptors.
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        Object[] objArr = {parcel, new Integer(flags)};
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, redirect, 13208919)) {
            PatchProxy.accessDispatch(objArr, this, redirect, 13208919);
            return;
        }
        parcel.writeParcelable(this.intent, flags);
        parcel.writeList(this.extraList);
    }

    public ExternalPOIInfos() {
    }

    public ExternalPOIInfos(Parcel source) {
        Object[] objArr = {source};
        ChangeQuickRedirect redirect = changeQuickRedirect;
        // When redirected, nothing is read from source, so intent and extraList stay null.
        if (PatchProxy.isSupport(objArr, this, redirect, 7488079)) {
            PatchProxy.accessDispatch(objArr, this, redirect, 7488079);
            return;
        }
        this.intent = (Intent) source.readParcelable(Intent.class.getClassLoader());
        this.extraList = source.readArrayList(List.class.getClassLoader());
    }

    public final Intent getIntent() {
        return this.intent;
    }
}
