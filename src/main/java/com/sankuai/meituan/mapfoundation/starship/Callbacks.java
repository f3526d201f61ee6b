package com.sankuai.meituan.mapfoundation.starship;

/** The callbacks of the map foundation's requests. */
public final class Callbacks {
    private Callbacks() {
    }

    /** Hears a request's status, headers and body (the body's text), or its failure. */
    public interface ResponseCallback extends Channel.Callback<Object> {
    }
}
