/*
 * Opens a Robolectric activity whose root holds an anchor view and a hidden container, builds a
 * popup item with two entries, a binder and a click listener, and sends a long press to the
 * anchor. The long press must return true, call the item's click listener once, dim the anchor to
 * half alpha, and show the container with the anchor's width and one child per entry. A click on
 * the second child must bind that entry alone, then empty and hide the container and bring the
 * anchor back to full alpha.
 */
package com.dianping.picassomodule.widget.normal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.dianping.shield.component.extensions.normal.ImageTextInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A long press lays one button per section over the anchor; a button's click closes the menu and binds its section. */
@RunWith(RobolectricTestRunner.class)
public class ItemLongPressListenerTest {

    @Test
    public void longPressShowsTheSectionsAndAButtonClickBindsItsOwn() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        View anchor = new View(activity);
        LinearLayout container = new LinearLayout(activity);
        container.setVisibility(View.GONE);
        root.addView(anchor, new FrameLayout.LayoutParams(600, 300));
        root.addView(container, new FrameLayout.LayoutParams(0, 0));
        activity.setContentView(root);
        // The explicit measure and layout give the anchor its 600×300 size before the long press,
        // so the container's expected width of 600 can only come from the anchor's laid-out width.
        root.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1000, 1000);

        ImageTextInfo share = new ImageTextInfo();
        share.title = "share";
        ImageTextInfo delete = new ImageTextInfo();
        delete.title = "delete";
        final List<ImageTextInfo> bound = new ArrayList<>();
        // A one-element array lets the lambda count calls, since a lambda can only capture
        // effectively final locals.
        final int[] clicks = {0};
        WebViewPageContext.PopupItem item = new WebViewPageContext.PopupItem();
        item.items = Arrays.asList(share, delete);
        item.binder = (view, info) -> bound.add(info);
        item.clickListener = v -> clicks[0]++;
        WebViewPageContext host = new WebViewPageContext(anchor, container);

        assertTrue(new ItemLongPressListener(host, item).onLongClick(anchor));
        assertEquals(1, clicks[0]);
        assertEquals(0.5f, anchor.getAlpha(), 0f);
        assertEquals(View.VISIBLE, container.getVisibility());
        assertEquals(600, container.getLayoutParams().width);
        assertEquals(2, container.getChildCount());

        // Child 1 is the second entry, "delete", so the binder must receive exactly that object
        // and nothing else.
        container.getChildAt(1).performClick();
        assertEquals(1, bound.size());
        assertSame(delete, bound.get(0));
        assertEquals(0, container.getChildCount());
        assertEquals(View.GONE, container.getVisibility());
        assertEquals(1f, anchor.getAlpha(), 0f);
    }
}
