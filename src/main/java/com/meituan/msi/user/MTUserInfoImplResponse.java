package com.meituan.msi.user;

import com.meituan.msi.adapter.mtlogin.MtUserInfoResponse;
import com.meituan.msi.annotations.MsiSupport;

/** The user info answer with the account details the app adds: phone, password and safety state, new user. */
@MsiSupport
public class MTUserInfoImplResponse extends MtUserInfoResponse {

    @MsiSupport
    public static class MTUserInfoImpl extends MtUserInfoResponse.MTUserInfo {
        public String phoneNumber;
        public int hasPassword;
        public int safetyLevel;
        public boolean isNewUser;
    }
}
