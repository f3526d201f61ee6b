package com.meituan.android.common.locate.megrez.library.request;

import com.meituan.android.common.locate.megrez.library.model.InertialLocation;

/** Receives the positions of a megrez request, and its start, stop and errors. */
public interface RequestListener {
    void onDataReceive(InertialLocation location);

    void onPdrStart();

    void onPdrStop();

    void onInnerErrorHappend(int errorCode);
}
