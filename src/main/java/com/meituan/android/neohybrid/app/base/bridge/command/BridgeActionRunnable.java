/*
 * Runs one of two bridge actions, chosen by kind, when posted as a Runnable. The four untyped
 * fields are cast inside run, so the caller must pass the types that kind expects or run throws
 * ClassCastException. For kind 0 a dialog is taken from the container cache or built and cached,
 * then shown or dismissed. Any other kind hands the fields straight to the screen-share loader.
 */
package com.meituan.android.neohybrid.app.base.bridge.command;

import android.content.Context;

import com.meituan.android.neohybrid.app.base.view.DefaultLoadingImpl;
import com.meituan.android.neohybrid.framework.container.ResourceCache;
import com.meituan.android.neohybrid.protocol.context.NeoContext;
import com.meituan.android.neohybrid.protocol.view.LoadingDialog;
import com.meituan.android.screenshot.listener.IScreenShotListener;
import com.meituan.screenshare.entity.ScreenShareBean;
import com.meituan.screenshare.utils.ScreenShareLoader;
import com.sankuai.meituan.serviceloader.ServiceLoaderHelper;

import java.util.List;

/**
 * Shared runnable: kind 0 shows or hides a cached loading dialog, any other kind starts a screen share.
 */
public final class BridgeActionRunnable implements Runnable {

    /**
     * What each field holds depends on kind. For kind 0, target is the NeoContext, value the tag,
     * action the command and extra the text. For any other kind they are the prepareScreenShare arguments
     * in that order.
     */
    public final int kind;
    public final Object action;
    public final Object extra;
    public final Object target;
    public final Object value;

    public BridgeActionRunnable(Object target, Object value, Object action, Object extra, int kind) {
        this.kind = kind;
        this.target = target;
        this.value = value;
        this.action = action;
        this.extra = extra;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                NeoContext context = (NeoContext) this.target;
                String tag = (String) this.value;
                String command = (String) this.action;
                String text = (String) this.extra;
                // Dialogs are cached in the container per tag
                String key = LoadingBridgeCommand.LOADING_DIALOG_KEY + "_" + tag;
                // The instanceof check sends both a missing entry (null) and a non-dialog value
                // under this key down the creation path.
                Object cached = ((ResourceCache) context.getContainer()).get(key);
                LoadingDialog dialog;
                if (cached instanceof LoadingDialog) {
                    dialog = (LoadingDialog) cached;
                } else {
                    // The first LoadingDialog service registered for the tag is used; a null or
                    // empty service list falls back to DefaultLoadingImpl.
                    List<?> services = ServiceLoaderHelper.getServices(LoadingDialog.class, tag);
                    if (services != null && services.size() > 0) {
                        dialog = (LoadingDialog) services.get(0);
                    } else {
                        dialog = new DefaultLoadingImpl();
                    }
                    ((ResourceCache) context.getContainer()).put(key, dialog);
                    // attach runs only when a dialog is first created, so a cached dialog is
                    // reused without being attached again.
                    dialog.attach(context.getActivity());
                }
                // A null command throws NullPointerException in this String switch. An unknown
                // command does nothing, but a dialog just created for it stays cached.
                switch (command) {
                    case "hidden":
                        // Removing the cache entry after dismissing means the next "show" builds
                        // and attaches a fresh dialog.
                        dialog.dismiss();
                        ((ResourceCache) context.getContainer()).remove(key);
                        break;
                    case "show":
                        dialog.show(text);
                        break;
                    default:
                        break;
                }
                return;
            }
            default:
                ScreenShareLoader.prepareScreenShare((Context) this.target, (ScreenShareBean) this.value,
                        (IScreenShotListener.ScreenShotFile) this.action, (ScreenShareLoader.ScreenShareCallback) this.extra);
                return;
        }
    }
}
