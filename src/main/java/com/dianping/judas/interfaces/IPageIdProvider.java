package com.dianping.judas.interfaces;

import android.support.annotation.NonNull;

/**
 * A page that tells the page-view tracker its page id.
 */
public interface IPageIdProvider {

    @NonNull
    String getPageId();
}
