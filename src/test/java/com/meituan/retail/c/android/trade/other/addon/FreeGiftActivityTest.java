/*
 * Opens the free-gift screen through its static start() and captures the intent it starts from the
 * host. The screen is then built from that intent. A promotion with two tiers is rendered, and all
 * of its text is gathered by walking the view tree. The test also checks that a click on the cover
 * view closes the screen.
 */
package com.meituan.retail.c.android.trade.other.addon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meituan.retail.c.android.trade.bean.PromotionAddonItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The trade add-on page's free-gift screen (manifest entry FreeGiftActivity), opened as its start()
 * opens it, lists the promotion's gift tiers and closes on the cover.
 */
@RunWith(RobolectricTestRunner.class)
public class FreeGiftActivityTest {

    /**
     * The fixture has two tiers: the first is valid and holds one gift, the second has only a
     * rule. GiftItemsInfo and GiftItem are inner classes, so they are created through item.new.
     */
    private static PromotionAddonItem promotion() {
        PromotionAddonItem item = new PromotionAddonItem();
        item.promotionName = "Gifts";
        PromotionAddonItem.GiftItemsInfo reached = item.new GiftItemsInfo();
        reached.promotionCurRule = "Spend 50, get a gift";
        reached.valid = true;
        PromotionAddonItem.GiftItem milk = item.new GiftItem();
        milk.title = "Milk";
        milk.spec = "250ml";
        milk.count = 2;
        reached.giftItems.add(milk);
        PromotionAddonItem.GiftItemsInfo next = item.new GiftItemsInfo();
        next.promotionCurRule = "Spend 100, get two";
        item.giftItemsInfo.add(reached);
        item.giftItemsInfo.add(next);
        return item;
    }

    @Test
    public void showsEachTierWithItsGiftsAndClosesOnTheCover() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        FreeGiftActivity.start(host, promotion());
        // start() only starts an intent, so the screen has to be built from the captured intent.
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(FreeGiftActivity.class.getName(), started.getComponent().getClassName());

        ActivityController<FreeGiftActivity> controller = Robolectric.buildActivity(FreeGiftActivity.class, started).setup();
        FreeGiftActivity screen = controller.get();
        // Collects the text of every TextView under the cover, so each check below works no matter
        // how the tiers are laid out.
        String shown = texts(screen.giftView);
        assertTrue(shown, shown.contains("Gifts"));
        assertTrue(shown, shown.contains("Spend 50, get a gift"));
        // The gift line combines title, spec and count: "Milk", "250ml" and 2 give "Milk 250ml
        // x2".
        assertTrue(shown, shown.contains("Milk 250ml x2"));
        assertTrue(shown, shown.contains("Spend 100, get two"));
        assertEquals(View.VISIBLE, screen.giftView.getVisibility());

        assertFalse(screen.isFinishing());
        // A click on the cover view finishes the screen.
        screen.giftView.performClick();
        assertTrue(screen.isFinishing());
    }

    /**
     * Walks depth first and appends each TextView's text followed by a newline. It does not look
     * inside a TextView, and any other view that is not a ViewGroup adds nothing.
     */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }
}
