/*
 * Recovers from a corrupt database by closing and reopening the client database, then restores the
 * session. It resyncs when the user was logged in and reconnects with the saved uid and credential
 * otherwise. Any other DBException is ignored.
 */
package com.sankuai.xm.im.cache;

import android.text.TextUtils;

import com.alipay.sdk.m.utils.ImSdkLog;
import com.sankuai.xm.base.db.DBCorruptException;
import com.sankuai.xm.base.db.DBErrorListener;
import com.sankuai.xm.base.db.DBException;
import com.sankuai.xm.im.IMClient;
import com.sankuai.xm.login.LoginManager;
import com.sankuai.xm.login.LoginSession;

public class DefaultDBErrorListener implements DBErrorListener {
    @Override
    public final void onError(DBException dBException) {
        if (dBException instanceof DBCorruptException) {
            long uid;
            String credential;
            boolean loggedIn;
            // The uid, credential and login state are read together under the session lock, so
            // they match each other before the database is reset.
            synchronized (LoginSession.getInstance()) {
                uid = LoginSession.getInstance().getUid();
                credential = LoginSession.getInstance().getCredential();
                loggedIn = LoginSession.getInstance().isLoggedIn();
            }
            IMClient.getInstance().closeDB();
            IMClient.getInstance().initDB();
            ImSdkLog.info("DefaultDBErrorListener::onError, 修复数据库完成，重新同步数据");
            // The session is not restored when uid is 0 or the credential is empty, but the
            // database has still been reopened.
            if (uid != 0L && !TextUtils.isEmpty(credential)) {
                if (loggedIn) {
                    LoginManager.getInstance().resync();
                } else {
                    IMClient.getInstance().connect(uid, credential);
                }
            }
        }
    }
}
