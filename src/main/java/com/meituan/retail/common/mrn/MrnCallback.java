package com.meituan.retail.common.mrn;

/** The outcome of an MRN preparation or reload. */
public interface MrnCallback {
    void onSuccess();

    void onFailure(Exception e);
}
