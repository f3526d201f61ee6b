package com.sankuai.xm.imui;

import com.sankuai.xm.im.IMClient;

/** The IM UI's view of the signed-in account. */
public final class AccountManager {
    private static final AccountManager INSTANCE = new AccountManager();

    private AccountManager() {
    }

    public static AccountManager getInstance() {
        return INSTANCE;
    }

    /** The IM client's user id, or 0 when nobody is signed in. */
    public long getCurrentUid() {
        return IMClient.getInstance().getUid();
    }
}
