package com.dianping.judas.a;

/**
 * A page that the Judas tracker reports as a page of its own (the discount goods list); the page's
 * id is BaseActivity's getPageId. The category page names its page id X_.
 */
public interface b_2 {
    /** The page's id for the tracker; none by default. */
    default String X_() {
        return "";
    }
}
