/*
 * Loads personal messages on one channel whose opposite status is 2 and hands the mapped rows to a
 * callback, optionally limited to those created within a recent time window. A positive timestamp
 * is a window length subtracted from the current time, while zero or a negative value drops the
 * time filter. Rows are read into PersonalDBMessage objects, and the cursor is closed on every
 * path.
 */
package com.sankuai.xm.im.cache;

import android.database.Cursor;

import com.meituan.android.yoda.util.OrmHelper;
import com.sankuai.xm.base.callback.Callback;
import com.sankuai.xm.base.db.Database;
import com.sankuai.xm.base.systemdb.SysDBDatabase;
import com.sankuai.xm.im.cache.bean.BaseDBMessage;
import com.sankuai.xm.im.cache.bean.PersonalDBMessage;

import java.util.ArrayList;

public final class PersonalMessageQueryTask implements Runnable {
   public final MessageCache cache;
   public final Long timestamp;
   public final short channel;
   public final int msgOppositeStatus = 2;
   public final int limit = 1000;
   public final Callback callback;

   public PersonalMessageQueryTask(MessageCache cache, Long timestamp, short channel, Callback callback) {
      this.cache = cache;
      this.timestamp = timestamp;
      this.channel = channel;
      this.callback = callback;
   }

   @Override
   public void run() {
      ArrayList<BaseDBMessage> resultDBMessages = new ArrayList();
      Cursor cursor = null;

      try {
         Database db = this.cache.dbProxy.getDatabase();
         long time = System.currentTimeMillis();
         String queryString = "cts>=? AND channel=? AND msgOppositeStatus=?";
         String[] whereArgs = null;
         // Example: with now at 1,000,000 ms and a timestamp of 60,000, the lower creation-time
         // bound is 940,000.
         long queryTime = time - this.timestamp;
         if (this.timestamp <= 0L) {
            queryString = "channel=? AND msgOppositeStatus=?";
            whereArgs = new String[]{String.valueOf(this.channel), String.valueOf(this.msgOppositeStatus)};
         } else {
            whereArgs = new String[]{String.valueOf(queryTime), String.valueOf(this.channel), String.valueOf(this.msgOppositeStatus)};
         }

         String limitString = String.valueOf(this.limit);
         // The limit of 1000 caps the rows returned, so a larger match set is cut off.
         cursor = ((SysDBDatabase)db).query("msg_info", (String[])null, queryString, whereArgs, (String)null, limitString);
         // A null cursor reports failure and returns; the finally block still runs but has nothing
         // to close.
         if (cursor == null) {
            this.callback.onFailure(10019, "");
            return;
         }

         while(cursor.moveToNext()) {
            BaseDBMessage resultDBMessage = (BaseDBMessage)OrmHelper.getInstance().fromCursor(PersonalDBMessage.class, cursor);
            resultDBMessages.add(resultDBMessage);
         }

         this.callback.onSuccess(resultDBMessages);
      } finally {
         if (cursor != null) {
            cursor.close();
         }

      }

   }
}
