/*
 * Recording error event with a numeric code and a message.
 */
package com.meituan.msi.api.record;

import com.meituan.msi.annotations.MsiSupport;

@MsiSupport
public class OnErrorEvent {
    public int errCode;
    public String errMsg;
}
