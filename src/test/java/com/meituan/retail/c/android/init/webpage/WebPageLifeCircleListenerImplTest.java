/*
 * Drives WebPageLifeCircleListenerImpl through a web page's create, view-created and destroy steps
 * on a set-up activity, sending the page's broadcasts in between. Each broadcast is followed by
 * idling the main looper, because Robolectric delivers to registered receivers only when that
 * looper runs. A cart-data broadcast is expected to set the count read with getCount(2). A
 * cart-animation broadcast is expected to add one view with a background to the decor view. Once
 * onDestroy has nulled the receiver, the count must not change again.
 */
package com.meituan.retail.c.android.init.webpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.retail.c.android.mrn.bridges.MrnCartBridge;
import com.meituan.retail.core.android.app.AppConfig;
import com.meituan.retail.core.android.init.account.AccountInitializer;
import com.meituan.retail.elephant.initimpl.app.AppInitManager;
import com.sankuai.meituan.android.knb.MaicaiWebCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * The web page listener registers its receiver when the page's view is made: the page's cart
 * count is stored for the badges, and the page's cart animation puts a badge over the window;
 * once the page is destroyed the receiver is gone.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPageLifeCircleListenerImplTest {

    @Test
    public void receiverTakesThePagesCartCountAndAnimationUntilDestroyed() {
        // Shared singletons read by the compat and the listener; the account manager is set back
        // to null at the end of the test.
        AppConfig.getInstance().init(RuntimeEnvironment.getApplication(), "main");
        MSCEnvHelper.setContext(RuntimeEnvironment.getApplication());
        AppInitManager.getInstance().setAccountManager(AccountInitializer.getInstance());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MaicaiWebCompat compat = new MaicaiWebCompat();
        // The compat is created and its view inflated first, because the listener's onViewCreated
        // takes that root view and registers the receiver.
        compat.onCreate(activity, new Bundle());
        View rootView = compat.onCreateView(LayoutInflater.from(activity), null);
        WebPageLifeCircleListenerImpl listener = new WebPageLifeCircleListenerImpl(activity.getApplicationContext());
        listener.onCreate(null, compat);
        listener.onViewCreated(rootView, null, compat);

        // The data extra is a JSON string; with count 7 in it, getCount(2) is then expected to
        // return 7.
        activity.sendBroadcast(new Intent("MALL_FE_C:UpdateShoppingCartData").putExtra("data", "{\"count\":7}"));
        ShadowLooper.idleMainLooper();
        assertEquals(7, MrnCartBridge.getInstance().getCount(2));

        assertNotNull(compat.getWebView());
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        List<View> added = new ArrayList<>();
        // Recording the decor view's new children isolates the single badge view that the
        // animation broadcast adds.
        decor.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                added.add(child);
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
        // The check only needs the badge view added and given a background, not the 5000 ms
        // animation finished, so one looper idle is enough.
        activity.sendBroadcast(new Intent("MALL_FE_C:ShowShoppingCartAnimation")
                .putExtra("data", "{\"fromX\":10,\"fromY\":100,\"toX\":300,\"toY\":600,\"duration\":5000}"));
        ShadowLooper.idleMainLooper();
        assertEquals(1, added.size());
        assertNotNull(added.get(0).getBackground());

        listener.onDestroy(compat);
        assertNull(listener.receiver);
        // Sent after destroy with count 9; the count stays 7, which shows the receiver no longer
        // hears the action.
        activity.sendBroadcast(new Intent("MALL_FE_C:UpdateShoppingCartData").putExtra("data", "{\"count\":9}"));
        ShadowLooper.idleMainLooper();
        assertEquals(7, MrnCartBridge.getInstance().getCount(2));
        AppInitManager.getInstance().setAccountManager(null);
    }
}
