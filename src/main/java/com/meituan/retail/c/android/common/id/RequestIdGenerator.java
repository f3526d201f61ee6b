package com.meituan.retail.c.android.common.id;

/**
 * Ids that tie a page's search requests and their reports together.
 */
public final class RequestIdGenerator {

    private RequestIdGenerator() {
    }

    /** A new id from the network kernel's request-id counter. */
    public static String generate() {
        return com.dianping.nvnetwork.RequestIdGenerator.nextRequestId();
    }
}
