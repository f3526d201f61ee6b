/*
 * Carries a Bundle through Android's view saved-state mechanism: the parent's state is written
 * first and the bundle after it, and the Parcel constructor reads them back in that same order, so
 * CREATOR can rebuild an instance from a parcel.
 */
package com.meituan.android.neohybrid.framework.container;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.view.View;

/**
 * 负责传递saved state内容的对象
 */
public class NeoSavedState extends View.BaseSavedState {
    /**
     * Holds the saved content; a null bundle is written by writeValue and read back as null by
     * readValue.
     */
    protected Bundle bundle;

    public static final Creator<NeoSavedState> CREATOR = new Creator<NeoSavedState>() {
        @Override
        public NeoSavedState createFromParcel(Parcel in) {
            return new NeoSavedState(in);
        }

        @Override
        public NeoSavedState[] newArray(int size) {
            return new NeoSavedState[size];
        }
    };

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeValue(bundle);
    }

    protected NeoSavedState(Parcelable superState) {
        super(superState);
    }

    private NeoSavedState(Parcel in) {
        super(in);
        bundle = (Bundle) in.readValue(getClass().getClassLoader());
    }

    @NonNull
    @Override
    public String toString() {
        return String.valueOf(bundle);
    }
}
