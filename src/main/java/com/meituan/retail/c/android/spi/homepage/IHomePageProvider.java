package com.meituan.retail.c.android.spi.homepage;

/** The home page's start-up hooks, as the app's home module provides them. */
public interface IHomePageProvider {

    /** Sets up the home page's routing. */
    void init();

    /** Starts loading the store the home page opens with. */
    void preloadPoiData();
}
