/*
 * Generic wrapper whose payload of type D is read from the JSON body field.
 */
package com.meituan.met.mercury.load.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 响应包装，数据位于 body 字段
 */
public final class ResponseEnvelope<D> {

    @SerializedName("body")
    public D body;
}
