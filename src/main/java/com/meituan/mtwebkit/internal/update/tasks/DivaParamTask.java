/*
 * Builds the key/value extra parameters sent with a resource fetch, combining device build fields,
 * this app's version code and values from the EnvInfo supplied by the MTWebViewEnvInfoTask
 * dependency. DivaVersionInfoTask attaches the resulting list to its load params.
 */
package com.meituan.mtwebkit.internal.update.tasks;

import android.content.Context;
import android.os.Build;

import com.meituan.met.mercury.load.bean.ExtraParamsBean;
import com.meituan.mtwebkit.internal.MTWebViewContext;
import com.meituan.mtwebkit.internal.config.MTWebViewConfigHolder;
import com.meituan.mtwebkit.internal.task.BaseTask;
import com.meituan.mtwebkit.internal.task.Depend;

import java.util.ArrayList;
import java.util.List;

public class DivaParamTask extends BaseTask<List<ExtraParamsBean>> {

    /**
     * Dependency whose EnvInfo result supplies the user id, UUID and city id below.
     */
    @Depend
    private MTWebViewEnvInfoTask envInfoTask;

    @Override
    public Object compute() throws Throwable {
        Context context = MTWebViewContext.getContext();
        List<ExtraParamsBean> extraParamsBeans = new ArrayList<>();
        extraParamsBeans.add(new ExtraParamsBean("osVersion", Build.VERSION.RELEASE));
        extraParamsBeans.add(new ExtraParamsBean("userid", envInfoTask.getResult().getUserId()));
        extraParamsBeans.add(new ExtraParamsBean("uuid", envInfoTask.getResult().getUUID()));
        extraParamsBeans.add(new ExtraParamsBean("cityid", String.valueOf(envInfoTask.getResult().getCityId())));
        extraParamsBeans.add(new ExtraParamsBean("deviceModel", Build.MODEL));
        extraParamsBeans.add(new ExtraParamsBean("manufacturer", Build.MANUFACTURER));
        // Reads the versionCode of this app's own package; a NameNotFoundException from
        // getPackageInfo would leave compute, since it declares Throwable.
        extraParamsBeans.add(new ExtraParamsBean("appVersionCode", String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode)));
        // SDK_INT and the WebView version are passed as integers, while every other value here is
        // a string.
        extraParamsBeans.add(new ExtraParamsBean("androidSdkVersion", Build.VERSION.SDK_INT));
        Integer version = MTWebViewConfigHolder.getInstance().getWebViewVersion();
        // webviewVer is added only when the config holder reports a version, so the list holds
        // eight or nine entries.
        if (version != null) {
            extraParamsBeans.add(new ExtraParamsBean("webviewVer", version));
        }
        return extraParamsBeans;
    }
}
