package com.meituan.passport.pojo;

import android.text.TextUtils;

import androidx.annotation.DrawableRes;

import com.meituan.retail.v.android.R;

/**
 * A login way offered under the login form (third-party sign-ins, the carrier's one-key login, the
 * SMS/password login): the type sent to the server and used in reports, the name shown, and its
 * icon. The one-key item shows the icon of the SIM's carrier.
 */
public class OAuthItem {

    public static final OAuthItem WEIXIN = new OAuthItem("weixin", "\u5fae\u4fe1", R.drawable.passport_wechat_ic_normal);
    public static final OAuthItem QQ = new OAuthItem("tencent", "QQ", R.drawable.passport_qq_ic_normal);
    public static final OAuthItem WANGZHENG = new OAuthItem("wangzheng", "\u7f51\u8bc1", R.drawable.passport_wangzheng_ic_normal);
    public static final OAuthItem PASSWORD_FREE = new OAuthItem("password_free", "\u4e00\u952e",
            R.drawable.passport_china_mobile_ic_normal, R.drawable.passport_china_telecom_ic_normal,
            R.drawable.passport_china_mobile_ic_normal, R.drawable.passport_china_unicom_ic_normal);
    public static final OAuthItem VERIFICATION_PASSWORD = new OAuthItem("verification_code/password",
            "\u77ed\u4fe1/\u5bc6\u7801", R.drawable.passport_sms_ic_normal);

    private static final OAuthItem[] KNOWN = {WEIXIN, QQ, WANGZHENG, PASSWORD_FREE, VERIFICATION_PASSWORD};

    public final String type;
    public final String name;
    @DrawableRes
    public final int imageRes;
    @DrawableRes
    public final int telephoneRes;
    @DrawableRes
    public final int mobileRes;
    @DrawableRes
    public final int unicomRes;

    public OAuthItem(String type, String name, @DrawableRes int imageRes) {
        this(type, name, imageRes, imageRes, imageRes, imageRes);
    }

    public OAuthItem(String type, String name, @DrawableRes int imageRes, @DrawableRes int telephoneRes,
                     @DrawableRes int mobileRes, @DrawableRes int unicomRes) {
        this.type = type;
        this.name = name;
        this.imageRes = imageRes;
        this.telephoneRes = telephoneRes;
        this.mobileRes = mobileRes;
        this.unicomRes = unicomRes;
    }

    /** The known item of that type; null for an unknown or empty type. */
    public static OAuthItem from(String type) {
        if (TextUtils.isEmpty(type)) {
            return null;
        }
        for (OAuthItem item : KNOWN) {
            if (item.type.equals(type)) {
                return item;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return "OAuthItem{type='" + type + "', name='" + name + "'}";
    }
}
