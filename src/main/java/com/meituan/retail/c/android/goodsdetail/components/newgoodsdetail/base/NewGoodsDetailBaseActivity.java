/*
 * Wraps a subclass's content layout in a StatusFrameLayout that can switch between loading,
 * content, network-error and empty views, reports fixed page-tracking values, and limits how many
 * of these pages stay open at once. Each instance puts a weak reference to itself into the shared
 * static activityQueue during onCreate and removes it in onDestroy. Registration prunes dead or
 * finishing entries and finishes the oldest page when more than three remain. setContentView must
 * run before showLoading, showContent, showRequestError or showEmptyView, because only
 * setContentView assigns statusLayout. Most methods first route through PatchProxy and skip their
 * normal body when it reports support.
 */
package com.meituan.retail.c.android.goodsdetail.components.newgoodsdetail.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.meituan.retail.c.android.goodsdetail.R;
import com.meituan.retail.c.android.network.NetworkResponse;
import com.meituan.retail.c.android.ui.base.BaseActivity;
import com.meituan.retail.android.widget.statuslayout.OnRetryListener;
import com.meituan.retail.android.widget.statuslayout.OnStatusActionListener;
import com.meituan.retail.android.widget.statuslayout.StatusFrameLayout;
import com.meituan.retail.android.widget.statuslayout.StatusLayoutBuilder;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;

public class NewGoodsDetailBaseActivity extends BaseActivity implements com.dianping.judas.interfaces.PageInfoProvider, OnRetryListener, OnStatusActionListener {
    /**
     * Shared by all instances in the process, oldest registration at the head. Entries are weak so
     * a queued page can still be garbage-collected.
     */
    public static Queue<WeakReference<Activity>> activityQueue;
    public static ChangeQuickRedirect patchRedirect;
    /**
     * The exact reference this instance queued. WeakReference compares by identity, so
     * unregisterActivity must use this object; a new WeakReference to the same activity would
     * never match.
     */
    private WeakReference<Activity> activityRef;
    /**
     * Root wrapper assigned by setContentView; null until then.
     */
    private StatusFrameLayout statusLayout;

    public NewGoodsDetailBaseActivity() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "ea9264295384f7c7878c7511a1e36414", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "ea9264295384f7c7878c7511a1e36414", new Class[0], Void.TYPE);
        }
    }

    @Override
    public String getPageCidCompat() {
        // Returns the dispatched String when PatchProxy reports support, otherwise the fixed value
        // from getPageCid.
        return PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "8acb23848af4fcdd2bda9d06573357c6", 4611686018427387904L, new Class[0], String.class) ? (String) PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "8acb23848af4fcdd2bda9d06573357c6", new Class[0], String.class) : getPageCid();
    }

    @NonNull
    @Override
    public String getPageCid() {
        return "c_zx3dzen";
    }

    @Override
    public boolean isTrackingEnabled() {
        return true;
    }

    @Override
    public String getPageName() {
        return "goodsDetail";
    }

    @Override
    public boolean shouldAutoTrack() {
        return true;
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        if (PatchProxy.isSupport(new Object[]{bundle}, this, patchRedirect, false, "7d54380d98155703fa993eb7e3903ee8", 4611686018427387904L, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{bundle}, this, patchRedirect, false, "7d54380d98155703fa993eb7e3903ee8", new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        super.onCreate(bundle);
        // Registering here can finish an older page before this one has shown anything.
        registerActivity();
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "efe751cd4d9d30c518bc6191af217158", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "efe751cd4d9d30c518bc6191af217158", new Class[0], Void.TYPE);
            return;
        }
        super.onDestroy();
        // A page that registerActivity already dropped, either by pruning or by polling it as the
        // oldest, is simply not found here, so nothing is removed or logged.
        unregisterActivity();
    }

    private void registerActivity() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "b868ccf007a3a1a4451ae8373e2a22b4", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "b868ccf007a3a1a4451ae8373e2a22b4", new Class[0], Void.TYPE);
            return;
        }
        // activityRef is stored before it is offered so that unregisterActivity can later remove
        // this same object.
        this.activityRef = new WeakReference<>(this);
        activityQueue.offer(this.activityRef);
        // Drop references to activities that are gone or finishing.
        Iterator<WeakReference<Activity>> it = activityQueue.iterator();
        while (it.hasNext()) {
            WeakReference<Activity> next = it.next();
            if (next == null) {
                it.remove();
            } else {
                Activity activity = next.get();
                // isFinishing also drops pages that were told to finish but are not yet destroyed,
                // so they stop counting toward the limit.
                if (activity == null || activity.isFinishing()) {
                    it.remove();
                }
            }
        }
        // Keep at most three pages open; finish the oldest one.
        if (activityQueue.size() > 3) {
            // Example: with three live pages queued, a fourth registration makes the size 4, so
            // the head (the earliest page) is polled and finished, leaving three. Only one page is
            // removed per call, and the new page sits at the tail, so it is not the one closed.
            Activity oldest = activityQueue.poll().get();
            // The referent is checked again because it may have been collected or started
            // finishing since the pruning loop ran.
            if (oldest != null && !oldest.isFinishing()) {
                oldest.finish();
            }
        }
    }

    private void unregisterActivity() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "db4496d1a88fa3a2366998f9226f0723", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "db4496d1a88fa3a2366998f9226f0723", new Class[0], Void.TYPE);
            return;
        }
        try {
            // Both contains and remove compare by reference. The try/catch keeps any exception
            // from the queue out of onDestroy and prints it instead.
            if (activityQueue.contains(this.activityRef)) {
                activityQueue.remove(this.activityRef);
                Log.i("NewGoodsDetailBaseAct", "activityQueue  remove");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        if (PatchProxy.isSupport(new Object[]{new Integer(layoutResID)}, this, patchRedirect, false, "ccc8bcc7efe27322aa0d41ea70dbda83", 4611686018427387904L, new Class[]{Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(layoutResID)}, this, patchRedirect, false, "ccc8bcc7efe27322aa0d41ea70dbda83", new Class[]{Integer.TYPE}, Void.TYPE);
            return;
        }
        // The given layout id goes into the status wrapper, and the wrapper, not the layout
        // itself, becomes the activity's root view.
        this.statusLayout = createStatusLayout(layoutResID);
        super.setContentView(this.statusLayout);
    }

    private StatusFrameLayout createStatusLayout(@LayoutRes int layoutResID) {
        if (PatchProxy.isSupport(new Object[]{new Integer(layoutResID)}, this, patchRedirect, false, "e15827ba95686f16bf04b871a8f7183b", 4611686018427387904L, new Class[]{Integer.TYPE}, StatusFrameLayout.class)) {
            return (StatusFrameLayout) PatchProxy.accessDispatch(new Object[]{new Integer(layoutResID)}, this, patchRedirect, false, "e15827ba95686f16bf04b871a8f7183b", new Class[]{Integer.TYPE}, StatusFrameLayout.class);
        }
        StatusFrameLayout statusFrameLayout = new StatusFrameLayout(this);
        // -1 is ViewGroup.LayoutParams.MATCH_PARENT, so the wrapper fills the window in both
        // directions.
        statusFrameLayout.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        // One layout serves as both the loading view and the loading container. The tips, retry
        // and back view ids are given with the network-error layout, and this activity is passed
        // as both the action listener and the retry listener.
        statusFrameLayout.setStatusLayoutConfig(StatusLayoutBuilder.create(this).setContentLayout(layoutResID).setLoadingLayout(R.layout.view_loading).setLoadingContainer(R.layout.view_loading).setNetworkErrorLayout(R.layout.include_net_request_failed_goods_detail).setErrorTipsView(R.id.tv_tips).setRetryView(R.id.btn_net_request_retry).setBackView(R.id.iv_error_go_back).setActionListener((OnStatusActionListener) this).setRetryListener((OnRetryListener) this).build());
        return statusFrameLayout;
    }

    /**
     * Empty here, so a retry from the error view does nothing unless a subclass overrides this.
     */
    @Override
    public void onRetry(View view) {
    }

    @Override
    @CallSuper
    public void exitPage() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "3d8369c7db2c31784e5cb028dd344c71", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "3d8369c7db2c31784e5cb028dd344c71", new Class[0], Void.TYPE);
        } else {
            finish();
        }
    }

    static {
        if (PatchProxy.isSupport(new Object[0], null, patchRedirect, true, "8ab93a2f9168a3a1668c8a3d58821968", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], null, patchRedirect, true, "8ab93a2f9168a3a1668c8a3d58821968", new Class[0], Void.TYPE);
        } else {
            // Created once when the class loads; when PatchProxy reports support, the dispatched
            // call runs in place of this assignment.
            activityQueue = new LinkedList<>();
        }
    }

    public void showLoading() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "156e61116374731b702d90d620e8a481", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "156e61116374731b702d90d620e8a481", new Class[0], Void.TYPE);
        } else {
            this.statusLayout.showLoading();
        }
    }

    public void showContent() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "da8152e5e063ac2b2ea7171c529fe2d8", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "da8152e5e063ac2b2ea7171c529fe2d8", new Class[0], Void.TYPE);
        } else {
            // Only showContent and showRequestError call the inherited onPageStatusChanged; the
            // loading and empty switches do not.
            this.statusLayout.showContent();
            onPageStatusChanged();
        }
    }

    public void showRequestError(@NonNull NetworkResponse networkResponse) {
        if (PatchProxy.isSupport(new Object[]{networkResponse}, this, patchRedirect, false, "938fa5b7c5a65e8d3e5bf2837120fc00", 4611686018427387904L, new Class[]{NetworkResponse.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{networkResponse}, this, patchRedirect, false, "938fa5b7c5a65e8d3e5bf2837120fc00", new Class[]{NetworkResponse.class}, Void.TYPE);
        } else {
            // The response object is handed to the status layout as it is; this method does not
            // inspect it.
            this.statusLayout.showResponseError(networkResponse);
            onPageStatusChanged();
        }
    }

    public void showEmptyView() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "de510c4deea2945530f8fd5c5d2cf730", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "de510c4deea2945530f8fd5c5d2cf730", new Class[0], Void.TYPE);
        } else {
            this.statusLayout.showEmpty();
        }
    }
}
