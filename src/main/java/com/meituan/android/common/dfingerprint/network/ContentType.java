package com.meituan.android.common.dfingerprint.network;

/** Body types of the guard's network exchanges; DFPConfigs gives the MIME text of each. */
public enum ContentType {
    application_json
}
