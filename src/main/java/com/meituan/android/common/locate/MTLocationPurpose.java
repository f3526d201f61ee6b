/*
 * Deprecated string constants: a purpose config key and three purpose values for sport, transport
 * and sign-in use.
 */
package com.meituan.android.common.locate;

@Deprecated
public class MTLocationPurpose {
    @Deprecated
    public static String Config_Location_Purpose = "config_location_purpose";

    /**
     * 运动用途
     */
    @Deprecated
    public static String Sport = "Sport";

    /**
     * 导航用途
     */
    @Deprecated
    public static String Transport = "Transport";

    /**
     * 签到用途
     */
    @Deprecated
    public static String SignIn = "SignIn";
}
