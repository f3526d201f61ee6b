/*
 * PopupFragment is shown on a Robolectric FragmentActivity and looked up by the tag
 * tag_full_layer; its WidgetFragment is looked up in the child fragment manager under
 * tag_inner_widget. The widget's dispatchEvent sends events as the page would, and a map records
 * what reaches the host listener. The main looper is idled after show and after the close event,
 * because the fragment transactions run only when it drains.
 */
package com.meituan.mscpopup.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.meituan.msc.modules.container.EventListener2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * A mini-program popup shows its widget page in a full-layer dialog; the widget's close event
 * dismisses it, the events the host asked for reach the host.
 */
@RunWith(RobolectricTestRunner.class)
public class PopupFragmentTest {

    @Test
    public void thePopupShowsItsWidgetAndClosesOnTheWidgetsEvent() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FragmentManager manager = host.getSupportFragmentManager();
        final Map<String, Object> heard = new HashMap<>();

        // Without a url nothing is shown.
        PopupFragment empty = PopupFragment.newInstance();
        // show without setUrl must add nothing to the manager.
        empty.show(manager);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(manager.findFragmentByTag("tag_full_layer"));

        PopupFragment popup = PopupFragment.newInstance();
        popup.setUrl("/widgets/coupon");
        // With no hide animation, the dismissal is done once the looper is idled.
        popup.setHideAnimation(com.meituan.mscpopup.util.AnimationType.None);
        // Both names are given as intercept keys, yet only coupon.taken is expected at the
        // listener; the popup handles the close name itself.
        popup.setInterceptKeys(new java.util.HashSet<>(java.util.Arrays.asList("magicmsc.closePopup", "coupon.taken")),
                new EventListener2() {
                    @Override
                    public void onEvent(String name, Map<String, Object> params) {
                        heard.put(name, params);
                    }
                });
        popup.show(manager);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(popup, manager.findFragmentByTag("tag_full_layer"));
        WidgetFragment widget = (WidgetFragment) popup.getChildFragmentManager().findFragmentByTag("tag_inner_widget");
        assertNotNull(widget);
        // The url given to the popup reaches the widget unchanged.
        assertEquals("/widgets/coupon", widget.getWidgetUrl());

        // Events the host asked for reach it; others don't; the close event dismisses.
        widget.dispatchEvent("coupon.taken", Collections.<String, Object>singletonMap("id", 7));
        // page.scroll is not among the keys, so the listener never sees it; null params are
        // accepted.
        widget.dispatchEvent("page.scroll", null);
        assertTrue(heard.containsKey("coupon.taken"));
        assertFalse(heard.containsKey("page.scroll"));
        HashMap<String, Object> close = new HashMap<>();
        // The close event carries animationType none along with its name.
        close.put("animationType", "none");
        widget.dispatchEvent("magicmsc.closePopup", close);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(manager.findFragmentByTag("tag_full_layer"));
        // The close event dismissed the popup but was not passed on to the host listener.
        assertFalse(heard.containsKey("magicmsc.closePopup"));
    }
}
