/*
 * Checks that building the presenter registers it for the local "order status enable" broadcast
 * and that detach unregisters it. A stub view counts hideStatus calls, and a disabling broadcast
 * is sent once before detach and once after. The count must stay at one.
 */
package com.meituan.retail.c.android.ui.popup.rtorderstatus;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.meituan.retail.c.android.model.order.RealTimeOrderStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The presenter's enable receiver: the home's local "order status enable" broadcast reaches it
 * until the presenter detaches, and a disabling one hides the shown status.
 */
@RunWith(RobolectricTestRunner.class)
public class RealTimeOrderStatusPresenterTest {

    @Test
    public void theEnableBroadcastReachesThePresenterUntilItDetaches() {
        Context context = RuntimeEnvironment.getApplication();
        // A one-element array lets the anonymous view change a counter held by this effectively
        // final local.
        int[] hidden = {0};
        OrderStatusContract.View2 view = new OrderStatusContract.View2() {
            @Override
            public Context getContext() {
                return context;
            }

            @Override
            public void showStatus(RealTimeOrderStatus status) {
            }

            @Override
            public void hideStatus() {
                hidden[0]++;
            }

            @Override
            public void hide() {
            }
        };
        // The constructor is where the receiver gets registered, so the disabling broadcast below
        // already reaches the presenter with no other call.
        RealTimeOrderStatusPresenter presenter = new RealTimeOrderStatusPresenter(view, new OrderStatusPusher());
        Intent disable = new Intent("Action.Main.Home.Order.Status.Enable").putExtra("enable", false);

        // sendBroadcastSync runs the receiver on this thread before it returns, so the count can
        // be checked at once without idling a looper.
        LocalBroadcastManager.getInstance(context).sendBroadcastSync(disable);
        assertEquals(1, hidden[0]);

        presenter.detach();
        // The same intent after detach must not reach the presenter; a second hideStatus would
        // raise the count to 2.
        LocalBroadcastManager.getInstance(context).sendBroadcastSync(disable);
        assertEquals(1, hidden[0]);
    }
}
