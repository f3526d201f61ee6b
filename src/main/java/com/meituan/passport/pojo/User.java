package com.meituan.passport.pojo;

import java.io.Serializable;

/**
 * The signed-in account as the passport backend returns it: id and token, profile (name, avatar,
 * mobile) and the account's login and password state.
 */
public class User implements Serializable {
    public static final long serialVersionUID = 1L;

    public long id;
    public String token;
    public String username;
    public String avatarurl;
    public int avatartype;
    public String mobile;
    public int newreg;
    public int hasPassword;
    public int passwordLevel;
    public int safetyLevel;
    public int isSystemUsername;
    public int userChannel;
    public String loginAuthTicket;
    public String ticket;
    public String requestCode;

    /** The user fields a refresh asks for: every account field above but the sign-in tokens. */
    public static final String ALL_USER_FIELDS_KEYS = "id,username,avatarurl,avatartype,mobile,newreg,hasPassword,passwordLevel,safetyLevel,isSystemUsername,userChannel";
}
