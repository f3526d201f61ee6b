/*
 * Turns notifications off through the shadow NotificationManager, opens MineNewsActivity and waits
 * until newsItems is set and the pull-to-refresh list shows a row. The first row is expected to
 * show the Replies group with unread count 2 and its latest message, in bold. The bell tip must be
 * visible. Its open button must start the app-details settings for this package, and its close
 * button must hide the tip and record the closing in PushConfig.
 */
package com.meituan.retail.c.android.mine.components.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.meituan.retail.android.mine.R;
import com.meituan.retail.c.android.widget.PullToRefreshRecyclerView;
import com.meituan.retail.client.android.utils.PushConfig;
import com.meituan.retail.stub.BackendScreenTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The news page (manifest entry MineNewsActivity): it lists the groups of the user's messages
 * with their unread counts, and while notifications are off its tip opens the app's settings or
 * is closed for good.
 */
@RunWith(RobolectricTestRunner.class)
public class MineNewsActivityTest extends BackendScreenTest {

    @Test
    public void groupsAreListedAndTheNotificationTipOpensSettingsOrCloses() throws Exception {
        // Set before the page is built, since the tip is expected to be visible from the first
        // setup.
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        MineNewsActivity page = Robolectric.buildActivity(MineNewsActivity.class).setup().get();
        PullToRefreshRecyclerView list = page.findViewById(R.id.rv_mine_news);
        RecyclerView rows = list.getRefreshableView();
        // newsItems being set means the data arrived; a child count above 0 means the list has
        // laid out a row.
        await(() -> page.newsItems != null && rows.getChildCount() > 0);
        TextView group = (TextView) rows.getChildAt(0);
        assertEquals("Replies (2)\nReply to your comment 11", group.getText().toString());
        assertEquals(Typeface.DEFAULT_BOLD, group.getTypeface());

        View bell = page.findViewById(R.id.rl_news_bell);
        assertEquals(View.VISIBLE, bell.getVisibility());
        page.findViewById(R.id.tv_bell_open).performClick();
        // The settings intent is read from the application's shadow, where the test expects it to
        // be started.
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());

        page.findViewById(R.id.tv_bell_close).performClick();
        assertEquals(View.GONE, bell.getVisibility());
        assertTrue(PushConfig.getInstance(app).isNewsBellClosed());
    }
}
