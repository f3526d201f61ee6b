package com.cmic.sso.sdk;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the mobile carrier sign-in SDK's per-request session (the SDK is not served by any
 * registry): it keeps the record that a request's failures are written to.
 */
public final class AuthSession {

    private final Record record = new Record();

    public Record getRecord() {
        return record;
    }

    /** What went wrong while a request ran. */
    public static final class Record {
        public final List<Throwable> exceptions = new ArrayList<>();
    }
}
