/*
 * Routes to the main activity with the home tab selected, ignoring the URI.
 */
package com.meituan.retail.c.android.router.action;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.meituan.retail.c.android.ui.newmain.MainTabManager;
import com.meituan.retail.client.android.utils.MainActivityProvider;
import com.meituan.retail.client.android.utils.UrlRouter;

/**
 * 去首页推荐页
 *
 */
public class MainHomeAction extends JumpAction {

    @Override
    public void jump(Context context, Uri uri) {
        Intent intent = new Intent(context, MainActivityProvider.getMainActivityClass());
        // The value must match what the main activity expects under "extra_tab". Here it is the
        // HOME tab's value.
        intent.putExtra("extra_tab", MainTabManager.Tab.HOME.getValue());
        UrlRouter.startIntent(context, intent);
    }
}
