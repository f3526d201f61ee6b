/*
 * Keeps the push client's alias in step with the signed-in account. On login it reads the current
 * user id into the owning PikeInitTask's shared alias field and adds it to the client. On logout
 * it removes whatever alias that field still holds.
 */
package com.meituan.retail.elephant.launchtask.homeready.ui;

import com.dianping.sdk.pike.PikeClient;
import com.meituan.retail.c.android.account.SimpleOnAccountChangedListener;
import com.meituan.retail.c.android.bean.RetailAccount;
import com.meituan.retail.common.android.utils.Logger2;
import com.meituan.retail.elephant.initimpl.app.AppInitManager;

public final class PikeAccountListener extends SimpleOnAccountChangedListener {
    public final PikeInitTask owner;
    public final PikeClient pikeClient;

    public PikeAccountListener(PikeInitTask owner, PikeClient pikeClient) {
        this.owner = owner;
        this.pikeClient = pikeClient;
    }

    @Override
    public final void onLogin(RetailAccount retailAccount) {
        super.onLogin(retailAccount);
        // The id is stored on the owner before it is used, so a later onLogout removes the same
        // alias that was added here.
        owner.alias = AppInitManager.getAccountService().getUserIdAsString();
        Logger2.logInfo("retail_account", "PikeCreator add alias: " + owner.alias);
        pikeClient.addAlias(owner.alias);
    }

    @Override
    public final void onLogout() {
        super.onLogout();
        Logger2.logInfo("retail_account", "PikeCreator remove alias: " + owner.alias);
        pikeClient.removeAlias(owner.alias);
    }
}
