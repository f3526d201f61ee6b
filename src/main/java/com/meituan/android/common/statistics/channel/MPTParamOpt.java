/*
 * Appends extra query parameters to an Intent's data URI and can strip them again later. Building
 * the object rewrites the given Intent in place with the Builder's pairs. clear then rebuilds the
 * query without any name found in that map.
 */
package com.meituan.android.common.statistics.channel;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class MPTParamOpt {
    private Intent mNewIntent;
    private Map<String, String> mMap;

    private MPTParamOpt(Builder builder) {
        mNewIntent = builder.intent;
        mMap = builder.map;
        if (mNewIntent != null && mNewIntent.getData() != null && (mMap != null)) {
            Uri.Builder uriB = mNewIntent.getData().buildUpon();
            for (Map.Entry<String, String> e : mMap.entrySet()) {
                uriB.appendQueryParameter(e.getKey(), e.getValue());
            }
            mNewIntent.setData(uriB.build());
        }
    }

    /**
     * 清除之前通过本工具类添加的参数
     */
    public void clear() {
        if (mNewIntent != null && mNewIntent.getData() != null && mMap != null) {
            Uri uri = mNewIntent.getData();
            Set<String> names = uri.getQueryParameterNames();
            Uri.Builder uriB = uri.buildUpon();
            uriB.clearQuery();
            if (names != null) {
                for (String s : names) {
                    if (!mMap.containsKey(s)) {
                        uriB.appendQueryParameter(s, uri.getQueryParameter(s));
                    }
                }
            }
            mNewIntent.setData(uriB.build());
        }
    }

    @Override
    public String toString() {
        if (mNewIntent == null || mNewIntent.getData() == null) {
            return "";
        }
        return mNewIntent.getData().toString();
    }

    public static class Builder {
        private Intent intent;
        private Map<String, String> map;

        public Builder(Intent intent) {
            this.intent = intent;
            map = new HashMap<>();
        }

        /**
         * 添加自定义参数
         */
        public Builder append(String key, String value) {
            // Null or empty keys are ignored, and a repeated key keeps its last value. Because the
            // map is a HashMap, the appended order is unspecified.
            if (!TextUtils.isEmpty(key)) {
                map.put(key, value);
            }
            return this;
        }

        public MPTParamOpt build() {
            return new MPTParamOpt(this);
        }
    }
}
