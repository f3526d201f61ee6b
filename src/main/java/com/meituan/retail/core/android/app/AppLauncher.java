/*
 * Queues the app's start-up work with the AuroraManager singleton and sets the shared providers
 * held by AppInitManager and AppInitializer. initApplication registers a few providers and calls
 * four initializers directly. initLaunchTasks repeats those registrations with more providers,
 * then enqueues tasks in a fixed order: a fixed list, an optional dev tool task, the three
 * LaunchTaskRegistry lists, more fixed tasks, and finally a HomeLoadCallback listener. Tasks reach
 * AuroraManager through addTask, addTaskWithPriority, addRetailTask or, for registry network
 * tasks, a direct AuroraManager.addTask call. Each method first offers its call to PatchProxy with
 * the static changeQuickRedirect and skips its own body when PatchProxy takes it.
 */
package com.meituan.retail.core.android.app;

import androidx.annotation.NonNull;

import com.meituan.android.aurora.AuroraManager;
import com.meituan.retail.android.aurora.AuroraTaskBase;
import com.meituan.retail.android.aurora.AuroraTaskFactory;
import com.meituan.retail.app.android.init.AppIconProvider;
import com.meituan.retail.app.android.init.AppInfo;
import com.meituan.retail.app.android.init.NetworkConfig;
import com.meituan.retail.app.android.init.ShareConfig;
import com.meituan.retail.app.android.init.WebInitConfig;
import com.meituan.retail.c.android.init.abtest.ABTestLoader;
import com.meituan.retail.core.android.init.account.AccountInitializer;
import com.meituan.retail.core.android.init.account.AccountModule;
import com.meituan.retail.c.android.init.ddd.DddInitializer;
import com.meituan.retail.c.android.init.msc.MscInitializer;
import com.meituan.retail.c.android.init.msc.MsiInitializer;
import com.meituan.retail.shell.android.init.router.RouterInitializer;
import com.meituan.retail.core.android.launchtask.main.io.ArchLaunchTask;
import com.meituan.retail.core.android.launchtask.main.io.BadgeLaunchTask;
import com.meituan.retail.core.android.launchtask.main.io.CronetTask;
import com.meituan.retail.core.android.launchtask.main.io.DynLoaderLaunchTask;
import com.meituan.retail.core.android.launchtask.main.io.FixSystemCrashTask;
import com.meituan.retail.core.android.launchtask.main.io.HomeReadyTask;
import com.meituan.retail.core.android.launchtask.main.io.LoganTask;
import com.meituan.retail.core.android.launchtask.main.io.MonitorPoiTask;
import com.meituan.retail.core.android.launchtask.main.io.NetworkTask;
import com.meituan.retail.core.android.launchtask.main.io.NvLinkerTask;
import com.meituan.retail.core.android.launchtask.main.io.PaladinTask;
import com.meituan.retail.core.android.launchtask.main.io.SntpClockTask;
import com.meituan.retail.core.android.launchtask.main.io.WalletAsyncTask;
import com.meituan.retail.app.android.launchtask.main.io.metrics.BabelTask;
import com.meituan.retail.app.android.launchtask.main.io.metrics.FfpTask;
import com.meituan.retail.app.android.launchtask.main.io.metrics.MetricsInitTask;
import com.meituan.retail.c.android.launchtask.main.io.privacy.PrivacySettingTask;
import com.meituan.retail.c.android.launchtask.main.io.safety.DeviceFingerprintTask;
import com.meituan.retail.c.android.launchtask.main.io.safety.MtGuardTask;
import com.meituan.retail.c.android.launchtask.main.io.splash.SplashPreloader;
import com.meituan.retail.c.android.launchtask.main.io.statistics.StatisticsLaunchTask;
import com.meituan.retail.android.launchtask.main.ui.CrashReporterTask;
import com.meituan.retail.android.launchtask.main.ui.HornTask;
import com.meituan.retail.android.launchtask.main.ui.ImInitTask;
import com.meituan.retail.android.launchtask.main.ui.PayInitTask;
import com.meituan.retail.android.launchtask.main.ui.SharkInitTask;
import com.meituan.retail.core.android.launchtask.main.ui.hotfix.RobustLaunchTask;
import com.meituan.retail.core.android.launchtask.main.ui.push.PushLaunchTask;
import com.meituan.retail.core.android.launchtask.main.ui.web.WebLaunchTask;
import com.meituan.retail.core.android.launchtask.main.wallet.EhCoreLaunchTask;
import com.meituan.retail.android.plugin.MainPageLifecycle;
import com.meituan.retail.common.android.utils.CollectionUtils;
import com.meituan.retail.common.android.utils.DevReflexUtils;
import com.meituan.retail.elephant.AppInitializer;
import com.meituan.retail.elephant.aurora.AbsRetailTask;
import com.meituan.retail.elephant.initimpl.LaunchTaskRegistry;
import com.meituan.retail.elephant.initimpl.app.AppInitManager;
import com.meituan.retail.elephant.initimpl.network.NetworkInitTask;
import com.meituan.retail.elephant.launchtask.main.io.KnbCommonInitTask;
import com.meituan.retail.elephant.web.WebDelegator;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public final class AppLauncher {
    /**
     * Static hook read at the start of every method here; each method hands PatchProxy its own
     * argument array and id, and its body runs only when PatchProxy.isSupport is false.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Unwraps the task with getAdapter and uses AuroraManager.addTask with a fixed -1; the -1 is
     * also put in args so PatchProxy sees the same two values the body would use.
     */
    public final void addTask(@NonNull AuroraTaskBase auroraTaskBase) {
        Object[] args = {auroraTaskBase, new Integer(-1)};
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.isSupport(args, this, redirect, 4193649)) {
            PatchProxy.accessDispatch(args, this, redirect, 4193649);
        } else {
            AuroraManager.getInstance().addTask(auroraTaskBase.getAdapter(), -1);
        }
    }

    /**
     * Same as addTask but passes the caller's priority through unchanged and uses
     * AuroraManager.addTaskWithPriority instead of AuroraManager.addTask.
     */
    public final void addTaskWithPriority(@NonNull AuroraTaskBase auroraTaskBase, int priority) {
        Object[] args = {auroraTaskBase, new Integer(priority)};
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.isSupport(args, this, redirect, 16768511)) {
            PatchProxy.accessDispatch(args, this, redirect, 16768511);
        } else {
            AuroraManager.getInstance().addTaskWithPriority(auroraTaskBase.getAdapter(), priority);
        }
    }

    /**
     * An AbsRetailTask is first wrapped by AuroraTaskFactory.wrap to get an adapter, and its
     * priority comes from its own getBusinessTaskOpportunity rather than from the caller.
     */
    public final void addRetailTask(@NonNull AbsRetailTask absRetailTask) {
        Object[] args = {absRetailTask};
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.isSupport(args, this, redirect, 12891933)) {
            PatchProxy.accessDispatch(args, this, redirect, 12891933);
        } else {
            AuroraManager.getInstance().addTaskWithPriority(AuroraTaskFactory.wrap(absRetailTask).getAdapter(), absRetailTask.getBusinessTaskOpportunity());
        }
    }

    /**
     * Unlike initLaunchTasks, the router, network, web and KNB initializers are not queued with
     * AuroraManager here but have init called on them directly, after the account manager and the
     * three AppInitializer providers are set.
     */
    public final void initApplication(RetailApplication retailApplication) {
        Object[] args = {retailApplication};
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.isSupport(args, this, redirect, 6363658)) {
            PatchProxy.accessDispatch(args, this, redirect, 6363658);
            // The explicit return is needed because the setup below is not inside an else branch.
            return;
        }
        AppInitManager.getInstance().setAccountManager(AccountInitializer.getInstance());
        AppInitializer.getInstance().setHeaderProvider(new NetworkConfig());
        AppInitializer.getInstance().registerWhiteSet(new AppInfo());
        AppInitializer.getInstance().registerWebContainer(new WebInitConfig());
        new RouterInitializer().init(retailApplication);
        new NetworkInitTask().init(retailApplication);
        new WebLaunchTask().init(retailApplication);
        new KnbCommonInitTask().init(retailApplication);
    }

    public final void initLaunchTasks() {
        Object[] args = new Object[0];
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (PatchProxy.isSupport(args, this, redirect, 12755365)) {
            PatchProxy.accessDispatch(args, this, redirect, 12755365);
            return;
        }
        // The setup block has its own PatchProxy id, so it can be taken over separately from the
        // queueing below. It repeats the four registrations from initApplication and adds the AB
        // test loader, channel info, plugin and client info.
        Object[] setupArgs = new Object[0];
        ChangeQuickRedirect setupRedirect = changeQuickRedirect;
        if (PatchProxy.isSupport(setupArgs, this, setupRedirect, 12278578)) {
            PatchProxy.accessDispatch(setupArgs, this, setupRedirect, 12278578);
        } else {
            AppInitManager.getInstance().setAccountManager(AccountInitializer.getInstance());
            Objects.requireNonNull(AppInitManager.getInstance());
            AppInitManager.getInstance().setAbTest(new ABTestLoader());
            AppInitManager.getInstance().setChannelInfo(new AppIconProvider());
            AppInitManager.getInstance().setPlugin(MainPageLifecycle.getInstance());
            AppInitializer.getInstance().setHeaderProvider(new NetworkConfig());
            AppInitializer.getInstance().setClientInfo(new ShareConfig());
            AppInitializer.getInstance().registerWhiteSet(new AppInfo());
            AppInitializer.getInstance().registerWebContainer(new WebInitConfig());
        }
        // Order of the calls below is the order tasks are handed to AuroraManager. addTask goes to
        // AuroraManager.addTask with -1, while addTaskWithPriority goes to
        // AuroraManager.addTaskWithPriority, so the choice between them is kept as written for
        // each task.
        addTask(new HornTask());
        addTaskWithPriority(new MetricsInitTask(), -1);
        addTaskWithPriority(new BabelTask(), -1);
        addTask(new FfpTask());
        addTask(new MtGuardTask());
        addTask(new SharkInitTask());
        addTaskWithPriority(new RobustLaunchTask(), -1);
        // The dev tool task is queued only when AppInitManager reports a login. It is created by
        // reflection and may be null, which is skipped, and it is cast to AbsRetailTask, so any
        // other type would throw ClassCastException.
        if (AppInitManager.getInstance().isLoggedIn()) {
            Object[] devToolArgs = new Object[0];
            ChangeQuickRedirect devToolRedirect = changeQuickRedirect;
            if (PatchProxy.isSupport(devToolArgs, this, devToolRedirect, 12616535)) {
                PatchProxy.accessDispatch(devToolArgs, this, devToolRedirect, 12616535);
            } else {
                Object devToolCreator = DevReflexUtils.createDevToolCreator();
                if (devToolCreator != null) {
                    addRetailTask((AbsRetailTask) devToolCreator);
                }
            }
        }
        addTaskWithPriority(new CrashReporterTask(), -1);
        addTaskWithPriority(new MsiInitializer(), -1);
        addTaskWithPriority(new MscInitializer(), -1);
        addTaskWithPriority(new DddInitializer(), -1);
        addTaskWithPriority(new DynLoaderLaunchTask(), -1);
        addTaskWithPriority(new CronetTask(), -1);
        addTaskWithPriority(new NvLinkerTask(), -1);
        addTaskWithPriority(new StatisticsLaunchTask(), -1);
        addTaskWithPriority(new SntpClockTask(), -1);
        addTaskWithPriority(new PaladinTask(), -1);
        addTaskWithPriority(new ImInitTask(), -1);
        // RouterInitializer is queued here as a retail task, using its own business opportunity as
        // the priority, whereas initApplication calls its init directly.
        addRetailTask(new RouterInitializer());
        // A new registry is built on each call, and registerTasks runs before the three getters
        // read its lists.
        LaunchTaskRegistry launchTaskRegistry = new LaunchTaskRegistry();
        launchTaskRegistry.registerTasks();
        List<AbsRetailTask> networkTasks = launchTaskRegistry.getNetworkTasks();
        List<AbsRetailTask> asyncTasks = launchTaskRegistry.getAsyncTasks();
        List<AbsRetailTask> syncTasks = launchTaskRegistry.getSyncTasks();
        // The lists are enqueued network first, then async, then sync. An empty list is skipped
        // and null elements are ignored. Network tasks differ from the other two lists: they go to
        // AuroraManager.addTask, not addTaskWithPriority, and each passes the task's business
        // opportunity and is offered to PatchProxy under its own id.
        if (!CollectionUtils.isEmpty(networkTasks)) {
            Iterator<AbsRetailTask> networkIterator = networkTasks.iterator();
            while (networkIterator.hasNext()) {
                AbsRetailTask task = networkIterator.next();
                if (task != null) {
                    Object[] taskArgs = {task};
                    ChangeQuickRedirect taskRedirect = changeQuickRedirect;
                    if (PatchProxy.isSupport(taskArgs, this, taskRedirect, 6424657)) {
                        PatchProxy.accessDispatch(taskArgs, this, taskRedirect, 6424657);
                    } else {
                        AuroraManager.getInstance().addTask(AuroraTaskFactory.wrap(task).getAdapter(), task.getBusinessTaskOpportunity());
                    }
                }
            }
        }
        // Async and sync tasks both go through addRetailTask, so each is wrapped and queued with
        // its own business opportunity as priority.
        if (!CollectionUtils.isEmpty(asyncTasks)) {
            Iterator<AbsRetailTask> asyncIterator = asyncTasks.iterator();
            while (asyncIterator.hasNext()) {
                AbsRetailTask task = asyncIterator.next();
                if (task != null) {
                    addRetailTask(task);
                }
            }
        }
        if (!CollectionUtils.isEmpty(syncTasks)) {
            Iterator<AbsRetailTask> syncIterator = syncTasks.iterator();
            while (syncIterator.hasNext()) {
                AbsRetailTask task = syncIterator.next();
                if (task != null) {
                    addRetailTask(task);
                }
            }
        }
        addTaskWithPriority(new NetworkTask(), -1);
        addTaskWithPriority(new DeviceFingerprintTask(), -1);
        addTask(new PushLaunchTask());
        // WebLaunchTask is queued only when WebDelegator already has an app delegate; otherwise it
        // is not added at all in this method.
        if (WebDelegator.getInstance().hasAppDelegate()) {
            addTaskWithPriority(new WebLaunchTask(), -1);
        }
        addTaskWithPriority(new SplashPreloader(), -1);
        addTaskWithPriority(new ArchLaunchTask(), -1);
        addTaskWithPriority(new FixSystemCrashTask(), -1);
        addTaskWithPriority(new MonitorPoiTask(), -1);
        addTaskWithPriority(new HomeReadyTask(), -1);
        addTask(new AccountModule());
        // PrivacySettingTask is the only task in this method given a priority other than -1 by the
        // caller; retail tasks take theirs from getBusinessTaskOpportunity.
        addTaskWithPriority(new PrivacySettingTask(), 4);
        addTaskWithPriority(new LoganTask(), -1);
        addTaskWithPriority(new BadgeLaunchTask(), -1);
        addTaskWithPriority(new EhCoreLaunchTask(), -1);
        addTaskWithPriority(new PayInitTask(), -1);
        addTaskWithPriority(new WalletAsyncTask(), -1);
        addTaskWithPriority(new AppLaunchTask(), -1);
        // Added after every task is queued. HomeLoadCallback's onShow posts HomeLoadFinishedTask
        // 5000 ms later, and that task calls AuroraManager.trigger with 2. A second call to
        // initLaunchTasks would queue every task again and add a second listener; nothing here
        // stops that.
        ActivityTracker.getInstance().addListener(new HomeLoadCallback());
    }
}
