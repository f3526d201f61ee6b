/*
 * Tests tab bar items in two parts. A click listener bound to the bar and an item either switches
 * to the item's page or reselects it, depending on the item's selected state, and a stub navigator
 * records each call. A badge view shows text, cuts text that is too long for the width it is
 * given, and hides.
 */
package com.meituan.msc.modules.page.view.tab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;

import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msc.modules.api.msi.tabbar.BadgeStyle;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.page.PageNavigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** A tab bar's items: a click switches to its page or reselects it, and a badge fits the room it has. */
@RunWith(RobolectricTestRunner.class)
public class TabBarItemsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * The fixed pageQuery appears as the last word of every recorded call.
     */
    private static TabItemInfo info(String text) {
        TabItemInfo info = new TabItemInfo();
        info.text = text;
        info.pageQuery = "from=tab";
        return info;
    }

    @Test
    public void aClickSwitchesToTheTabOrReselectsItButWaitsForANavigation() {
        final List<String> calls = new ArrayList<>();
        // A one-element array serves as a mutable flag that the anonymous navigator can read.
        final boolean[] navigating = {false};
        TabBarView bar = new TabBarView(context);
        bar.listener = new PageNavigator() {
            @Override
            public boolean isNavigating() {
                return navigating[0];
            }

            @Override
            public void switchTab(String url, long routeTime, String target, String query) {
                calls.add("switch " + url + " " + target + " " + query);
            }

            @Override
            public void reselectTab(String url, String target, String query) {
                calls.add("reselect " + url + " " + target + " " + query);
            }
        };
        ActionButtonDialog item = new ActionButtonDialog(context, "pages/cart/index", info("Cart"));
        // The tag becomes the target in the recorded calls, between the url and the query.
        item.setTag("cart");
        TabItemClickListener listener = new TabItemClickListener(bar, item.getInfo());

        // Unselected item: switch. Selected item: reselect. While a navigation is running:
        // nothing, which is why the list ends with two entries and not three.
        listener.onClick(item);
        item.setSelected(true);
        listener.onClick(item);
        navigating[0] = true;
        listener.onClick(item);

        assertEquals(List.of("switch pages/cart/index cart from=tab", "reselect pages/cart/index cart from=tab"), calls);
    }

    @Test
    public void aBadgeShowsItsTextCutToItsRoomAndHides() {
        MSCEnvHelper.setContext(RuntimeEnvironment.getApplication());
        TabBadgeView badge = new TabBadgeView(context, new MSCEngine("tab_app"), false);
        badge.setTabIndex(0);
        ActionButtonDialog item = new ActionButtonDialog(context, "pages/home/index", info("Home"));
        BadgeStyle style = new BadgeStyle();

        // Only the fifth argument differs between the two calls, 400 here and 100 below; with 100
        // the long text is cut.
        badge.setBadge("9", style, item, null, 400, 0, 0);
        assertEquals("9", badge.textView.getText().toString());
        assertEquals(View.VISIBLE, badge.getVisibility());

        String longText = "ABCDEFGHIJKLMNOPQRSTUVWXYZABCDEFGHIJKLMNOPQRSTUVWXYZ";
        badge.setBadge(longText, style, item, null, 100, 0, 0);
        String shown = badge.textView.getText().toString();
        // The shown text must be a strict prefix of the long text; it is also the failure message,
        // so a failing run prints what was shown.
        assertTrue(shown, shown.length() < longText.length() && longText.startsWith(shown));

        badge.hide();
        assertEquals(View.GONE, badge.getVisibility());
    }
}
