package com.meituan.msi.api.appstatus;

import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.bean.MsiContext;

/**
 * The page's listener of the app going to the foreground or background. The onAppStatusChange
 * events (AppStatus) come from the app status module (OnAppStatusChangeEvent) that the container's
 * module manager starts.
 */
public class AppStatusApi implements IMsiApi {

    @MsiApiMethod(name = "onAppStatusChange", isCallback = true)
    public void onAppStatusChange(MsiContext context) {
    }

    @MsiApiMethod(name = "offAppStatusChange", isCallback = true)
    public void offAppStatusChange(MsiContext context) {
    }
}
