/*
 * Binds one rider comment to a CommentRiderView and checks score, tags and warning as the view is
 * clicked. A receiver on the comment-changed local broadcast records what the view tells the page.
 * The recorded list is cleared after the tag click, so only the broadcasts from the good click are
 * counted.
 */
package com.meituan.retail.c.android.trade.widget.comment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;

import com.meituan.retail.c.android.trade.R;
import com.meituan.retail.c.android.trade.model.comment.CommentTag2;
import com.meituan.retail.c.android.trade.model.comment.RiderInfo;
import com.meituan.retail.c.android.trade.order.comments.CommentItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The rider's comment: an unrated comment shows as bad, with the bad score's tags and the warning;
 * a click on good rates it 50, hides both and tells the page; a tag click picks the tag.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentRiderViewTest {

    @Test
    public void theScoreTagsAndWarningFollowTheChoice() {
        Context context = RuntimeEnvironment.getApplication();
        List<Intent> heard = new ArrayList<>();
        // Registered before binding so no broadcast from the view is missed.
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                heard.add(intent);
            }
        }, new IntentFilter("com.meituan.retail.c.android.trade.order.comments.comment_changed"));
        RiderInfo rider = new RiderInfo();
        rider.deliveryer = "Li";
        rider.finishTime = "12:30";
        // The good tags are empty and the two bad tags have ids 7 and 8. The item carries no
        // rating yet.
        CommentItem item = new CommentItem(rider, Collections.emptyList(),
                Arrays.asList(new CommentTag2(7, "Late"), new CommentTag2(8, "Rude")));
        CommentRiderView view = new CommentRiderView(context);
        view.bindComment(item);

        // 10 is the bad score the unrated comment takes when bound.
        assertEquals(10, item.getScore());
        ViewGroup tags = view.findViewById(R.id.comment_rider_tag);
        assertEquals(2, tags.getChildCount());
        assertEquals(View.VISIBLE, view.findViewById(R.id.tv_warm).getVisibility());
        // Child 1 is the second tag, id 8.
        tags.getChildAt(1).performClick();
        assertTrue(item.getSelectedTagIds().contains(8));
        // Local broadcasts are delivered through the main looper, so it is idled before clearing
        // to drop whatever the tag click sent.
        shadowOf(Looper.getMainLooper()).idle();
        heard.clear();

        view.findViewById(R.id.comment_rider_positive_layout).performClick();
        // Choosing good sets the score to 50 and hides the bad tags and the warning.
        assertEquals(50, item.getScore());
        assertEquals(View.GONE, tags.getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.tv_warm).getVisibility());
        assertTrue(view.findViewById(R.id.comment_rider_positive_image).isSelected());
        // Idles again to deliver the good click's broadcast, and exactly one is expected.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, heard.size());
    }
}
