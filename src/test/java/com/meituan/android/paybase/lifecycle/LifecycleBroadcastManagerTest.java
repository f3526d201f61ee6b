package com.meituan.android.paybase.lifecycle;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * The page-bound receiver of WeChat's pay-score answer, registered as the pay-score launcher
 * registers it: the answer reaches the last callback registered for the page, and none arrives
 * once the page is gone.
 */
@RunWith(RobolectricTestRunner.class)
public class LifecycleBroadcastManagerTest {

    @Test
    public void deliversToThePagesLatestCallbackUntilThePageEnds() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity page = controller.get();
        List<Intent> first = new ArrayList<>();
        List<Intent> latest = new ArrayList<>();
        LifecycleBroadcastManager.register(page, first::add);
        LifecycleBroadcastManager.register(page, latest::add);
        Intent answer = new Intent("com.meituan.android.paymentchannel.ACTION_WEIXIN_SCORE_PAY").setPackage(page.getPackageName());
        page.sendBroadcast(answer);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, first.size());
        assertEquals(1, latest.size());

        controller.pause().stop().destroy();
        page.getApplicationContext().sendBroadcast(answer);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, latest.size());
    }
}
