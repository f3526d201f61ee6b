/*
 * Engine callback whose onDone only checks that the service engine it was built with is non-null,
 * throwing NullPointerException otherwise.
 */
package com.meituan.msc.modules.service;

import java.util.Objects;

public final class ServiceTaskAdapter implements EngineCallback {

    public final EngineBase service;

    public ServiceTaskAdapter(EngineBase serviceEngineWebView) {
        this.service = serviceEngineWebView;
    }

    @Override
    public final void onDone() {
        EngineBase serviceEngineWebView = this.service;
        Objects.requireNonNull(serviceEngineWebView);
    }
}
