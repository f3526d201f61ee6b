package com.meituan.retail.elephant.initimpl.router.action.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.SparseArray;

import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.common.RouteTable;
import com.sankuai.waimai.router.core.UriCallback;
import com.sankuai.waimai.router.core.RoutingRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * /share of the older generated table (loaded by name, as the router's service loader loads its
 * tables): the uri's share data opens the app's share screen with one entry a WeChat channel, the
 * extra data on the lowest channel; a channel it doesn't know opens nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareRouteTest {

    private Activity route(String data) throws Exception {
        // A new table for each call, so each test registers the routes into its own table.
        RouteTable table = new RouteTable("shopapp", "www.shop.example");
        ((IUriAnnotationInit) Class.forName(
                "com.sankuai.waimai.router.generated.UriRouter_RouterUri_1dad3f3f9fdd54cb0477592485a8eb08")
                .getDeclaredConstructor().newInstance()).init(table);
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        // The action decodes the data once more than the uri does.
        String link = "shopapp://www.maicai.com/share?data=" + Uri.encode(Uri.encode(data));
        // Handled on the table directly, not through a router root, with empty callbacks, so the
        // only visible outcome is an activity started from page.
        table.handle(new RoutingRequest(page, Uri.parse(link)), new UriCallback() {
            @Override
            public void proceed() {
            }

            @Override
            public void onComplete(int resultCode) {
            }
        });
        // Returned so that the test can read the intents its shadow recorded.
        return page;
    }

    @Test
    public void aLinkSharedToWeChatFriendsOpensTheShareScreenWithItsCardAndExtra() throws Exception {
        Activity page = route("{\"models\":[{\"type\":\"WE_CHAT_MOMENTS\",\"content\":{\"type\":\"IMAGE\",\"imageUrl\":\"https://img.example/p.png\"}},"
                + "{\"type\":\"WE_CHAT_FRIENDS\",\"content\":{\"type\":\"URL\",\"title\":\"Fresh fruit\",\"description\":\"Half price\","
                + "\"imageUrl\":\"https://img.example/f.png\",\"jumpUrl\":\"https://shop.example/f\"}}],"
                + "\"extra\":{\"startPage\":\"pages/index\",\"shareBusiness\":\"retail\"}}");

        Intent share = shadowOf(page).getNextStartedActivity();
        assertEquals("imeituan://www.meituan.com/shareActivity", share.getDataString());
        assertEquals(page.getPackageName(), share.getPackage());
        Bundle bundle = share.getBundleExtra("extra_share_data");
        SparseArray<ShareBaseBean> beans = bundle.getSparseParcelableArray("extra_share_data");
        // Two models in, two beans out, each under its own key: in this data the WE_CHAT_FRIENDS
        // card is at 128 and the WE_CHAT_MOMENTS image is at 256.
        assertEquals(2, beans.size());
        ShareBaseBean friends = beans.get(128);
        assertEquals("Fresh fruit", friends.getTitle());
        assertEquals("Half price", friends.getContent());
        assertEquals("pages/index", friends.getMiniProgramPath());
        assertEquals("https://img.example/p.png", beans.get(256).getUrl());
    }

    @Test
    public void aChannelItDoesntKnowOpensNothing() throws Exception {
        // The payload holds only a QQ model, so nothing is started and getNextStartedActivity
        // returns null.
        Activity page = route("{\"models\":[{\"type\":\"QQ\",\"content\":{\"type\":\"URL\",\"title\":\"t\"}}]}");

        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void aLinkKeepsItsJumpUrlAndAModelWithoutContentIsStillShared() throws Exception {
        // The second model has no content yet still yields a bean, so the size is still 2; the
        // link's jumpUrl becomes the friends bean's url.
        Activity page = route("{\"models\":[{\"type\":\"WE_CHAT_FRIENDS\",\"content\":{\"type\":\"URL\",\"title\":\"t\","
                + "\"jumpUrl\":\"https://shop.example/f\"}},{\"type\":\"WE_CHAT_MOMENTS\"}]}");

        Intent share = shadowOf(page).getNextStartedActivity();
        SparseArray<ShareBaseBean> beans = share.getBundleExtra("extra_share_data").getSparseParcelableArray("extra_share_data");
        assertEquals(2, beans.size());
        assertEquals("https://shop.example/f", beans.get(128).getUrl());
    }
}
