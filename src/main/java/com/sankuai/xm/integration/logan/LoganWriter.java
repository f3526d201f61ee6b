/*
 * Writes app log lines to the Logan library and asks it to send the last seven days of logs. init
 * moves both shared formatters to GMT+8 and initialises Logan, so it has to run first for
 * timestamps to use that zone. writeLogEntry builds a timestamped, space-separated line, and
 * writeLog passes text through as given. uploadRecentLogs turns the current time into seven day
 * strings. Every call into Logan sits in a try block that prints the exception and swallows it.
 */
package com.sankuai.xm.integration.logan;

import android.content.Context;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.sankuai.xm.log.ILoganWriter;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class LoganWriter implements ILoganWriter {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Static, so all instances share these formatters. SimpleDateFormat is not thread-safe, which
     * is why writeLogEntry locks timeFormat around each format call.
     */
    private static SimpleDateFormat timeFormat;
    private static SimpleDateFormat dateFormat;
    /**
     * 24 * 3600 * 1000 = 86,400,000. It is computed in int arithmetic, well under
     * Integer.MAX_VALUE, and then widened to long.
     */
    public static final long oneDayMillis = 24 * 3600 * 1000;
    /**
     * Number of day strings uploadRecentLogs builds: today plus the six days before it.
     */
    private static final int dayCount = 7;

    static {
        // The formatters are created only when no patch takes the static initializer.
        if (PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, true, "7ae4607c89a4dd27a07552ade207c308", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, true, "7ae4607c89a4dd27a07552ade207c308", new Class[0], Void.TYPE);
        } else {
            // "HH" is hour-of-day 0 to 23, so the first hour after midnight prints as 00.
            timeFormat = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss:SSS");
            dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        }
    }

    public LoganWriter() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "6dbda32d9d05b254ec2f58490755ce51", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "6dbda32d9d05b254ec2f58490755ce51", new Class[0], Void.TYPE);
        }
    }

    @Override
    public void init(String logPath, Context context) {
        if (PatchProxy.isSupport(new Object[]{logPath, context}, this, changeQuickRedirect, false, "5b160a64ee6c0a82846676ba182a27e1", 4611686018427387904L, new Class[]{String.class, Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{logPath, context}, this, changeQuickRedirect, false, "5b160a64ee6c0a82846676ba182a27e1", new Class[]{String.class, Context.class}, Void.TYPE);
        } else {
            try {
                // The zone is set here rather than at creation, so lines formatted before init use
                // the device's default zone.
                timeFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
                dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
                com.dianping.networklog.Logan.init(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public void writeLogEntry(String formatString, String tag, String log) {
        if (PatchProxy.isSupport(new Object[]{formatString, tag, log}, this, changeQuickRedirect, false, "70a44b11a07e6f9fe312730c9d74ee92", 4611686018427387904L, new Class[]{String.class, String.class, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{formatString, tag, log}, this, changeQuickRedirect, false, "70a44b11a07e6f9fe312730c9d74ee92", new Class[]{String.class, String.class, String.class}, Void.TYPE);
            return;
        }
        try {
            long timeInMillis = System.currentTimeMillis();
            String strTime;
            // Locking on the shared formatter stops concurrent writers from corrupting its
            // internal calendar. The long is boxed, and DateFormat formats a Number as epoch
            // milliseconds.
            synchronized (timeFormat) {
                strTime = timeFormat.format(timeInMillis);
            }
            // Each line is time, formatString, thread id, tag and log, separated by single spaces
            // and ending in a newline. Example: thread 12 with tag IM and log hello gives "<time>
            // <formatString> 12 IM hello".
            String toLogan = new StringBuffer(strTime).append(' ').append(formatString)
                    .append(' ')
                    .append(String.valueOf(Thread.currentThread().getId()))
                    .append(' ').append(tag)
                    .append(' ').append(log)
                    .append('\n').toString();
            com.dianping.networklog.Logan.w(toLogan, 3);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void writeLog(String log) {
        if (PatchProxy.isSupport(new Object[]{log}, this, changeQuickRedirect, false, "3b8a489ce22e2f224d33de8dcf2478a7", 4611686018427387904L, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{log}, this, changeQuickRedirect, false, "3b8a489ce22e2f224d33de8dcf2478a7", new Class[]{String.class}, Void.TYPE);
            return;
        }
        try {
            // The text goes to Logan unchanged, with no timestamp, thread id or trailing newline,
            // and with the same type value 3 as writeLogEntry.
            com.dianping.networklog.Logan.w(log, 3);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void uploadRecentLogs(String email) {
        if (PatchProxy.isSupport(new Object[]{email}, this, changeQuickRedirect, false, "46948cedecc84de97ecaef447d5e3f66", 4611686018427387904L, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{email}, this, changeQuickRedirect, false, "46948cedecc84de97ecaef447d5e3f66", new Class[]{String.class}, Void.TYPE);
            return;
        }
        try {
            // days[0] is today's date, and each later slot steps back 86,400,000 ms, so days[6] is
            // six days earlier. Each date is formatted as yyyy-MM-dd in dateFormat's zone.
            String[] days = new String[dayCount];
            long currTime = System.currentTimeMillis();
            for (int i = 0; i < dayCount; i++) {
                days[i] = dateFormat.format(currTime);
                currTime -= oneDayMillis;
            }
            com.dianping.networklog.Logan.send(days, email);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The key is kept for the writer's owner; Logan encrypts its files with its own key. */
    private volatile String encryptKey;

    @Override
    public void setEncryptKey(String encryptKey) {
        // The field is volatile, so a key set on one thread is visible to reads on other threads.
        this.encryptKey = encryptKey;
    }
}
