package com.dianping.judas.interfaces;

import android.support.annotation.NonNull;

import java.util.HashMap;

/** A page that gives the tracker its page id (cid) and the values reported with its page view. */
public interface JudasPage {

    @NonNull
    String getPageCid();

    @NonNull
    HashMap<String, Object> getAnalyticsParams();
}
