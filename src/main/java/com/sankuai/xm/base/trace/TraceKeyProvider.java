package com.sankuai.xm.base.trace;

/** Makes the key a traced object is known by in the trace log. */
public interface TraceKeyProvider {
    String getKey(Object obj);
}
