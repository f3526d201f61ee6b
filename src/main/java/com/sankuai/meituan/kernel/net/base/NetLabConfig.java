/*
 * Holds a code/value pair read from the CIP storage key "netlab_key_value" and reloads it whenever
 * that key changes. The constructor registers the instance as a change listener and then performs
 * the first load. A missing, malformed or non-numeric entry, or an onFinish callback, resets the
 * pair to code -1 and an empty value, which isValid rejects. Both fields are volatile, so readers
 * on other threads see the most recent load.
 */
package com.sankuai.meituan.kernel.net.base;

import android.text.TextUtils;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.cipstorage.StatusListener;
import com.sankuai.meituan.kernel.net.utils.CipStorageUtils;

public class NetLabConfig implements StatusListener {

    public volatile int code;

    public volatile String value;

    public NetLabConfig() {
        CIPStorageCenter storage = CipStorageUtils.getCipStorage(com.alipay.sdk.m.b.AppHelper.getApplication());
        storage.registerCIPStorageChangeListener(this);
        load(storage);
    }

    // 配置格式为 code_value
    public final void load(CIPStorageCenter storage) {

        String key = storage.getString("netlab_key_value", null);

        if (!TextUtils.isEmpty(key)) {
            // The string is split on every underscore: "3_abc" yields code 3 and value "abc",
            // while "3_a_b" gives three parts and resets the pair.
            String[] split = key.split("_");
            if (split.length == 2) {
                try {

                    code = Integer.valueOf(split[0]);
                    value = split[1];

                } catch (NumberFormatException e) {
                    reset();
                }

            } else {
                reset();
            }

        } else {
            reset();
        }

    }

    @Override
    public final void onEvent(String storeName, String changedKey) {
        CIPStorageCenter storage = CIPStorageCenter.instance(com.alipay.sdk.m.b.AppHelper.getApplication(), storeName);
        if ("netlab_key_value".equals(changedKey)) {
            load(storage);
        }
    }

    @Override
    public final void onFinish() {
        reset();
    }

    public final void reset() {
        this.code = -1;
        this.value = "";
    }

    public final int getCode() {
        return this.code;
    }

    public final String getValue() {
        return this.value;
    }

    public final boolean isSpecialCode(int code) {
        return code == 8;
    }

    public final boolean isValid(int code, String value) {
        if (value == null) {
            return false;
        }
        return code != -1 && !TextUtils.equals(value, "");
    }

}
