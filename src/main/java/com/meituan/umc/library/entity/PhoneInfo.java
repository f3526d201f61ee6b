/*
 * Result holder filled by the phone listeners. CmccManager and PhoneResultListener set only
 * securityPhone, while TelecomManager sets all four fields.
 */
package com.meituan.umc.library.entity;

public final class PhoneInfo {
    /**
     * 加密手机号
     */
    public String securityPhone;

    /**
     * 授权码
     */
    public String accessCode;

    /**
     * 预取号有效期
     */
    public int expiredTime;

    /**
     * 网关授权码
     */
    public String gwAuth;

    @Override
    public final String toString() {
        return "UMCPhoneInfo{" +
                "securityphone='" + securityPhone + '\'' +
                '}';
    }
}
