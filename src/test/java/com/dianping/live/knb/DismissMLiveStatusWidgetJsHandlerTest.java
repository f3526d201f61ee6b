package com.dianping.live.knb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.dianping.live.status.LiveStatusWidgetController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.ref.WeakReference;

/**
 * The bridge call that takes the live status widget off its page. No handler table in the tree
 * names it, so the test runs it as the bridge would once it has made the handler.
 */
@RunWith(RobolectricTestRunner.class)
public class DismissMLiveStatusWidgetJsHandlerTest {

    @Test
    public void theCallTakesTheWidgetOffItsPage() {
        Activity page = Robolectric.setupActivity(Activity.class);
        ViewGroup content = page.findViewById(android.R.id.content);
        View widget = new View(page);
        content.addView(widget);
        LiveStatusWidgetController.instance.widget = new WeakReference<>(widget);

        new DismissMLiveStatusWidgetJsHandler().exec();

        assertNull(widget.getParent());
        assertEquals(0, content.getChildCount());
        assertNull(LiveStatusWidgetController.instance.widget);
    }
}
