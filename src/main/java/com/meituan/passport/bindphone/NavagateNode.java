/*
 * Maps each bind-phone page to its navigation destination id and a label string. The labels are
 * resolved through Utils.getString once, when the enum is first initialised. fromLabel compares
 * against freshly resolved strings and falls back to BindChinaMobile for anything that does not
 * match.
 */
package com.meituan.passport.bindphone;

import android.text.TextUtils;

import androidx.annotation.IdRes;

import com.meituan.passport.utils.Utils;
import com.meituan.retail.v.android.R;

public enum NavagateNode {
    BindDynamic(R.id.bind_phone_dynamic, Utils.getString(R.string.passport_page_bind_phone_label_dynamic)),
    BindDynamicVerify(R.id.bind_phone_dynamic_verify, Utils.getString(R.string.passport_page_bind_phone_label_dynamic_verify)),
    BindChinaMobile(R.id.bind_phone_china_mobile, Utils.getString(R.string.passport_page_bind_phone_label_china_mobile));

    @IdRes
    private int navigationId;

    private String navigationLabel;
    
    NavagateNode(@IdRes int id, String label) {
        navigationId = id;
        navigationLabel = label;
    }

    /**
     * For example, the dynamic-verify label gives BindDynamicVerify, while null or an unknown
     * label gives BindChinaMobile.
     */
    public static NavagateNode fromLabel(String label) {
        if (TextUtils.equals(Utils.getString(R.string.passport_page_bind_phone_label_dynamic), label)) {
            return BindDynamic;
        } else if (TextUtils.equals(Utils.getString(R.string.passport_page_bind_phone_label_dynamic_verify), label)) {
            return BindDynamicVerify;
        } else {
            return BindChinaMobile;
        }
    }

    public final int getNavigationId() {
        return navigationId;
    }
}
