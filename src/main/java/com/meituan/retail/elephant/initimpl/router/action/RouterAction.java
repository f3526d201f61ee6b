package com.meituan.retail.elephant.initimpl.router.action;

import android.content.Context;
import android.net.Uri;

import com.meituan.retail.c.android.newhome.newmain.router.action.BaseUriAction;

/**
 * Base of the older route actions that open a Uri (ShareAction): the router's Uri handler that
 * accepts every request and hands its context and Uri to open, as BaseUriAction does for onOpen.
 */
public abstract class RouterAction extends BaseUriAction {

    public abstract void open(Context context, Uri uri);

    @Override
    public void onOpen(Context context, Uri uri) {
        open(context, uri);
    }
}
