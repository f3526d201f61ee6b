/*
 * Holds one daily sale window as "HH:mm" strings from JSON and tests whether a timestamp falls
 * inside it. On the first check, prepare turns both strings into minutes of the day and caches
 * them in transient fields, and checkInSellPeriod compares the timestamp's local hour and minute
 * against that range, both ends included.
 */
package com.meituan.retail.c.android.poi.beans;

import com.google.gson.annotations.SerializedName;
import com.meituan.retail.c.android.utils.LogUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.io.Serializable;
import java.util.Calendar;

public class TimePeriod implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Transient so that neither Gson nor Java serialization keeps the cache; a fresh or
     * deserialized object starts with init false and parses again on first use.
     */
    private transient boolean init;
    @SerializedName("endTime")
    public String endTime;
    private transient int endMinute;
    @SerializedName("startTime")
    public String startTime;
    private transient int startMinute;

    public TimePeriod() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "99984fe1e57c05629c70d06da70482e6", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "99984fe1e57c05629c70d06da70482e6", new Class[0], Void.TYPE);
        }
    }

    private void prepare() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "03019721a0f3958dd26d84203a72947d", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "03019721a0f3958dd26d84203a72947d", new Class[0], Void.TYPE);
        } else if (!this.init) {
            // The flag is set before parsing, so a failed parse is not retried and the minutes
            // keep whatever was assigned; if startTime parses but endTime does not, endMinute
            // stays 0.
            this.init = true;
            try {
                this.startMinute = parseMinuteOfDay(this.startTime);
                this.endMinute = parseMinuteOfDay(this.endTime);
            } catch (Exception e) {
                LogUtils.e("throwable", "prepare exception", e);
            }
        }
    }

    private int parseMinuteOfDay(String minute) {
        if (PatchProxy.isSupport(new Object[]{minute}, this, changeQuickRedirect, false, "ee5c7a7f95b0cf24dd3098422c1d2ada", 4611686018427387904L, new Class[]{String.class}, Integer.TYPE)) {
            return ((Integer) PatchProxy.accessDispatch(new Object[]{minute}, this, changeQuickRedirect, false, "ee5c7a7f95b0cf24dd3098422c1d2ada", new Class[]{String.class}, Integer.TYPE)).intValue();
        }
        // Only the first two colon parts are used, so "08:30" and "08:30:00" both give 8 * 60 + 30
        // = 510.
        String[] tmpStr = minute.split(":");
        return (Integer.parseInt(tmpStr[0]) * 60) + Integer.parseInt(tmpStr[1]);
    }

    public boolean checkInSellPeriod(long timeMillis) {
        if (PatchProxy.isSupport(new Object[]{new Long(timeMillis)}, this, changeQuickRedirect, false, "d11dc02e566bc6b06718e3962a9e5f12", 4611686018427387904L, new Class[]{Long.TYPE}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{new Long(timeMillis)}, this, changeQuickRedirect, false, "d11dc02e566bc6b06718e3962a9e5f12", new Class[]{Long.TYPE}, Boolean.TYPE)).booleanValue();
        }
        prepare();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        // Calendar fields 11 and 12 are HOUR_OF_DAY and MINUTE in the default time zone, so 09:15
        // local time becomes 555.
        int minute = (calendar.get(11) * 60) + calendar.get(12);
        // Both ends count: with "08:30" to "22:00" (510 to 1320), 555 and 1320 pass but 1321
        // fails. A window whose start is after its end, such as "22:00" to "02:00", never matches.
        if (this.startMinute <= minute && this.endMinute >= minute) {
            return true;
        }
        return false;
    }
}
