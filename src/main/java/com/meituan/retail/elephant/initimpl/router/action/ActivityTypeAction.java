package com.meituan.retail.elephant.initimpl.router.action;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.meituan.retail.elephant.initimpl.app.AppInitManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.Objects;

public final class ActivityTypeAction extends OpenUriAction {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public final void openUri(Context context, Uri uri) {
        Object[] objArr = {context, uri};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 6847917)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 6847917);
            return;
        }
        //缺少fromType时抛出空指针异常
        final int type = Integer.parseInt(Objects.requireNonNull(uri.getQueryParameter("fromType")));

        AppInitManager.handleFromType((Activity) context, type);
    }
}
