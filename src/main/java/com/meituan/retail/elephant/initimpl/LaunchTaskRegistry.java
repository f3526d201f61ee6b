/*
 * Collects launch tasks into three lists, network, sync and async, which other code reads back
 * through the getters. The constructor creates the empty lists and registerTasks fills them, so
 * registerTasks must run after construction. Nothing clears the lists, so a second registerTasks
 * call adds every task again. Each step runs only when PatchProxy has no patched body for it.
 */
package com.meituan.retail.elephant.initimpl;

import com.meituan.retail.elephant.aurora.AbsRetailTask;
import com.meituan.retail.elephant.aurora.AsyncRetailTask;
import com.meituan.retail.elephant.initimpl.network.NetworkInitTask;
import com.meituan.retail.elephant.launchtask.homeready.io.AlitaCreator;
import com.meituan.retail.elephant.launchtask.homeready.io.HomeReadyIoTask;
import com.meituan.retail.elephant.launchtask.homeready.ui.CouponRequestCreator;
import com.meituan.retail.elephant.launchtask.homeready.ui.PikeInitTask;
import com.meituan.retail.elephant.launchtask.main.io.AbTestInitTask;
import com.meituan.retail.elephant.launchtask.main.io.AddressListenerInitTask;
import com.meituan.retail.elephant.launchtask.main.io.BusinessMonitorInitTask;
import com.meituan.retail.elephant.launchtask.main.io.KnbCommonInitTask;
import com.meituan.retail.elephant.launchtask.main.io.LogConfigInitTask;
import com.meituan.retail.elephant.launchtask.main.io.PoiPreloadInitTask;
import com.meituan.retail.elephant.launchtask.main.ui.ImageLoaderInitTask;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;
import java.util.List;

public final class LaunchTaskRegistry {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Raw lists; the getters return them typed as List<AbsRetailTask>, and the add methods only
     * insert AbsRetailTask subclasses.
     */
    public ArrayList asyncTasks;
    public ArrayList syncTasks;
    public ArrayList networkTasks;

    public LaunchTaskRegistry() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect = LaunchTaskRegistry.changeQuickRedirect;
        // The lists are built only when no patch takes over the constructor; if one does, the
        // fields stay null unless the patch sets them.
        if (!PatchProxy.isSupport(objArr, this, changeQuickRedirect, 13718464)) {
            this.asyncTasks = new ArrayList();
            this.syncTasks = new ArrayList();
            this.networkTasks = new ArrayList();
        } else {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect, 13718464);
        }
    }

    public final void registerTasks() {
        Object[] objArr = {new Byte((byte) 1)};
        ChangeQuickRedirect changeQuickRedirect = LaunchTaskRegistry.changeQuickRedirect;
        if (!PatchProxy.isSupport(objArr, this, changeQuickRedirect, 1617492)) {
            // the network task is registered in place, behind its own patch hook
            NetworkInitTask networkInitTask = new NetworkInitTask();
            Object[] networkArgs = {networkInitTask};
            ChangeQuickRedirect networkRedirect = LaunchTaskRegistry.changeQuickRedirect;
            if (!PatchProxy.isSupport(networkArgs, this, networkRedirect, 13760478)) {
                // Added straight to networkTasks, not through an add method; this is the only
                // entry registerTasks puts in that list.
                this.networkTasks.add(networkInitTask);
            } else {
                PatchProxy.accessDispatch(networkArgs, this, networkRedirect, 13760478);
            }
            // The order of these calls sets the order within each list. Sync: LogConfigInitTask,
            // AlitaCreator, AddressListenerInitTask, PoiPreloadInitTask, AbTestInitTask. Async:
            // ImageLoaderInitTask, CouponRequestCreator, BusinessMonitorInitTask, PikeInitTask,
            // KnbCommonInitTask, HomeReadyIoTask.
            this.addAsyncTask(new ImageLoaderInitTask());
            this.addSyncTask(new LogConfigInitTask());
            this.addSyncTask(new AlitaCreator());
            this.addSyncTask(new AddressListenerInitTask());
            // addSyncTask takes an AsyncRetailTask, so this task inherits AsyncRetailTask's
            // isAnchors, which is true for PoiPreloadInitTask.
            this.addSyncTask(new PoiPreloadInitTask());
            this.addAsyncTask(new CouponRequestCreator());
            this.addAsyncTask(new BusinessMonitorInitTask());
            this.addSyncTask(new AbTestInitTask());
            this.addAsyncTask(new PikeInitTask());
            this.addAsyncTask(new KnbCommonInitTask());
            this.addAsyncTask(new HomeReadyIoTask());
        } else {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect, 1617492);
        }
    }

    /**
     * Returns the live list, not a copy, so callers see later additions and can change this
     * registry's contents.
     */
    public final List<AbsRetailTask> getNetworkTasks() {
        return this.networkTasks;
    }

    public final List<AbsRetailTask> getSyncTasks() {
        return this.syncTasks;
    }

    public final List<AbsRetailTask> getAsyncTasks() {
        return this.asyncTasks;
    }

    /**
     * Appends to syncTasks with no duplicate check. The parameter type is AsyncRetailTask, so only
     * tasks of that type enter this list here.
     */
    public final void addSyncTask(AsyncRetailTask task) {
        Object[] objArr = new Object[]{task};
        ChangeQuickRedirect changeQuickRedirect = LaunchTaskRegistry.changeQuickRedirect;
        if (!PatchProxy.isSupport(objArr, this, changeQuickRedirect, 3783407)) {
            this.syncTasks.add(task);
        } else {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect, 3783407);
        }

    }

    /**
     * Appends any AbsRetailTask to asyncTasks with no duplicate check; it accepts a wider type
     * than addSyncTask.
     */
    public final void addAsyncTask(AbsRetailTask task) {
        Object[] objArr = new Object[]{task};
        ChangeQuickRedirect changeQuickRedirect = LaunchTaskRegistry.changeQuickRedirect;
        if (!PatchProxy.isSupport(objArr, this, changeQuickRedirect, 2259211)) {
            this.asyncTasks.add(task);
        } else {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect, 2259211);
        }

    }
}
