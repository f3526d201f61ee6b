/*
 * Routes to the main activity with the category tab selected, ignoring the URI.
 */
package com.meituan.retail.c.android.router.action;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.meituan.retail.c.android.ui.newmain.MainTabManager;
import com.meituan.retail.client.android.utils.MainActivityProvider;
import com.meituan.retail.client.android.utils.UrlRouter;

/**
 * 去首页分类页
 *
 */
public class MainCategoryAction extends JumpAction {

    @Override
    public void jump(Context context, Uri uri) {
        Intent intent = new Intent(context, MainActivityProvider.getMainActivityClass());
        // The main activity reads "extra_tab" to choose its initial tab. Here it gets the CATEGORY
        // tab's value.
        intent.putExtra("extra_tab", MainTabManager.Tab.CATEGORY.getValue());
        UrlRouter.startIntent(context, intent);
    }
}
