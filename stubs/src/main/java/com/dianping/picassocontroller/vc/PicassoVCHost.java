package com.dianping.picassocontroller.vc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.dianping.picassocontroller.widget.HostWidget;

/**
 * Stand-in for the Picasso renderer's page host: the view it rendered, the widget wrapping it,
 * and the UI thread that bridge calls post to. No script runs; the host is handed the view.
 */
public class PicassoVCHost extends VCHost {
    private final View picassoView;
    private final HostWidget hostWidget;
    private final Handler uiHandler = new Handler(Looper.getMainLooper());

    public PicassoVCHost(Context context, View picassoView, HostWidget hostWidget) {
        super(context);
        this.picassoView = picassoView;
        this.hostWidget = hostWidget;
    }

    public View getPicassoView() {
        return picassoView;
    }

    public HostWidget getHostWidget() {
        return hostWidget;
    }

    public void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            uiHandler.post(runnable);
        }
    }
}
