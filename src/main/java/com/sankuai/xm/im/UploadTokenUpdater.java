/*
 * On each token refresh, passes the new token to the upload transfer manager together with the
 * login session's uid, app id and credential.
 */
package com.sankuai.xm.im;

import com.sankuai.xm.im.transfer.upload.UploadTransferManager;
import com.sankuai.xm.login.LoginSession;
import com.sankuai.xm.login.manager.TokenManager;

public final class UploadTokenUpdater implements TokenManager.TokenListener {
    public UploadTokenUpdater() {
    }

    @Override
    public final void onTokenUpdated(String token) {
        // The other three values are read from the session at callback time, not stored here.
        UploadTransferManager.getInstance().setUidAndToken(LoginSession.getInstance().getUid(), token,
                LoginSession.getInstance().getAppId(), LoginSession.getInstance().getCredential());
    }
}
