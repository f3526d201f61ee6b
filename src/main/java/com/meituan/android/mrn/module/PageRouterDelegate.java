package com.meituan.android.mrn.module;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReadableMap;

/** A container's own page routing, used by MRNPageRouter in place of PageRouterImpl once set. */
public interface PageRouterDelegate {
    void openUrl(String url, ReadableMap data, ReadableMap customData);

    void openUrlWithResult(String url, ReadableMap data, ReadableMap customData, Promise promise);

    void startActivity(String url, String data);

    void startActivityForResult(String url, String data, int requestCode);

    void close();

    void setResult(String data);

    void go(String url);

    void sendMail(String email);
}
