package com.meituan.retail.c.android.model.user;

/**
 * The user info the server answers with: the account's own fields under "user" and the extra
 * profile fields under "exinfo". Each part may be absent.
 */
public class UserInfoResponse {

    public User user;
    public ExInfo exinfo;

    public static class User {
        /** "year-month-day", empty when not set. */
        public String birthday;
    }

    public static class ExInfo {
        /** "year-month-day", empty when not set. */
        public String birthday;
    }
}
