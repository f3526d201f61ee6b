package com.dianping.live.live.mrn.square;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dianping.live.live.mrn.LivePlayer;
import com.dianping.live.live.mrn.MLiveBackgroundService;
import com.meituan.retail.core.android.app.AppConfig;
import com.meituan.retail.v.android.R;
import com.sankuai.android.share.ShareActivity;
import com.sankuai.android.share.bean.ShareBaseBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** The live square screen, started through its manifest entry with the square's link. */
@RunWith(RobolectricTestRunner.class)
public class MLiveSquareActivityTest {
    private static final String LINK = "imeituan://www.shop.example/mlive/square?liveId=42&biz=square";

    @After
    public void tearDown() {
        MLiveBackgroundService.setPlayer(null, true);
    }

    private ActivityController<MLiveSquareActivity> start() {
        // the app's store, as its storage launch task sets it up (the attention tab reads the last location)
        AppConfig.getInstance().init(RuntimeEnvironment.getApplication(), "main");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MLiveSquareActivity.class).setData(Uri.parse(LINK));
        return Robolectric.buildActivity(MLiveSquareActivity.class, intent).setup();
    }

    /**
     * The screen opens on the live tab and closes the live list page; the player handed in plays in
     * the live tab's view when the screen comes back, and stops when the other tab is chosen.
     */
    @Test
    public void liveTabPlaysTheHandedPlayerAndTheOtherTabStopsIt() {
        List<String> broadcasts = new ArrayList<>();
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent.getAction());
            }
        }, new IntentFilter("mlive_list_kill_page"));
        ActivityController<MLiveSquareActivity> controller = start();
        MLiveSquareActivity activity = controller.get();
        assertEquals(1, broadcasts.size());
        assertEquals("42", activity.getLiveId());

        LivePlayer player = new LivePlayer();
        activity.setmLivePlayer(player);
        controller.pause().resume();
        assertTrue(player.isPlaying());
        assertSame(activity.getPlayerView(), player.getPlayerView());

        activity.findViewById(R.id.tv_favorite).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(player.isPlaying());
    }

    /** The share button opens the share panel with the square's link. */
    @Test
    public void shareButtonOpensTheSharePanelWithTheSquaresLink() {
        MLiveSquareActivity activity = start().get();
        activity.findViewById(R.id.iv_share).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), next.getComponent().getClassName());
        ShareBaseBean bean = next.getParcelableExtra("extra_share_data");
        assertEquals(LINK, bean.getUrl());
    }
}
