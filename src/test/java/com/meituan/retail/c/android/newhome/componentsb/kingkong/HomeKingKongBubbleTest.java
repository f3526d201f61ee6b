/*
 * Binds several HomeKingKongBubble views to one shared BubbleListener, as a row's icons would be,
 * and checks which one the listener lets show. The bubble helper binds first and then reports the
 * view as shown, in that order. A click hides that bubble and hands the slot to the next best.
 */
package com.meituan.retail.c.android.newhome.componentsb.kingkong;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.google.gson.Gson;
import com.meituan.retail.c.android.newhome.model.KingKongBubble;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A row of home category icons shows one bubble: the highest ranked, the newest among equals; a clicked one goes for good. */
@RunWith(RobolectricTestRunner.class)
public class HomeKingKongBubbleTest {
    private static HomeKingKongBubble bubble(BubbleListener row, String json) {
        HomeKingKongBubble view = new HomeKingKongBubble(RuntimeEnvironment.getApplication());
        view.bind(row, new Gson().fromJson(json, KingKongBubble.class));
        view.notifyShown();
        return view;
    }

    @Test
    public void theRowShowsItsBestBubbleAndAClickedOneNeverAgain() {
        BubbleListener row = new BubbleListener();
        HomeKingKongBubble low = bubble(row, "{\"id\":\"a\",\"text\":\"New\",\"priority\":1,\"utime\":5}");
        HomeKingKongBubble older = bubble(row, "{\"id\":\"b\",\"text\":\"Sale\",\"priority\":3,\"utime\":1}");
        // b and c share priority 3, so utime decides and c at 2 beats b at 1; a at priority 1
        // loses despite its utime of 5.
        HomeKingKongBubble newer = bubble(row, "{\"id\":\"c\",\"text\":\"Hot\",\"priority\":3,\"utime\":2}");
        assertEquals(View.VISIBLE, newer.getVisibility());
        assertEquals("Hot", newer.getText().toString());
        assertEquals(View.INVISIBLE, older.getVisibility());
        assertEquals(View.INVISIBLE, low.getVisibility());

        newer.notifyClicked();
        assertEquals(View.INVISIBLE, newer.getVisibility());
        assertEquals(View.VISIBLE, older.getVisibility());

        // Bound again (the row is rebuilt), the clicked bubble stays hidden.
        row.reset();
        // Same id c as the clicked bubble: it stays invisible even though it would rank first in
        // the fresh row.
        HomeKingKongBubble again = bubble(row, "{\"id\":\"c\",\"text\":\"Hot\",\"priority\":3,\"utime\":2}");
        assertEquals(View.INVISIBLE, again.getVisibility());
    }

    @Test
    public void aBubbleOfTypeOneIsNotClickable() {
        BubbleListener row = new BubbleListener();
        // With type 1, notifyClicked leaves the bubble showing, unlike the ranked bubbles above.
        HomeKingKongBubble notice = bubble(row, "{\"id\":\"n\",\"text\":\"Notice\",\"type\":1,\"priority\":1}");
        notice.notifyClicked();
        assertEquals(View.VISIBLE, notice.getVisibility());
    }
}
