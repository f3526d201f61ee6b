/*
 * Tracks fragments inside each activity as pages, using the same holder state machine, and reports
 * accepted changes to the dispatcher cast as PageMonitor. initialize() hooks this object to the
 * first fragment-lifecycle dispatcher the service loader finds and to activity callbacks. After
 * that, fragment events create or update records, and activity destruction is the only activity
 * callback that does any work. Records sit in a list per activity in a weakly keyed map, and every
 * lookup goes through findRecord, which also prunes records whose fragment target is gone.
 * Fragments are reported only as ENTER, EXIT or RE_ENTER, never as CREATE or DESTROY.
 */
package com.sankuai.meituan.feedbackblock.pagemonitor.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.android.common.metricx.helpers.PageTraceHelper;
import com.meituan.android.common.metricx.utils.Logger2;
import com.meituan.metrics.IMetricsFragmentLifecycleDispatcher;
import com.sankuai.meituan.feedbackblock.pagemonitor.PageMonitor;
import com.sankuai.meituan.feedbackblock.pagemonitor.PageUtils;
import com.sankuai.meituan.feedbackblock.pagemonitor.page.ObjectPage;
import com.sankuai.meituan.serviceloader.ServiceLoaderHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.WeakHashMap;

/**
 * 对Activity的Fragment页面生命周期进行管理
 */
public final class FragmentLifecycleMonitor
        implements Application.ActivityLifecycleCallbacks, IMetricsFragmentLifecycleDispatcher.FragmentLifecycleListener {

    @NonNull
    public final PageLifecycleListener dispatcher;
    /**
     * Each activity maps to its fragment records in insertion order. A list is created only when a
     * fragment is entered, so an absent list means nothing has entered since the activity's list
     * was last cleared.
     */
    public final WeakHashMap<Activity, List<FragmentRecord>> records = new WeakHashMap<>();

    public FragmentLifecycleMonitor(@NonNull PageLifecycleListener dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public final void onFragmentAttached(@NonNull Activity activity, @NonNull Object fragment) {
        // Events for a destroyed activity are dropped, so no record is made or changed after
        // onActivityDestroyed has cleared that activity's list.
        if (activity.isDestroyed()) {
            Logger2.debugFormat("PageMonitor", "FragmentLifecycleMonitor onFragmentHidden activity is destroyed, activity=", activity);
            return;
        }
        // This path only exits a fragment that is already tracked. It never creates a record, so
        // an unknown activity or fragment is only logged.
        List<FragmentRecord> fragmentRecords = records.get(activity);
        if (fragmentRecords == null) {
            Logger2.debugFormatted("PageMonitor", "FragmentLifecycleMonitor onFragmentHidden record not found, activity=%s, fragment=%s", activity, fragment);
            return;
        }
        FragmentRecord record = findRecord(fragmentRecords, fragment);
        if (record == null) {
            Logger2.debugFormatted("PageMonitor", "FragmentLifecycleMonitor onFragmentHidden record not found, activity=%s, fragment=%s", activity, fragment);
            return;
        }
        Logger2.debugFormat("PageMonitor", "FragmentLifecycleMonitor onFragmentHidden exit fragment, record=", record);
        // This succeeds from ENTER, RE_ENTER or CONTAINER_ENTER. A record already in EXIT sends
        // nothing.
        if (record.holder.tryTransition(LifecycleState.EXIT)) {
            ((PageMonitor) dispatcher).handlePageLifecycleEvent(record.holder.getState(), record.page);
        }
    }


    @Override
    public final void onFragmentDetached(@NonNull Activity activity, @NonNull Object fragment) {
        if (activity.isDestroyed()) {
            Logger2.debugFormat("PageMonitor", "FragmentLifecycleMonitor onFragmentShown activity is destroyed, activity=", activity);
            return;
        }
        // Unlike the exit path, this path creates the activity's list when it is missing, so the
        // fragment can be tracked even when it is the first one for this activity.
        List<FragmentRecord> fragmentRecords = records.get(activity);
        if (fragmentRecords == null) {
            fragmentRecords = new ArrayList<>();
            records.put(activity, fragmentRecords);
        }
        enterFragment(activity, fragment, fragmentRecords);
    }

    @Override
    public final void onFragmentResumed(@NonNull Activity activity, @Nullable Object fragment) {
        if (activity.isDestroyed()) {
            Logger2.debugFormat("PageMonitor", "FragmentLifecycleMonitor onFragmentSwitched activity is destroyed, activity=", activity);
            return;
        }
        // A null fragment means there is nothing to enter, and with no list there is nothing to
        // exit either, so only a non-null fragment leads to any work.
        List<FragmentRecord> fragmentRecords = records.get(activity);
        if (fragmentRecords == null) {
            if (fragment == null) {
                Logger2.debugFormat("PageMonitor", "FragmentLifecycleMonitor onFragmentSwitched ignore for no showing fragments, activity=", activity);
            } else {
                fragmentRecords = new ArrayList<>();
                records.put(activity, fragmentRecords);
                enterFragment(activity, fragment, fragmentRecords);
            }
            return;
        }
        // Stays null when fragment is null or enterFragment skipped it; in that case the loop
        // below exits every record in the list.
        FragmentRecord newRecord = null;
        if (fragment != null) {
            // Enters or re-enters the fragment first, then looks its record up again, since
            // enterFragment does not return it.
            enterFragment(activity, fragment, fragmentRecords);
            newRecord = findRecord(fragmentRecords, fragment);
        }
        // Every other fragment of the activity exits
        for (FragmentRecord record : fragmentRecords) {
            if (record == newRecord) {
                continue;
            }
            // Example: with records A in ENTER and B in EXIT, a resume of B moves B from EXIT to
            // RE_ENTER and skips it here. A moves to EXIT and is reported, so only B stays
            // entered.
            if (record.holder.tryTransition(LifecycleState.EXIT)) {
                Logger2.debugFormat("PageMonitor", "FragmentLifecycleMonitor onFragmentSwitched exit fragment, record=", record);
                ((PageMonitor) dispatcher).handlePageLifecycleEvent(record.holder.getState(), record.page);
            }
        }
    }

    /**
     * Finds the record of the fragment, dropping records whose fragment is gone.
     */
    @Nullable
    public final FragmentRecord findRecord(@NonNull List<FragmentRecord> fragmentRecords, @NonNull Object fragment) {
        // Uses an explicit iterator so dead records can be removed during the scan. Matching is by
        // reference, and the scan returns early, so a dead record after the match stays until a
        // later call reaches it.
        Iterator<FragmentRecord> iterator = fragmentRecords.iterator();
        while (iterator.hasNext()) {
            FragmentRecord next = iterator.next();
            Object thisFragment = next.page.getTarget();
            if (thisFragment == null) {
                // A dead record still counted as entered gets one last EXIT report before removal.
                // Its holder is left unchanged, since the record is dropped right after.
                if (next.holder.getState().isEntered()) {
                    ((PageMonitor) dispatcher).handlePageLifecycleEvent(LifecycleState.EXIT, next.page);
                }
                iterator.remove();
            } else if (thisFragment == fragment) {
                return next;
            }
        }
        return null;
    }

    public final void initialize() {
        // Only the first dispatcher in the returned list is used. If none is found, neither
        // callback is registered and this monitor receives no events.
        List<IMetricsFragmentLifecycleDispatcher> dispatchers = ServiceLoaderHelper.createAll(IMetricsFragmentLifecycleDispatcher.class,
                "metrics_fragment_lifecycle_dispatcher");
        if (dispatchers == null || dispatchers.isEmpty()) {
            Logger2.debug("PageMonitor", "FragmentLifecycleMonitor initialize dispatcher not found");
            return;
        }
        IMetricsFragmentLifecycleDispatcher dispatcher = dispatchers.get(0);
        if (dispatcher != null) {
            // Activity callbacks are registered together with the fragment listener, so
            // onActivityDestroyed can clear the per-activity lists.
            PageTraceHelper.getInstance().registerActivityLifecycleCallbacks(this);
            dispatcher.addFragmentListener(this);
        } else {
            Logger2.debug("PageMonitor", "FragmentLifecycleMonitor initialize dispatcher not found");
        }
    }

    public final void enterFragment(@NonNull Activity activity, @NonNull Object fragment, @NonNull List<FragmentRecord> list) {
        boolean changed;
        // An existing record is re-entered, not replaced. A new record starts directly in ENTER.
        FragmentRecord record = findRecord(list, fragment);
        if (record == null) {
            final Pair<Integer, String> pageInfo = PageUtils.getPageInfo(fragment);
            // Pages whose tech-stack value is 2 get no record, so later events for that fragment
            // find nothing and are only logged.
            if (pageInfo.first == 2) {
                Logger2.debugFormatted("PageMonitor", "FragmentLifecycleMonitor onFragmentEnter ignore MSC fragment, fragment=%s, pageId=%s", fragment, pageInfo.second);
                return;
            }
            record = new FragmentRecord(new ObjectPage(activity, pageInfo.second, pageInfo.first, fragment), new LifecycleHolder(LifecycleState.ENTER));
            list.add(record);
            changed = true;
        } else {
            // RE_ENTER is accepted only from EXIT. A fragment already in ENTER or RE_ENTER that is
            // entered again gives changed=false and sends no event.
            changed = record.holder.tryTransition(LifecycleState.RE_ENTER);
        }
        Logger2.debugFormatted("PageMonitor", "FragmentLifecycleMonitor onFragmentEnter, stateChange=%b, record=%s", changed, record);
        if (changed) {
            ((PageMonitor) dispatcher).handlePageLifecycleEvent(record.holder.getState(), record.page);
        }
    }

    @Override
    public final void onActivityDestroyed(@NonNull Activity activity) {
        // Every fragment of the destroyed activity that is still entered is reported as EXIT.
        // Records already in EXIT send nothing, and the whole list is dropped either way.
        List<FragmentRecord> fragmentRecords = records.remove(activity);
        if (fragmentRecords == null) {
            return;
        }
        for (FragmentRecord record : fragmentRecords) {
            if (record.holder.tryTransition(LifecycleState.EXIT)) {
                Logger2.debugFormat("PageMonitor", "FragmentLifecycleMonitor onActivityDestroyed exit fragment, record=", record);
                ((PageMonitor) dispatcher).handlePageLifecycleEvent(record.holder.getState(), record.page);
            }
        }
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public final void onActivityStarted(Activity activity) {
    }

    @Override
    public final void onActivityResumed(Activity activity) {
    }

    @Override
    public final void onActivityPaused(Activity activity) {
    }

    @Override
    public final void onActivityStopped(Activity activity) {

    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    /**
     * Pairs a fragment's page with its state holder. The page's target is the fragment object that
     * findRecord matches against.
     */
    public static final class FragmentRecord {
        @NonNull
        public final LifecycleHolder holder;
        @NonNull
        public ObjectPage page;

        public FragmentRecord(@NonNull ObjectPage page, @NonNull LifecycleHolder holder) {
            this.page = page;
            this.holder = holder;
        }
    }
}
