package com.meituan.retail.android.router;

/** The router result under the name some actions answer with. */
public class RouterResponse extends RouterResult {

    public static RouterResponse create() {
        return new RouterResponse();
    }
}
