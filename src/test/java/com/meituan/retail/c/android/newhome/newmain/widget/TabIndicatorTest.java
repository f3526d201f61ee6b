/*
 * Builds a TabIndicator by hand with two child tabs and calls onFinishInflate in place of layout
 * inflation, then checks clicks, selection and memorial greying. The first tab is a ViewSwitcher
 * holding two views and the second a FrameLayout holding one text view, so tab indices 0 and 1
 * follow child order. Each test unsubscribes the row's messageListener from RETMessenger in
 * finally, so a row from one test receives no messages sent later.
 */
package com.meituan.retail.c.android.newhome.newmain.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.facebook.react.bridge.JavaOnlyMap;
import com.meituan.retail.c.android.newhome.utils.MemorialModeHelper;
import com.meituan.retail.common.mrn.module.RETMessenger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The home's bottom tab row: clicks reported by index, one tab selected, memorial mode greys it. */
@RunWith(RobolectricTestRunner.class)
public class TabIndicatorTest {
    /**
     * Children are added before onFinishInflate, which is called by hand here.
     */
    private static TabIndicator inflatedRow(Context context) {
        TabIndicator row = new TabIndicator(context);
        ViewSwitcher first = new ViewSwitcher(context);
        first.addView(new TextView(context));
        first.addView(new TextView(context));
        row.addView(first);
        FrameLayout second = new FrameLayout(context);
        second.addView(new TextView(context));
        row.addView(second);
        row.onFinishInflate();
        return row;
    }

    @Test
    public void clickReportsIndexAndSelectMarksTheWholeTab() {
        Context context = RuntimeEnvironment.getApplication();
        TabIndicator row = inflatedRow(context);
        try {
            List<String> seen = new ArrayList<>();
            row.addListener((oldIndex, newIndex) -> seen.add(oldIndex + ">" + newIndex));
            ViewSwitcher first = (ViewSwitcher) row.getChildAt(0);
            FrameLayout second = (FrameLayout) row.getChildAt(1);

            // A click reports the old and new index to listeners but does not select the tab:
            // selectedIndex stays -1.
            second.performClick();
            assertEquals("-1>1", seen.get(0));
            assertEquals(-1, row.selectedIndex);

            // Shows the switcher's second view first, so the assert below can see that setSelect
            // switched it back.
            first.setDisplayedChild(1);
            // Selecting index 1 marks the second tab and its child as selected and leaves the
            // first tab unselected.
            row.setSelect(1);
            assertTrue(second.isSelected() && second.getChildAt(0).isSelected());
            assertFalse(first.isSelected());
            // logged out: the first tab's switcher goes back to its first view
            assertEquals(0, first.getDisplayedChild());

            // Index 2 is past the two tabs, so the selection stays at 1.
            row.setSelect(2);
            assertEquals(1, row.selectedIndex);
            // The click now reports 1>0, because the old index is the tab that setSelect selected.
            first.performClick();
            assertEquals("1>0", seen.get(1));
        } finally {
            RETMessenger.unsubscribe(row.messageListener);
        }
    }

    @Test
    public void memorialConfigGreysTheRowAndLiftsIt() {
        TabIndicator row = inflatedRow(RuntimeEnvironment.getApplication());
        try {
            // The row has no layer before any memorial config arrives.
            assertEquals(View.LAYER_TYPE_NONE, row.getLayerType());
            // A CONFIG_CHANGED message that enables appBar switches the row to a hardware layer.
            RETMessenger.send(MemorialModeHelper.CONFIG_CHANGED, JavaOnlyMap.of("appBar", true));
            assertTrue(MemorialModeHelper.getInstance().isEnabled("appBar"));
            assertEquals(View.LAYER_TYPE_HARDWARE, row.getLayerType());

            // A message under any other name is ignored, even when it carries appBar false.
            RETMessenger.send("other", JavaOnlyMap.of("appBar", false));
            assertEquals(View.LAYER_TYPE_HARDWARE, row.getLayerType());
            // Turning appBar off through CONFIG_CHANGED sets the layer back to none.
            RETMessenger.send(MemorialModeHelper.CONFIG_CHANGED, JavaOnlyMap.of("appBar", false));
            assertEquals(View.LAYER_TYPE_NONE, row.getLayerType());
        } finally {
            RETMessenger.unsubscribe(row.messageListener);
        }
    }
}
