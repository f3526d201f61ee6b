package com.dianping.judas.a;

import java.util.HashMap;

/**
 * A page that the Judas tracker reports as a page of its own (the discount goods list); the page's
 * id is BaseActivity's getPageId. The category page names its page id X_.
 */
public interface TrackedPage {
    /** The page's id for the tracker; none by default. */
    default String X_() {
        return "";
    }

    /** The page's cid for the tracker (its getCid under the tracker's name); none by default. */
    default String A() {
        return "";
    }

    /** The values that go with the page's view report; none by default. */
    default HashMap<String, Object> V_() {
        return new HashMap<>();
    }

    /** The ids of the page's tabs, each reported as a part of the page (the main page's tabs); none by default. */
    default int[] getTabIds() {
        return new int[0];
    }
}
