/*
 * Sends a failed page to a fallback screen. On notify it reads the current container's "exception"
 * plugin config. If the page is not a component page and the config has a downgrade URL, it starts
 * a VIEW intent for that URL limited to the app's own package. It then posts a DispatchRunnable on
 * the main thread. Once onError has run on this instance, later notifications do nothing.
 */
package com.meituan.android.neohybrid.app.base.plugin;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.meituan.android.cashier.dialog.DispatchRunnable;
import com.meituan.android.neohybrid.framework.context.MsiEventHandler;
import com.meituan.android.neohybrid.protocol.config.ExceptionConfig;
import com.meituan.android.neohybrid.protocol.container.NeoContainer;
import com.meituan.android.neohybrid.protocol.context.NeoContext;
import com.meituan.android.neohybrid.protocol.lifecycle.EmptyResultLifecycle;

public final class DowngradeLifecycle extends EmptyResultLifecycle {

    /**
     * Set by onError and never cleared here, so after one error this instance skips every later
     * redirect.
     */
    public boolean downgraded = false;

    //先销毁neo页面,再关闭Activity
    public static void closeContainer(NeoContext neoContext) {
        neoContext.getNeoPage().onDestroy();
        neoContext.getActivity().finish();
    }

    @Override
    public final void onNotify(MsiEventHandler msiEventHandler, int i, String s) {
        //降级逻辑干掉native之前,最好先关闭neo,再关闭native
        NeoContext context = msiEventHandler.getNeoContext();
        NeoContainer container = context.getNeoContainer();
        ExceptionConfig exceptionConfig = (ExceptionConfig) (container.getNeoConfig().getPluginConfig("exception"));
        // With no "exception" config there is no downgrade URL to read, so nothing happens.
        if (null == exceptionConfig) {
            return;
        }
        if (downgraded) {
            return;
        }
        //组件页面不做降级
        if (container.getNeoConfig().getPageType().equals("component")) {
            return;
        }

        // 1.降级处理...降级
        if (!TextUtils.isEmpty(exceptionConfig.getDowngradeUrl())) {
            Intent cashierIntent = new Intent();
            cashierIntent.setData(Uri.parse(exceptionConfig.getDowngradeUrl()));
            cashierIntent.setAction("android.intent.action.VIEW");
            // Setting the package means only activities of this app can resolve the downgrade URL.
            cashierIntent.setPackage(msiEventHandler.getNeoContext().getContext().getPackageName());
            context.getContext().startActivity(cashierIntent);
            //关闭当前container
            new Handler(Looper.getMainLooper()).post(new DispatchRunnable(context, 1));
        }
    }

    @Override
    public final void onError(MsiEventHandler msiEventHandler, int i, String s) {
        downgraded = true;
    }
}
