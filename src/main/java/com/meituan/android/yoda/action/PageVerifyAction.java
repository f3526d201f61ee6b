package com.meituan.android.yoda.action;

import android.os.Bundle;

import com.meituan.android.yoda.fragment.YodaBaseFragment;

/**
 * A verification step shown as a page: the page it creates, and the extras handed to it.
 */
public final class PageVerifyAction {

    public final Page request;
    public Bundle extras;

    public PageVerifyAction(Page request, Bundle extras) {
        this.request = request;
        this.extras = extras;
    }

    /** The page of one kind of verification. */
    public interface Page {
        int getType();

        String getTag();

        YodaBaseFragment createFragment();
    }
}
