package com.meituan.passport.pojo;

/**
 * The answer of a third-party account bind: the nickname of the bound account.
 */
public class BindStatus {
    public String nickName;
}
