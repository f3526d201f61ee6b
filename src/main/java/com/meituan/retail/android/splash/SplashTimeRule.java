/*
 * Holds the schedule attached to a splash item, all filled by Gson. It has start and end validity
 * times as strings, a cycleShow int, and lists of valid dates and valid weekdays. Its toString
 * prints every field and is embedded in SplashItem's toString.
 */
package com.meituan.retail.android.splash;

import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.io.Serializable;
import java.util.List;

public class SplashTimeRule implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;

    // 活动起效时间
    @SerializedName("startValidTime")
    public String startValidTime;


    // 活动过期时间
    @SerializedName("endValidTime")
    public String endValidTime;


    /**
     * Plain int, so a missing key leaves it at 0.
     */
    @SerializedName("cycleShow")
    public int cycleShow;


    // 生效的日期
    @SerializedName("validDate")
    public List<String> validDate;


    // 生效的星期
    @SerializedName("validWeek")
    public List<Integer> validWeek;


    @Override
    public final String toString() {
        ChangeQuickRedirect changeQuickRedirect = SplashTimeRule.changeQuickRedirect;
        // When a Robust patch applies, its string is returned instead of the one built below.
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 979480)) {
            return (String) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 979480);
        }

        return "SplashTimeRule{startValidTime='" + this.startValidTime + '\'' +
                ", endValidTime='" + this.endValidTime + '\'' +
                ", cycleShow=" + this.cycleShow +
                ", validDate=" + this.validDate +
                ", validWeek=" + this.validWeek +
                '}';
    }
}
