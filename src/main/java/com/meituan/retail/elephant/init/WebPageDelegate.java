package com.meituan.retail.elephant.init;

import android.os.Bundle;
import android.view.View;

import com.sankuai.meituan.android.knb.p;

/**
 * Per-page hooks of the common web page (CommonWebFragment), given the page's KNB delegate at each
 * step of the page's life.
 */
public interface WebPageDelegate {

    void onCreate(Bundle savedInstanceState, p webDelegate);

    void onViewCreated(View view, Bundle savedInstanceState, p webDelegate);

    /** The page went back (back pressed). */
    void onReset(p webDelegate);

    void onDestroyView(p webDelegate);

    void onDestroy(p webDelegate);
}
