/*
 * Routes a uri through the registered router map from a bare host activity, takes the intent the
 * router starts and builds the recipe selection activity from that intent. The recipes load
 * asynchronously, so the test polls through waitFor until the list shows three recipe rows and
 * then reads the title, the rows and the module title. It then clicks the second tag and polls
 * until two rows remain. recipeNames forces a measure and layout pass on the list so that its row
 * views exist before their names are read.
 */
package com.meituan.retail.c.android.ui.cookbook.select;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meituan.retail.android.router.Router;
import com.meituan.retail.android.router.RouterMap1547110527110993948579;
import com.meituan.retail.android.router.RouterRequest;
import com.meituan.retail.c.android.widget.PullToRefreshRecyclerView;
import com.meituan.retail.stub.BackendScreenTest;
import com.meituan.retail.v.android.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The recipe selection page, opened by the older tables' /cookbook/all_list route: the title from the page's answer, the recommended module,
 * the tag row and every recipe; a tag from the row shows only its recipes.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectCookRecipeActivityTest extends BackendScreenTest {

    @Test
    public void showsTheRecipesAndATagFiltersThem() throws Exception {
        // The map is registered before the route call so that the uri's path can be resolved to
        // the page.
        new RouterMap1547110527110993948579().register();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle extras = new Bundle();
        extras.putInt("poi_id", 1001);
        Router.route(RouterRequest.builder().context(host).uri(Uri.parse("shopapp://www.shop.example/cookbook/all_list"))
                .extras(extras).build());
        // The router only starts an intent on the host; the page is built here from that intent,
        // so the poi_id extra reaches it as the router passed it on.
        Intent started = shadowOf(host).getNextStartedActivity();
        SelectCookRecipeActivity page = Robolectric.buildActivity(SelectCookRecipeActivity.class, started).setup().get();

        // Reading the list right after setup would find no rows yet, so the assertions wait for
        // exactly three.
        waitFor(() -> recipeNames(page).size() == 3);
        assertEquals("Choose a recipe", ((TextView) page.findViewById(R.id.tv_title_name)).getText().toString());
        assertEquals("[Tomato egg soup, Apple pie, Fruit salad]", recipeNames(page).toString());
        assertEquals("Recommended", ((TextView) page.findViewById(R.id.tv_recipe_module_title)).getText().toString());

        ViewGroup tags = page.findViewById(R.id.ll_recipe_tags);
        // Child index 1 is the second view in the tag row; clicking it filters the list, and that
        // answer also arrives later, hence the second wait.
        assertEquals("Dessert", ((TextView) tags.getChildAt(1)).getText().toString());
        tags.getChildAt(1).performClick();
        waitFor(() -> recipeNames(page).size() == 2);
        assertEquals("[Apple pie, Fruit salad]", recipeNames(page).toString());
    }

    /**
     * Returns an empty list when the pull-to-refresh view is absent, so waitFor keeps polling
     * instead of failing on null.
     */
    private static List<String> recipeNames(SelectCookRecipeActivity page) {
        List<String> names = new ArrayList<>();
        PullToRefreshRecyclerView refresh = page.findViewById(R.id.ptr_cook_recipe);
        if (refresh == null) {
            return names;
        }
        RecyclerView list = refresh.getRefreshableView();
        // An explicit measure and layout at an exact 1080 by 4000 pixels makes the RecyclerView
        // create child views for the rows that fit; without it getChildCount can stay at 0 and no
        // names are found.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tv_recipe_name);
            // Children without a tv_recipe_name view are skipped, so only recipe rows are counted.
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    /**
     * Polls at most 200 times, each round idling the main looper by 25 ms and also sleeping 25 ms
     * of real time for work on other threads, so about 5 seconds in all; the final assertTrue
     * fails the test if the condition never held.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int n = 0; n < 200 && !done.getAsBoolean(); n++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            Thread.sleep(25);
        }
        assertTrue(done.getAsBoolean());
    }
}
