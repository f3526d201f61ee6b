/*
 * Writes a batch of session stamps to the database in one transaction. It then copies the inserted
 * ones, keyed by chat key, into the shared in-memory stamp cache under its lock.
 */
package com.sankuai.xm.im.cache;

import com.meituan.android.yoda.util.OrmHelper;
import com.sankuai.xm.base.db.Database;
import com.sankuai.xm.im.IMClient;
import com.sankuai.xm.im.session.entry.SessionStamp;

import java.util.HashMap;
import java.util.List;

public final class SessionStampSaveTask implements Runnable {
   public final SessionStampCache cache;
   /**
    * The only constructor always sets this to null, so run falls back to the proxy's database.
    */
   public final Database db;
   public final List stamps;

   public SessionStampSaveTask(SessionStampCache cache, List stamps) {
      this.cache = cache;
      this.db = null;
      this.stamps = stamps;
   }

   @Override
   public void run() {
      HashMap<String, SessionStamp> tmpCache = new HashMap();
      Database db = this.db;
      if (db == null) {
         db = this.cache.dbProxy.getDatabase();
      }

      try {
         this.cache.dbProxy.beginTransaction(db);
         for (SessionStamp stamp : (List<SessionStamp>) this.stamps) {
            long id = OrmHelper.getInstance().insert(db, stamp);
            // An id of -1 marks a failed insert, and such stamps stay out of the cache; a later
            // stamp with the same chat key replaces an earlier one.
            if (id != -1L) {
               tmpCache.put(stamp.getChatKey(), stamp);
            }
         }
         this.cache.dbProxy.setTransactionSuccessful(db);
      } finally {
         this.cache.dbProxy.endTransaction(db);
         // Mirror the stamps written so far into the in-memory cache
         if (!tmpCache.isEmpty() && IMClient.getInstance().isCacheEnabled()) {
            synchronized(this.cache.lock) {
               this.cache.stampCache.putAll(tmpCache);
            }
         }
      }
   }
}
