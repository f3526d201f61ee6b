package com.meituan.android.common.babel;

import java.util.Map;

/**
 * What the host app tells Babel about itself; handed to {@link a_2#b}. Every getter is read when a
 * batch is sent, so values that change later reach the next batch.
 */
public abstract class b_2 {
    /** Channel hash. */
    public abstract String a();

    /** Extra environment fields sent with every batch, or null. */
    public abstract Map<String, Object> b();

    /** App version name. */
    public abstract String c();

    /** Device uuid held by the app. */
    public abstract String d();

    /** Install channel. */
    public abstract String e();

    /** App key, sent as the batch token. */
    public abstract String f();

    /** Uuid of the uuid provider; the Babel id. */
    public abstract String g();
}
