/*
 * Turns UserLoginManager's user-change callbacks into login status events. Starting and stopping
 * adds or removes this object as a listener on the shared manager. Each change becomes a
 * UserLoginStatusChangeEvent that carries a status, the device UUID and, for login or update, user
 * info built from the new User. The event is then handed to both dispatchLoginStatus and
 * broadcastLoginStatus, which come from the base class.
 */
package com.meituan.msi.user;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.msi.MsiEnvironment;
import com.meituan.msi.adapter.mtlogin.MtUserInfoResponse;
import com.meituan.msi.adapter.mtlogin.UserLoginStatusChangeEvent;
import com.meituan.msi.log.MsiLogger;
import com.meituan.msi.module.BaseLoginStatusEvent;
import com.meituan.passport.pojo.User;

public class OnUserLoginStatusChangeEvent extends BaseLoginStatusEvent implements UserLoginManager.LoginStatusListener {
    @Override
    public final void startLoginListening() {
        UserLoginManager.getInstance().addLoginListener(this);
    }

    @Override
    public final void stopLoginListening() {
        UserLoginManager.getInstance().removeLoginListener(this);
    }

    @Override
    public final void refreshLoginState() {
    }

    @Override
    public final void onUserChanged(User oldUser, User newUser) {
        UserLoginStatusChangeEvent userLoginStatusChangeEvent = new UserLoginStatusChangeEvent();
        // The status comes from which side is null. Null to non-null is login, non-null to null is
        // logout, two non-null users give update, and two nulls give unknown.
        if (oldUser == null) {
            userLoginStatusChangeEvent.status = newUser != null? UserLoginStatusChangeEvent.STATUS_LOGIN : UserLoginStatusChangeEvent.STATUS_UNKNOWN;
        } else {
            userLoginStatusChangeEvent.status = newUser == null? UserLoginStatusChangeEvent.STATUS_LOGOUT : UserLoginStatusChangeEvent.STATUS_UPDATE;
        }

        userLoginStatusChangeEvent.uuid = MsiEnvironment.getEnvInfo().getUUID();
        if (newUser == null) {
            MsiLogger.d("onUserLoginStatusChange assignUserInfoAndUUid because user is null");
        } else if (UserLoginStatusChangeEvent.STATUS_LOGIN.equals(userLoginStatusChangeEvent.status)
                || UserLoginStatusChangeEvent.STATUS_UPDATE.equals(userLoginStatusChangeEvent.status)) {

            // A null or empty username, avatar URL or token becomes an empty string, so these text
            // fields are never null. The numeric id is also copied as a string, for example 42
            // becomes "42".
            MtUserInfoResponse.MTUserInfo userInfo = new MtUserInfoResponse.MTUserInfo();
            userInfo.nickName = TextUtils.isEmpty(newUser.username) ? "" : newUser.username;
            userInfo.avatarUrl = TextUtils.isEmpty(newUser.avatarurl) ? "" : newUser.avatarurl;
            userInfo.gender = 0;
            Context context = MsiEnvironment.context;
            userInfo.country = "\u4e2d\u56fd";
            // China mainland
            userInfo.language = "zh_CN";
            userInfo.token = TextUtils.isEmpty(newUser.token) ? "" : newUser.token;
            userInfo.userId = newUser.id;
            userInfo.userIdString = String.valueOf(newUser.id);
            userInfo.userChannel = newUser.userChannel;

            userLoginStatusChangeEvent.userInfo = userInfo;
        } else {
            MsiLogger.d("onUserLoginStatusChange assignDefaultUserInfo fail because event.status is logout or unknown");
        }
        dispatchLoginStatus(userLoginStatusChangeEvent);
        broadcastLoginStatus(userLoginStatusChangeEvent);
    }
}
