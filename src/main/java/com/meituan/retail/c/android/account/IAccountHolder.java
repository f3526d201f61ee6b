package com.meituan.retail.c.android.account;

/**
 * Gives access to the app's account manager.
 */
public interface IAccountHolder {

    IAccountManager getAccountManager();
}
