/*
 * Checks that SelectGoodsSpecsProvider shows its spec dialog only when ActivityTracker knows a
 * page in front. One test registers the tracker with the application and starts a plain activity,
 * while the other registers nothing. The tracker is unregistered after each test so a later test
 * does not inherit tracked pages.
 */
package com.meituan.retail.c.android.trade.shoppingcart.selectgoodsattr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.widget.TextView;

import com.meituan.retail.c.android.model.goods.Goods;
import com.meituan.retail.c.android.spi.trade.goods.ISelectGoodsSpecsProvider;
import com.meituan.retail.c.android.ui.detail.floating.selection.SkuSpecChoices;
import com.meituan.retail.core.android.app.ActivityTracker;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The spec provider shows the goods' spec choice and quantity over the page in front, and shows
 * nothing when no page is in front.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectGoodsSpecsProviderTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // Runs after both tests. In the test that never registered the tracker, unregistering has
        // no effect.
        app.unregisterActivityLifecycleCallbacks(ActivityTracker.getInstance());
    }

    private static Goods goods(String spec, String quantity) {
        Goods goods = new Goods();
        goods.skuId = 7;
        goods.quantity = quantity;
        // processService carries the chosen spec, and its attrValue is the text shown before the
        // quantity.
        goods.processService = new SkuSpecChoices();
        goods.processService.attrValue = spec;
        return goods;
    }

    @Test
    public void theSpecsShowOverThePageInFront() {
        // Registered before the activity is built so the tracker receives that activity's
        // lifecycle callbacks.
        app.registerActivityLifecycleCallbacks(ActivityTracker.getInstance());
        ActivityController<Activity> page = Robolectric.buildActivity(Activity.class).setup();
        ISelectGoodsSpecsProvider provider = new SelectGoodsSpecsProvider();
        // The null and 1 are further arguments this test does not check. The message joins spec
        // and quantity as "Sliced × 2".
        provider.showSelectGoodsSpecs(goods("Sliced", "2"), null, 1);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Sliced × 2", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Takes the page through pause, stop and destroy before the test ends.
        page.pause().stop().destroy();
    }

    @Test
    public void noPageInFrontShowsNothing() {
        new SelectGoodsSpecsProvider().showSelectGoodsSpecs(goods("Sliced", "2"), null, 1);
        // With no callbacks registered no page is tracked, so no dialog is recorded at all.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
