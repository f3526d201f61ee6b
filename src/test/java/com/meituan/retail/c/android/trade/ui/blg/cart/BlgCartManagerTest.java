/*
 * Drives BlgCartManager directly against the backend and collects each answer through one
 * listener: successes go into carts and failures raise failures. Each test builds a new manager,
 * registers the listener, and waits on the list or counter, since answers arrive asynchronously.
 * Store 1001 with sku 50001 is expected in stock, sku 50002 sold out, and store 9999 is expected
 * to fail.
 */
package com.meituan.retail.c.android.trade.ui.blg.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.meituan.retail.c.android.model.blg.BlgCartData;
import com.meituan.retail.c.android.model.blg.BlgCartReqSku;
import com.meituan.retail.c.android.spi.trade.blg.BlgCartListener;
import com.meituan.retail.stub.BackendScreenTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The self-checkout cart (the goods detail page's blg cart): adds, count changes and reads go to
 * the backend and every listener hears the cart after them; goods out of stock are not added and
 * the answer's message shows; a failed operation is heard as a failure.
 */
@RunWith(RobolectricTestRunner.class)
public class BlgCartManagerTest extends BackendScreenTest {
    /**
     * JUnit builds a fresh test instance for each method, so this list and the failure count start
     * empty in every test.
     */
    private final List<BlgCartData> carts = new ArrayList<>();
    private int failures;
    private final BlgCartListener listener = new BlgCartListener() {
        @Override
        public void onOpSuccess(BlgCartData cartData) {
            carts.add(cartData);
        }

        @Override
        public void onOpFailed() {
            failures++;
        }
    };

    private static BlgCartReqSku sku(long skuId, int count) {
        BlgCartReqSku sku = new BlgCartReqSku();
        sku.skuId = skuId;
        sku.count = count;
        return sku;
    }

    @Test
    public void theCartAfterEachOperationReachesTheListeners() throws Exception {
        BlgCartManager manager = new BlgCartManager();
        manager.registerListener(listener);
        manager.addOp(1001, sku(50001, 2));
        await(() -> carts.size() == 1);

        BlgCartData cart = carts.get(0);
        assertTrue(cart.addSuccess);
        assertEquals(2, cart.itemCount);
        // totalPrice and reduceAmount are in hundredths: 1798 is the two apples at 8.99.
        assertEquals(1798, cart.totalPrice);
        assertEquals(200, cart.reduceAmount);
        assertEquals("Riverside Fresh Market", cart.poiName);

        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // decreaseOp takes a page to show its progress dialog on. The dialog is open while the
        // request runs and closed once the answer arrives.
        manager.decreaseOp(1001, sku(50001, 1), page);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        await(() -> carts.size() == 2);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // From 2 apples, decreasing by 1 leaves 1.
        assertEquals(1, carts.get(1).itemCount);

        // After unregistering, the getOp answer reaches no listener, so the list stays at 2.
        manager.unRegisterListener(listener);
        manager.getOp(1001, "CART");
        // idleFor advances the main looper by two seconds so any delayed delivery would have run
        // before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(2, carts.size());
    }

    @Test
    public void goodsOutOfStockAreNotAddedAndTheMessageShows() throws Exception {
        BlgCartManager manager = new BlgCartManager();
        manager.registerListener(listener);
        // 50002 is the sold-out banana. Its answer still arrives through onOpSuccess, with
        // addSuccess false and a count of 0.
        manager.addOp(1001, sku(50002, 1));
        await(() -> carts.size() == 1);

        assertFalse(carts.get(0).addSuccess);
        assertEquals(0, carts.get(0).itemCount);
        assertEquals("Sold out", carts.get(0).cartButtonText);
        // The answer's message also shows as a toast.
        assertEquals("Banana 1kg is sold out", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailedOperationIsHeardAsAFailure() throws Exception {
        BlgCartManager manager = new BlgCartManager();
        manager.registerListener(listener);
        // Store 9999 makes the read fail. onOpFailed counts it, and no cart is delivered.
        manager.getOp(9999, "CART");
        await(() -> failures == 1);

        assertEquals(1, failures);
        assertTrue(carts.isEmpty());
    }
}
