/*
 * Ties the broadcast receiver's registration to a web container's life: the receiver is registered
 * against the container's activity when the container is created and unregistered when it is
 * destroyed. The receiver field is the only state and is non-null exactly while a receiver is
 * registered. That lets a second create skip registering again and a destroy with nothing
 * registered do nothing. Pause, resume, start and stop are ignored, so the receiver keeps
 * listening while the page is in the background.
 */
package com.meituan.retail.elephant.web.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.sankuai.titans.protocol.context.ITitansContainerContext;
import com.sankuai.titans.protocol.lifecycle.ContainerLifeCycleAdapter;

public class H5ReceiverLifeCycle extends ContainerLifeCycleAdapter {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Non-null only between a successful registerReceiver and the next onContainerDestroy.
     */
    public H5BroadcastReceiver receiver;

    @Override
    public final void onContainerDestroy(ITitansContainerContext iTitansContainerContext) {
        Object[] objArr = {iTitansContainerContext};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 14374735)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 14374735);
        } else if (this.receiver != null) {
            // Unregisters from the container's activity, and clearing the field afterwards lets a
            // later onContainerCreated register a new receiver.
            iTitansContainerContext.getActivity().unregisterReceiver(this.receiver);
            this.receiver = null;
        }
    }

    @Override
    public void onContainerCreated(ITitansContainerContext iTitansContainerContext) {
        Object[] objArr = {iTitansContainerContext};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 7427508)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 7427508);
            return;
        }
        Activity activity = iTitansContainerContext.getActivity();
        // With no activity nothing is registered, and the receiver stays null, so the matching
        // destroy skips unregistering.
        if (activity != null) {
            registerReceiver(activity);
        }
    }

    /**
     * Left empty so that broadcasts keep arriving while the container is paused.
     */
    @Override
    public void onContainerPause(ITitansContainerContext iTitansContainerContext) {
    }

    @Override
    public final void onContainerResume(ITitansContainerContext iTitansContainerContext) {
    }

    @Override
    public final void onContainerStart(ITitansContainerContext iTitansContainerContext) {
    }

    @Override
    public final void onContainerStop(ITitansContainerContext iTitansContainerContext) {
    }

    /**
     * Registers a receiver for the three actions H5BroadcastReceiver handles; the actions added
     * here must match the ones its onReceive checks, or those broadcasts are never delivered.
     */
    private void registerReceiver(Activity activity) {
        Object[] objArr = {activity};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 4189487)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 4189487);
        } else if (this.receiver == null) {
            this.receiver = new H5BroadcastReceiver(activity);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("MALL_FE_C:ShowShoppingCartAnimation");
            intentFilter.addAction("MALL_FE_C:UpdateShoppingCartData");
            intentFilter.addAction("com.meituan.maicai.network.state.request");
            // RECEIVER_NOT_EXPORTED exists from API 33 and keeps other apps from sending to this
            // receiver; older versions use the two-argument overload, which has no such flag.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                activity.registerReceiver(this.receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                activity.registerReceiver(this.receiver, intentFilter);
            }
        }
    }
}
