/*
 * Routes /cookbook_detail with cookbook_id 803 in the extras through the
 * RouterMap1547110527110993948579 table. It checks that the host started CookbookDetailActivity,
 * then builds the page from that intent. After waiting for the cookbook name to load, it checks
 * the name and the ingredients text, which lists one ingredient per line.
 */
package com.meituan.retail.c.android.cookbook;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import com.meituan.retail.android.router.Router;
import com.meituan.retail.android.router.RouterMap1547110527110993948579;
import com.meituan.retail.android.router.RouterRequest;
import com.meituan.retail.stub.BackendScreenTest;
import com.meituan.retail.v.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The cookbook page (route /cookbook_detail of the older table): one cookbook and its ingredients. */
@RunWith(RobolectricTestRunner.class)
public class CookbookDetailActivityTest extends BackendScreenTest {

    @Test
    public void routeOpensThePageThatShowsTheCookbookAndItsIngredients() throws Exception {
        // Without this table the route resolves to nothing, and getNextStartedActivity would
        // return null.
        new RouterMap1547110527110993948579().register();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle extras = new Bundle();
        extras.putLong("cookbook_id", 803);
        Router.route(RouterRequest.builder().context(host).uri(Uri.parse("shopapp://www.shop.example/cookbook_detail"))
                .extras(extras).build());
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(CookbookDetailActivity.class.getName(), started.getComponent().getClassName());

        CookbookDetailActivity page = Robolectric.buildActivity(CookbookDetailActivity.class, started).setup().get();
        TextView name = page.findViewById(R.id.tv_cookbook_name);
        // The name stays empty until the data arrives, so any non-empty text marks the load as
        // done.
        await(() -> name.getText().length() > 0);
        assertEquals("Fruit salad", name.getText().toString());
        // Two ingredients render as a single text, with a newline between them and none at the
        // end.
        assertEquals("Apple 500g\nBanana 1kg", ((TextView) page.findViewById(R.id.tv_cookbook_ingredients)).getText().toString());
    }
}
