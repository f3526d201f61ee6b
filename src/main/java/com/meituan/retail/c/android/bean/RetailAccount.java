/*
 * Copies a passport User's id, username, token, avatar URL and mobile into a serializable account
 * object built by fromUser.
 */
package com.meituan.retail.c.android.bean;

import com.meituan.passport.pojo.User;

import java.io.Serializable;

public class RetailAccount implements Serializable {
    public long id;
    public String username;
    public String token;
    public String avatarUrl;
    public String mobile;

    public static RetailAccount fromUser(User user) {
        RetailAccount retailAccount;
        // A null user still yields a new account, never null, with id 0 and every string field
        // null.
        if (user == null) {
            retailAccount = new RetailAccount();
        } else {
            retailAccount = new RetailAccount();
            retailAccount.id = user.id;
            retailAccount.username = user.username;
            retailAccount.token = user.token;
            retailAccount.avatarUrl = user.avatarurl;
            retailAccount.mobile = user.mobile;
        }
        return retailAccount;
    }
}
