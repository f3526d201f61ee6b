package com.meituan.android.neohybrid.framework.container;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.meituan.android.neohybrid.kernel.recce.RecceComponentKernel;
import com.meituan.android.neohybrid.protocol.context.ContainerContext;
import com.meituan.android.recce.offline.RecceBundleResource;
import com.meituan.android.recce.offline.RecceOfflineManager;

import java.util.Map;

/**
 * A Neo component: the view of an offline Recce bundle, run by the Recce kernel, that a service
 * renders into a page. It loads its bundle once, after the current main-looper message; the
 * container context reports the load to its listener.
 */
public class NeoComponent extends FrameLayout {
    public static final int STAGE_BUNDLE_FOUND = 1;
    public static final int ERROR_BUNDLE_NOT_FOUND = 404;

    private final String bundleName;
    private final Map<String, Object> props;
    private final RecceComponentKernel kernel;
    private final ContainerContext containerContext;

    public NeoComponent(Context context, String bundleName, Map<String, Object> props) {
        super(context);
        this.bundleName = bundleName;
        this.props = props;
        this.kernel = new RecceComponentKernel();
        this.containerContext = new ContainerContext(kernel);
        new Handler(Looper.getMainLooper()).post(this::load);
    }

    private void load() {
        RecceBundleResource bundle = RecceOfflineManager.getRecceNewestAvailableBundle(getContext(), bundleName);
        if (bundle == null) {
            containerContext.dispatchLoadFailed(ERROR_BUNDLE_NOT_FOUND, "bundle " + bundleName + " not found");
            return;
        }
        containerContext.dispatchStateChanged(STAGE_BUNDLE_FOUND, 0);
        kernel.load(containerContext, bundle, props);
    }

    public ContainerContext getContainerContext() {
        return containerContext;
    }

    /** Makes the component ready to be shown again: it leaves the page it was shown in. */
    public void reuse() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
