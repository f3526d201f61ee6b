/*
 * SMS input: the recipient number and the message body, both plain strings.
 */
package com.meituan.msi.api.sendmessage;

import com.meituan.msi.annotations.MsiSupport;

@MsiSupport
public class SendSMSParams {
    /**
     * 短信接受方
     */
    public String phoneNumber;
    /**
     * 短信内容
     */
    public String content;

}
