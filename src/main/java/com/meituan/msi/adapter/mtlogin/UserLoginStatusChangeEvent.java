package com.meituan.msi.adapter.mtlogin;

import com.meituan.msi.annotations.MsiSupport;

/** Sent when the login changes: login, logout, update or unknown, with the device uuid and the new user. */
@MsiSupport
public class UserLoginStatusChangeEvent {
    public static final String STATUS_LOGIN = "login";
    public static final String STATUS_LOGOUT = "logout";
    public static final String STATUS_UPDATE = "update";
    public static final String STATUS_UNKNOWN = "unknown";

    public String status;
    public String uuid;
    public MtUserInfoResponse.MTUserInfo userInfo;
}
