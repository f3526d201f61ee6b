/*
 * Runnable that asks the message database proxy to report the message count, then records the
 * current time in shared preferences.
 */
package com.sankuai.xm.im.message;

import com.sankuai.xm.im.IMClient;
import com.sankuai.xm.im.cache.DBProxy;
import com.sankuai.xm.im.utils.IMSharedPreferences;

public final class MessageCountReporter implements Runnable {
    @Override // java.lang.Runnable
    public final void run() {
        DBProxy.getInstance().getMessageDBProxy().reportMessageCount();
        IMSharedPreferences sp = IMSharedPreferences.Holder.INSTANCE;
        // The key includes the uid, so each user keeps their own last-report time; it is written
        // only if reportMessageCount returns without throwing.
        IMSharedPreferences.apply(sp.putLong("MessageCountReportTime_" + IMClient.getInstance().getUid(), System.currentTimeMillis()));
    }
}
