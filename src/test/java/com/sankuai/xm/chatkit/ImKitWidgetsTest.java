/*
 * Robolectric tests for chat kit widgets. Each test builds its own Activity and attaches or
 * constructs one widget, drives it with clicks, raw touch events or setters, and then checks child
 * views, text colors, text and listener calls. The tests share no state. The index-bar tests find
 * the bar and the letter hint by scanning IndexListView's children by type, so they rely on the
 * constructor having added those children.
 */
package com.sankuai.xm.chatkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sankuai.xm.chatkit.panel.plugin.PanelPlugin;
import com.sankuai.xm.chatkit.widget.MenuLayout;
import com.sankuai.xm.chatkit.widget.QuoteLinkTextView;
import com.sankuai.xm.ui.AppResources;
import com.sankuai.xm.ui.sendpanel.plugins.PluginDetail;
import com.sankuai.xm.ui.view.indexlistview.IndexListView;
import com.sankuai.xm.ui.view.indexlistview.SideIndexBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ImKitWidgetsTest {

    /**
     * Builds a menu item with only its title set. This helper leaves subItems alone, so a caller
     * that wants a popup must attach its own list, as the More item does.
     */
    private static MenuLayout.MenuData.MenuItem2 item(String title) {
        MenuLayout.MenuData.MenuItem2 item = new MenuLayout.MenuData.MenuItem2();
        item.title = title;
        return item;
    }

    /**
     * The chat menu bar: one view per item with separators between them; an item without sub items is
     * a plain click, one with sub items opens its popup and a second tap closes it.
     */
    @Test
    public void menuBarClicksItemsAndTogglesSubMenus() {
        // setup() runs the Activity through its lifecycle up to resumed, so views attached to it
        // have resources and a window to draw in.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        activity.setContentView(parent);
        MenuLayout menu = new MenuLayout(activity);
        // A fixed 600 by 100 size gives the menu a real parent and room to lay out its item views.
        parent.addView(menu, new FrameLayout.LayoutParams(600, 100));

        MenuLayout.MenuData data = new MenuLayout.MenuData();
        data.addItem(item("Orders"));
        MenuLayout.MenuData.MenuItem2 more = item("More");
        more.subItems = new ArrayList<>();
        more.subItems.add(item("Help"));
        more.subItems.add(item("Call"));
        data.addItem(more);
        final List<String> clicks = new ArrayList<>();
        // Both callbacks append to clicks, so its size counts every click that reached the
        // listener. A sub item click would be recorded as "parent/sub" and return false.
        menu.setOnMenuItemClickListener(new MenuLayout.OnMenuItemClickListener() {
            @Override
            public boolean onSubMenuItemClick(MenuLayout.MenuData d, MenuLayout.MenuData.MenuItem2 i,
                    MenuLayout.MenuData.MenuItem2 sub) {
                clicks.add(i.title + "/" + sub.title);
                return false;
            }

            @Override
            public void onMenuItemClick(MenuLayout.MenuData d, MenuLayout.MenuData.MenuItem2 i) {
                clicks.add(i.title);
            }
        });
        menu.setMenuData(data);
        // Two items give three children: Orders at 0, a separator at 1 and More at 2. That is why
        // moreView is taken from index 2 and not 1.
        assertEquals(3, menu.getChildCount());
        View orders = menu.getChildAt(0);
        View moreView = menu.getChildAt(2);
        assertEquals("More", ((TextView) moreView.findViewById(R.id.text)).getText().toString());
        // The arrow shows only on an item that has sub items, so Orders hides it and More shows
        // it.
        assertEquals(View.GONE, orders.findViewById(R.id.arrow).getVisibility());
        assertEquals(View.VISIBLE, moreView.findViewById(R.id.arrow).getVisibility());

        orders.performClick();
        assertEquals(1, clicks.size());
        assertEquals("Orders", clicks.get(0));

        TextView moreText = (TextView) moreView.findViewById(R.id.text);
        // The first tap on More opens its popup and turns the label blue. The tap is not reported
        // through onMenuItemClick.
        moreView.performClick();
        assertEquals(activity.getResources().getColor(R.color.xmui_blue), moreText.getCurrentTextColor());
        // The second tap closes the popup and puts back the 0xFF666666 label color. clicks still
        // holds only Orders, so neither tap on More reached onMenuItemClick.
        moreView.performClick();
        assertEquals(0xFF666666, moreText.getCurrentTextColor());
        assertEquals(1, clicks.size());

        // Empty menu data removes every old child, separators included, and leaves the menu with
        // no views.
        menu.setMenuData(new MenuLayout.MenuData());
        assertEquals(0, menu.getChildCount());
    }

    /** The index bar's letter hint has its text size, scaled for the screen once. */
    @Test
    @Config(qualifiers = "xhdpi")
    public void indexHintHasItsTextSize() {
        // xhdpi makes the density differ from 1, so a hint size scaled twice would no longer match
        // getDimension, which already applies the scaling once.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        IndexListView list = new IndexListView(activity, null);
        TextView hint = null;
        // The loop keeps the last TextView child as the hint. If none is found, hint stays null
        // and the assert below throws.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i) instanceof TextView) {
                hint = (TextView) list.getChildAt(i);
            }
        }
        assertEquals(activity.getResources().getDimension(AppResources.dimen.text_size_10), hint.getTextSize(), 0.01f);
    }

    /** Sliding over the index bar shows the touched letter in the hint and tells the listener. */
    @Test
    public void indexBarReportsTouchedLetter() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        IndexListView list = new IndexListView(activity, null);
        final List<String> letters = new ArrayList<>();
        list.setOnSideIndexLetterTouchListener(new IndexListView.OnSideIndexLetterTouchListener() {
            @Override
            public void onLetterTouched(String s) {
                letters.add(s);
            }
        });
        SideIndexBar bar = null;
        TextView hint = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (child instanceof SideIndexBar) {
                bar = (SideIndexBar) child;
            } else if (child instanceof TextView) {
                hint = (TextView) child;
            }
        }
        // A 24 by 270 layout fixes the bar's height, so each touch y falls on one letter. In the
        // order of the events, the test expects y 5 on '#', y 18 on 'A' and y 25 on 'B'.
        bar.layout(0, 0, 24, 270);
        long now = SystemClock.uptimeMillis();
        // All events share one timestamp; only the action and y change between them.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 5, 18, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 5, 25, 0));
        // While the finger is still down, the hint stays visible and shows the letter of the last
        // move.
        assertEquals(View.VISIBLE, hint.getVisibility());
        assertEquals("B", hint.getText().toString());
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 25, 0));
        // Lifting the finger hides the hint. The listener got one call for each of the three
        // events, in touch order.
        assertEquals(View.GONE, hint.getVisibility());
        assertEquals("[#, A, B]", letters.toString());
    }

    /**
     * This subclass is public and static with an implicit no-argument constructor, which is the
     * kind of plug-in the test expects PluginDetail to copy.
     */
    public static class CopyablePlugin extends PanelPlugin {
    }

    /**
     * A send panel entry built from a plug-in hands out a fresh copy carrying the same arguments; a
     * plug-in that can't be copied is handed out itself.
     */
    @Test
    public void pluginEntryCopiesItsPlugin() {
        CopyablePlugin plugin = new CopyablePlugin();
        Bundle args = new Bundle();
        args.putString("k", "v");
        plugin.setArguments(args);
        // The last constructor argument, 2, comes back as the factory's plugin name "2".
        PluginDetail detail = new PluginDetail("Photos", 0, plugin, 2);
        PanelPlugin copy = detail.getPlugin();
        assertNotSame(plugin, copy);
        assertEquals(CopyablePlugin.class, copy.getClass());
        // The copy holds the very same Bundle instance, not a copy of the arguments.
        assertSame(args, copy.getArguments());
        assertEquals("2", detail.getPluginFactory().getPluginName());

        // An anonymous subclass has no no-argument constructor, because it takes the enclosing
        // instance and the super arguments. So getPlugin hands back this same object.
        PanelPlugin fixed = new PanelPlugin("Files", 0) {
        };
        assertSame(fixed, new PluginDetail("Files", 0, fixed, 3).getPlugin());
    }

    /** A quote whose preceding text already ends its line is shown without an added blank line. */
    @Test
    public void quoteAfterALineBreakGetsNoBlankLine() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        QuoteLinkTextView view = new QuoteLinkTextView(activity);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        view.setEnableQuote(true);
        // The text has line breaks before and after the quote block. With quoting enabled, getting
        // back exactly this string shows that no blank line was inserted.
        String text = "hi\n\u300cab\uff1aquote\u300d\n\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\nreply";
        view.setText(text);
        assertEquals(text, view.getText().toString());
    }
}
