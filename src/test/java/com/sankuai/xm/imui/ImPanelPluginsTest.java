/*
 * Robolectric tests of the send panel's plug-ins against a connected IM client. Each test taps a
 * plug-in and checks which screen it started, then feeds a result back through onActivityResult
 * and inspects what was sent. Outgoing messages are collected by the listener registered in setUp.
 * The menu tests parse menu JSON and load it into the plug-in's private model by reflection. They
 * then check the menu's visibility, the button drawable's level and the screen an item opens.
 * tearDown closes the database and logs off, because the client singleton outlives each test.
 */
package com.sankuai.xm.imui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.view.ViewGroup;

import com.sankuai.xm.im.IMClient;
import com.sankuai.xm.im.message.bean.CalendarMessage;
import com.sankuai.xm.im.message.bean.IMMessage;
import com.sankuai.xm.im.message.bean.LinkMessage;
import com.sankuai.xm.im.message.bean.LocationMessage;
import com.sankuai.xm.imui.calendar.CalendarActivity;
import com.sankuai.xm.imui.common.activity.LinkActivity;
import com.sankuai.xm.imui.common.panel.plugin.CalendarPlugin;
import com.sankuai.xm.imui.common.panel.plugin.LinkPlugin;
import com.sankuai.xm.imui.common.activity.WebViewActivity;
import com.sankuai.xm.imui.common.model.MenuModel.MenuItemData;
import com.sankuai.xm.imui.common.panel.plugin.LocationPlugin;
import com.sankuai.xm.imui.common.panel.plugin.MenuPlugin;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The send panel's plug-ins: a tap starts their screen, its result is sent as a message. */
@RunWith(RobolectricTestRunner.class)
public class ImPanelPluginsTest {
    /**
     * Holds the messages the client reports as outgoing. JUnit makes a new instance per test, so
     * the list starts empty each time.
     */
    private final List<IMMessage> sent = new ArrayList<>();
    private Activity chat;

    @Before
    public void setUp() {
        IMClient.getInstance().init(RuntimeEnvironment.getApplication(), null);
        IMClient.getInstance().connect("42", "secret");
        // Only callbacks with isReceived false are kept, so sent holds exactly what the plug-ins
        // sent.
        IMClient.getInstance().registerMessageListener((messages, isReceived) -> {
            if (!isReceived) {
                sent.addAll(messages);
            }
        });
        // A bare Activity hosts the plug-ins, and its shadow records the activities they start.
        chat = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        IMClient.getInstance().closeDB();
        IMClient.getInstance().logoff();
    }

    /** The calendar plug-in opens the calendar screen and sends the event it saves; one without a place is refused. */
    @Test
    public void calendarPluginSendsTheSavedEvent() {
        CalendarPlugin plugin = new CalendarPlugin(chat);
        plugin.performClick();
        // The plug-in starts its screen for a result; the request code read here is fed back with
        // the reply.
        ShadowActivity.IntentForResult started = Shadows.shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(CalendarActivity.class.getName(), started.intent.getComponent().getClassName());

        // Runs the real calendar screen with the started intent, fills the two fields it needs,
        // and taps the toolbar's right button (index 3), which saves.
        CalendarActivity screen = Robolectric.buildActivity(CalendarActivity.class, started.intent).setup().get();
        ((EditText) screen.findViewById(R.id.title)).setText("Fruit delivery");
        ((EditText) screen.findViewById(R.id.location)).setText("Gate 3");
        ViewGroup toolbar = screen.findViewById(R.id.fragment_toolbar);
        ((TextView) ((LinearLayout) toolbar.getChildAt(0)).getChildAt(3)).performClick();
        ShadowActivity result = Shadows.shadowOf(screen);
        // Hands the screen's result code and intent to the plug-in, as the hosting chat would.
        plugin.onActivityResult(started.requestCode, result.getResultCode(), result.getResultIntent());

        assertEquals(1, sent.size());
        CalendarMessage event = (CalendarMessage) sent.get(0);
        assertEquals("Fruit delivery", event.getTitle());
        assertEquals("Gate 3", event.getLocation());
        // The saved event spans one hour: 3600000 ms between start and end.
        assertEquals(3600000L, event.getDtEnd() - event.getDtStart());
        assertNotNull(event.getMsgUuid());

        // A result with a title but no location is refused: the count stays at 1 and a toast asks
        // for a place.
        plugin.onActivityResult(0, Activity.RESULT_OK, new Intent().putExtra("title", "Lunch"));
        assertEquals(1, sent.size());
        assertEquals(chat.getString(R.string.xm_sdk_msg_calendar_location_must_exist), ShadowToast.getTextOfLatestToast());
    }

    /** The link plug-in opens the link screen and sends the card it returns as a link message. */
    @Test
    public void linkPluginSendsTheReturnedCard() {
        LinkPlugin plugin = new LinkPlugin(chat);
        plugin.performClick();
        ShadowActivity.IntentForResult started = Shadows.shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(LinkActivity.class.getName(), started.intent.getComponent().getClassName());

        // The result is built by hand instead of running the link screen: a RichCard parcelled
        // under the 'richcard' key.
        LinkActivity.RichCard card = new LinkActivity.RichCard();
        card.setUrl("https://shop.example/fruit");
        card.setTitle("Fruit");
        Bundle extras = new Bundle();
        extras.putParcelable("richcard", card);
        plugin.onActivityResult(started.requestCode, Activity.RESULT_OK, new Intent().putExtras(extras));

        LinkMessage link = (LinkMessage) sent.get(0);
        assertEquals(5, link.getMsgType());
        assertEquals("https://shop.example/fruit", link.getLink());
        assertEquals("Fruit", link.getTitle());
        // The card was given no image, so the message carries the card's default image URL.
        assertEquals(LinkActivity.RichCard.DEFAULT_IMAGE_URL, link.getImage());
    }

    /** The location plug-in starts no picker here (none is installed) and sends a picked place, missing values as 0 and "". */
    @Test
    public void locationPluginSendsThePickedPlace() {
        LocationPlugin plugin = new LocationPlugin(chat);
        // No activity handles the picker's intent here, so the click starts nothing.
        plugin.performClick();
        assertNull(Shadows.shadowOf(chat).getNextStartedActivityForResult());

        // Only latitude and name are passed; the test expects longitude to come back as 0 and the
        // image URL as an empty string.
        plugin.onActivityResult(0, Activity.RESULT_OK, new Intent().putExtra("latitude", 31.2d).putExtra("name", "Gate 3"));
        LocationMessage place = (LocationMessage) sent.get(0);
        assertEquals(9, place.getMsgType());
        assertEquals(31.2d, place.getLatitude(), 0d);
        assertEquals(0d, place.getLongitude(), 0d);
        assertEquals("Gate 3", place.getName());
        assertEquals("", place.getImgUrl());
    }

    /**
     * The menu plug-in's button opens and closes its menu; the server's menu text is read with its
     * sub menus, and a "view" item opens its link in the web screen.
     */
    @Test
    public void menuPluginOpensItsMenuAndLinks() throws Exception {
        MenuPlugin plugin = new MenuPlugin(chat);
        // Two items: a 'view' item with a URL, and a 'menu' item whose value is itself a JSON
        // array string (escaped inside the outer one) holding its sub items.
        List<MenuItemData> items = MenuPlugin.parseMenuValue("[{\"type\":\"view\",\"name\":\"Shop\",\"value\":\"https://shop.example\"},"
                + "{\"type\":\"menu\",\"name\":\"More\",\"value\":\"[{\\\"type\\\":\\\"click\\\",\\\"name\\\":\\\"Hours\\\",\\\"value\\\":\\\"hours\\\"}]\"}]");
        assertEquals(2, items.size());
        assertEquals("Hours", items.get(1).getSubItems().get(0).getName());
        // One item without a type makes the whole parse return null, not a list that skips that
        // item.
        assertNull(MenuPlugin.parseMenuValue("[{\"name\":\"no type\"}]"));
        // The server's menu answer (no server here) fills the plug-in's model before its first show.
        java.lang.reflect.Field menus = MenuPlugin.class.getDeclaredField("menus");
        menus.setAccessible(true);
        for (MenuItemData item : items) {
            ((com.sankuai.xm.imui.common.model.MenuModel) menus.get(plugin)).addItem(item);
        }

        ImageView button = plugin.findViewById(R.id.show_menu_btn);
        ViewGroup menu = plugin.findViewById(R.id.menu_container);
        assertEquals(View.GONE, menu.getVisibility());
        // The first tap shows the menu and sets the button drawable's level to 1. The tap further
        // down hides it and puts the level back to 0.
        button.performClick();
        assertEquals(View.VISIBLE, menu.getVisibility());
        assertEquals(1, button.getDrawable().getLevel());
        assertEquals("Shop", ((TextView) menu.getChildAt(0).findViewById(R.id.text)).getText().toString());
        // The second item's row is child 2 of the container, and its arrow marks the sub menu.
        assertEquals(View.VISIBLE, menu.getChildAt(2).findViewById(R.id.arrow).getVisibility());
        // Tapping the 'view' item starts WebViewActivity with the item's value under link_url.
        menu.getChildAt(0).performClick();
        Intent opened = Shadows.shadowOf(chat).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("https://shop.example", opened.getStringExtra("link_url"));
        button.performClick();
        assertEquals(View.GONE, menu.getVisibility());
        assertEquals(0, button.getDrawable().getLevel());
    }

    /** A menu first opened before the server's answer shows the answer's items when opened again. */
    @Test
    public void menuPluginShowsItemsThatCameAfterItsFirstShow() throws Exception {
        MenuPlugin plugin = new MenuPlugin(chat);
        ImageView button = plugin.findViewById(R.id.show_menu_btn);
        ViewGroup menu = plugin.findViewById(R.id.menu_container);
        // Opening and closing once with an empty model means the menu has already been shown
        // before any item exists.
        button.performClick();
        button.performClick();
        java.lang.reflect.Field menus = MenuPlugin.class.getDeclaredField("menus");
        menus.setAccessible(true);
        for (MenuItemData item : MenuPlugin.parseMenuValue("[{\"type\":\"view\",\"name\":\"Shop\",\"value\":\"https://shop.example\"}]")) {
            ((com.sankuai.xm.imui.common.model.MenuModel) menus.get(plugin)).addItem(item);
        }
        // Reopening must rebuild the rows from the model, so the item added after the first show
        // appears.
        button.performClick();
        assertEquals("Shop", ((TextView) menu.getChildAt(0).findViewById(R.id.text)).getText().toString());
    }
}
