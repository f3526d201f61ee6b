package com.meituan.qcs.android.map.interfaces;

import android.os.Bundle;

/** A vendor's map view behind one interface: the host's lifecycle and the map it shows. */
public interface QcsMapView {
    void onCreate(Bundle bundle);

    void onResume();

    void onPause();

    void onDestroy();

    QcsMap getMap();
}
