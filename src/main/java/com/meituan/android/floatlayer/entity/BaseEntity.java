/*
 * Response wrapper holding a status code, a message and one FloatlayerMessage payload.
 */
package com.meituan.android.floatlayer.entity;

import android.support.annotation.Keep;

@Keep
public class BaseEntity {
    public int code;
    public String message;
    public FloatlayerMessage bannerCheckData;
}
