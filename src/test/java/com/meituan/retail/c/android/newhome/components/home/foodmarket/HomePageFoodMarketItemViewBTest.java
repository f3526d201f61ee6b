/*
 * Binds page B's food-market card to one goods item that Gson parses, and reads its price view.
 * The goods has an empty sell price and a dash price of 15. The context helper is given the
 * application first, before the card is built.
 */
package com.meituan.retail.c.android.newhome.components.home.foodmarket;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.google.gson.Gson;
import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.retail.c.android.newhome.NewHomeResources;
import com.meituan.retail.c.android.newhome.model.FoodMarketItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Page B's food-market card: each goods tile shows its price and, struck through, the old one. */
@RunWith(RobolectricTestRunner.class)
public class HomePageFoodMarketItemViewBTest {

    @Before
    public void startedApp() {
        MSCEnvHelper.setContext(RuntimeEnvironment.getApplication());
    }

    @Test
    public void aGoodsWithoutAPriceShowsItsOldPrice() {
        HomePageFoodMarketItemViewB card = new HomePageFoodMarketItemViewB(RuntimeEnvironment.getApplication());
        // The sell price text is empty, so the only price the card has to show is the dash price
        // of 15.
        card.bind(new Gson().fromJson("{\"sceneId\":7,\"skuListVO\":{\"itemList\":[{\"skuId\":1,"
                + "\"sellPrice\":{\"text\":\"\"},\"dashPrice\":{\"text\":\"15\"}}]}}", FoodMarketItem.class));

        TextView price = card.findViewById(NewHomeResources.id.tv_price);
        // The old price shows with two leading spaces, and the test pins that exact string.
        assertEquals("  15", price.getText().toString());
    }
}
