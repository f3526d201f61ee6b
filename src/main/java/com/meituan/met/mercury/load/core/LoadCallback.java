package com.meituan.met.mercury.load.core;

import java.util.List;

/** Told the outcome of fetching several resources at once. */
public interface LoadCallback {
    void onSuccess(List<DDResource> resources);

    void onFail(Exception exception);
}
