/*
 * Fetches A/B test assignments for this device from two endpoints and saves the matching ones
 * through the inherited storageDevice. loadABTestData starts both requests one after the other,
 * and neither depends on the other's result. Both send the device UUID, and the first also sends
 * the platform, a group label and the located city id. Each subscriber treats a null response or
 * non-zero code as an error that is only logged, and passes non-empty task lists to a filter. Both
 * filters store testKey against strategyKey, so the two responses write to the same storage.
 */
package com.meituan.retail.c.android.init.abtest;

import android.content.Context;

import com.meituan.retail.c.android.api.ABTestService;
import com.meituan.retail.c.android.api.IABTestService;
import com.meituan.retail.core.android.base.uuid.UuidProvider;
import com.meituan.retail.c.android.init.abtest.model.ABTestResponse;
import com.meituan.retail.c.android.init.abtest.model.ABTestTask;
import com.meituan.retail.c.android.model.abtest.AbTestItem;
import com.meituan.retail.c.android.model.abtest.AbTestResponse;
import com.meituan.retail.c.android.model.abtest.AbTestStrategy;
import com.meituan.retail.core.android.network.Networks;
import com.meituan.retail.common.android.utils.CollectionUtils;
import com.meituan.retail.common.android.utils.LogUtils3;
import com.meituan.retail.elephant.initimpl.app.AppInitManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.List;

import rx.Subscriber;

public final class ABTestLoader extends AbTestStrategy {
    /**
     * Static redirect hook read by each PatchProxy guard below; when the guard matches,
     * accessDispatch runs instead of the body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;


    @Override
    public final void loadABTestData(Context context) {
        Object[] objArr = {context};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 6871926)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 6871926);
        } else {
            ((ABTestService) Networks.getAbTestService()).getAllStrategys("android", "group", UuidProvider.getUuid(), String.valueOf(AppInitManager.getInstance().getLocateCityId())).subscribe(new Subscriber<ABTestResponse>() {

                @Override
                public final void onCompleted() {
                }

                @Override
                public final void onError(Throwable th) {
                    LogUtils3.logInfo("ABTest", "request error:" + th.getMessage());
                }

                @Override
                public final void onNext(ABTestResponse aBTestResponse) {
                    // A null response or any non-zero statusCode is turned into an error that only
                    // reaches the log. A success with a null body or an empty task list stores
                    // nothing.
                    if (aBTestResponse == null || aBTestResponse.statusCode != 0) {
                        onError(new Exception("request failed"));
                    } else if (aBTestResponse.body != null && !CollectionUtils.isEmpty(aBTestResponse.body.tasks)) {
                        ABTestLoader.this.storeGroupTasks(aBTestResponse.body.tasks);
                    }
                }
            });
            Networks.getService(IABTestService.class).getABTestStrategy(UuidProvider.getUuid()).subscribe(new Subscriber<AbTestResponse>() {

                @Override
                public final void onCompleted() {
                }

                @Override
                public final void onError(Throwable th) {
                    LogUtils3.logInfo("ABTest", "request error:" + th.getMessage());
                }

                @Override
                public final void onNext(AbTestResponse abTestResponse) {
                    // Same rules as the first request, but this response type carries its status
                    // in code and its payload in data.
                    if (abTestResponse == null || abTestResponse.code != 0) {
                        onError(new Exception("request failed"));
                    } else if (abTestResponse.data != null && !CollectionUtils.isEmpty(abTestResponse.data.tasks)) {
                        ABTestLoader.this.storeStrategyItems(abTestResponse.data.tasks);
                    }
                }
            });
        }
    }

    // Stores only tasks whose test key carries the group prefix.
    private void storeGroupTasks(List<ABTestTask> tasks) {
        Object[] objArr = {tasks};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 7830978)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 7830978);
        } else {
            // onNext only calls this after CollectionUtils.isEmpty reports the list as non-empty.
            for (ABTestTask task : tasks) {
                String testKey = task.testKey;
                // A null key is skipped as well as a key without the prefix. For example, a key
                // starting with the prefix is stored, and every other key is ignored.
                if (testKey == null || !testKey.startsWith("ab_group_maicai_")) {
                    continue;
                }
                // strategyKey is passed on unchecked, so a null strategy reaches storageDevice as
                // it is.
                storageDevice(task.testKey, task.strategyKey);
            }
        }
    }

    // Stores only items whose test key carries the group prefix.
    private void storeStrategyItems(List<AbTestItem> items) {
        Object[] objArr = {items};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect2, 7899393)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect2, 7899393);
        } else {
            for (AbTestItem item : items) {
                String testKey = item.testKey;
                // Same filter as storeGroupTasks, applied to the second endpoint's item type, so
                // both sources write under the same prefix.
                if (testKey == null || !testKey.startsWith("ab_group_maicai_")) {
                    continue;
                }
                storageDevice(item.testKey, item.strategyKey);
            }
        }
    }

}
