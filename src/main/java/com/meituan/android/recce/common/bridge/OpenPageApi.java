/*
 * Opens a page from a URL by sending an ACTION_VIEW intent limited to the app's own package, so
 * only the app's activities receive it. It starts from the activity when there is one, and
 * otherwise from the run's context as a new task.
 */
package com.meituan.android.recce.common.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.meituan.android.recce.bridge.RecceCustomApi;
import com.meituan.android.recce.bridge.RecceInterface;
import com.meituan.android.recce.bridge.RecceInterfaceCallback;

/** Recce.openPage(url): opens the page the url names, as a link the app routes. */
public class OpenPageApi extends RecceCustomApi {
    @RecceInterface(paramsList = {"url"}, resultList = {})
    public void openPage(String url, RecceInterfaceCallback callback) {
        if (TextUtils.isEmpty(url)) {
            callback.onFail("url is empty");
            return;
        }
        Activity activity = getActivity();
        // Without an activity the Recce context starts the page. It needs FLAG_ACTIVITY_NEW_TASK
        // below, because Android requires that flag when a non-activity context starts an
        // activity.
        Context context = activity != null ? activity : getRecceContext();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.setPackage(context.getPackageName());
        if (activity == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            callback.onSuccess("");
        } catch (RuntimeException e) {
            callback.onFail(e.getMessage());
        }
    }
}
