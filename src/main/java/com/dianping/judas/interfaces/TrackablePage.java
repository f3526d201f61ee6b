package com.dianping.judas.interfaces;

import android.support.annotation.NonNull;

/** A page that gives the tracker its page id (cid). */
public interface TrackablePage {

    @NonNull
    String getCid();
}
