/*
 * Drives the tab bar APIs through a TestContainer against a real TabBarView. The bar is set as the
 * content of a Robolectric activity and holds two items, "Home" and "Cart". Each call clears the
 * container's result and error and adds index and text only when given. It then idles the main
 * looper so UI work posted by the API has run before the assertions. Each item is an
 * ActionButtonDialog: its child 0 is read as the label, and its child 1, once added, as the badge.
 */
package com.meituan.msc.modules.api.msi.tabbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msc.modules.page.view.tab.ActionButtonDialog;
import com.meituan.msc.modules.page.view.tab.TabBadgeView;
import com.meituan.msc.modules.page.view.tab.TabBarView;
import com.meituan.msc.modules.page.view.tab.TabItemInfo;
import com.meituan.msi.MsiEnvironment;
import com.meituan.msi.TestContainer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The tab bar APIs through the bridge, by their metadata entries, on the tab bar of the page's activity. */
@RunWith(RobolectricTestRunner.class)
public class TabBarApiTest {
    private Activity activity;
    private TestContainer container;
    private TabBarView bar;

    @Before
    public void setUp() {
        // The MSI and MSC environment helpers both get the application context before any view or
        // container is made.
        MsiEnvironment.setContext(RuntimeEnvironment.getApplication());
        MSCEnvHelper.setContext(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new TestContainer(activity);
        bar = new TabBarView(activity);
        for (String text : new String[]{"Home", "Cart"}) {
            TabItemInfo info = new TabItemInfo();
            info.text = text;
            // Each item's path is built from its text, giving "pages/Home" and "pages/Cart". The
            // items are added in order, so index 0 is Home and index 1 is Cart.
            bar.addView(new ActionButtonDialog(activity, "pages/" + text, info), new LinearLayout.LayoutParams(0, 100, 1));
        }
        activity.setContentView(bar);
        // Idling runs the activity's layout and any posted work before the first call.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        // The static MSI context fields are cleared so a later test does not see this test's
        // application.
        MsiEnvironment.context = null;
        MsiEnvironment.appContext = null;
    }

    private void call(String name, Integer index, String text) {
        // Resetting result and errorMsg keeps an earlier call's error from passing or failing a
        // later assertion.
        container.result = null;
        container.errorMsg = null;
        JsonObject args = new JsonObject();
        // A null index or text leaves the key out of args entirely, rather than sending a JSON
        // null.
        if (index != null) {
            args.addProperty("index", index);
        }
        if (text != null) {
            args.addProperty("text", text);
        }
        container.call("default", name, args);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ActionButtonDialog item(int index) {
        return (ActionButtonDialog) bar.getChildAt(index);
    }

    private static TabBadgeView badge(ActionButtonDialog item) {
        // The badge exists only once an API has added it as the item's second child; before that
        // this returns null.
        return item.getChildCount() > 1 ? (TabBadgeView) item.getChildAt(1) : null;
    }

    @Test
    public void theBarHidesShowsAndChangesItsItemsAndColours() {
        call("hideTabBar", null, null);
        assertEquals(View.GONE, bar.getVisibility());
        assertNull(container.errorMsg);
        call("showTabBar", null, null);
        assertEquals(View.VISIBLE, bar.getVisibility());

        call("setTabBarItem", 0, "Shop");
        assertEquals("Shop", ((TextView) item(0).getChildAt(0)).getText().toString());
        JsonObject style = new JsonObject();
        style.addProperty("backgroundColor", "#00ff00");
        // setTabBarStyle is sent directly, because call builds only index and text args. The
        // colour "#00ff00" should come back as opaque green, 0xff00ff00, on the bar's background.
        container.call("default", "setTabBarStyle", style);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0xff00ff00, ((ColorDrawable) bar.getBackground()).getColor());
    }

    @Test
    public void anItemGetsABadgeOrARedDotThatHides() {
        call("setTabBarBadge", 1, "3");
        TabBadgeView badge = badge(item(1));
        assertNotNull(badge);
        assertEquals("3", badge.textView.getText().toString());
        assertEquals(View.VISIBLE, badge.getVisibility());
        call("removeTabBarBadge", 1, null);
        assertEquals(View.GONE, badge.getVisibility());

        call("showTabBarRedDot", 0, null);
        TabBadgeView dot = badge(item(0));
        // A red dot reuses the item's badge view, with empty text.
        assertEquals("", dot.textView.getText().toString());
        assertEquals(View.VISIBLE, dot.getVisibility());
        call("hideTabBarRedDot", 0, null);
        assertEquals(View.GONE, dot.getVisibility());

        // Index 2 is past the last item (1), so the error message names that index.
        call("setTabBarBadge", 2, "1");
        assertEquals("tabbar item not found by index: 2", container.errorMsg);
        // Replacing the content view takes the bar out of the activity, so the next tab bar call
        // cannot find one.
        activity.setContentView(new View(activity));
        call("showTabBar", null, null);
        assertEquals("tabBar not found", container.errorMsg);
    }
}
