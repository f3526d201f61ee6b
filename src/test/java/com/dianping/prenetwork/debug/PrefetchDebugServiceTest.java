/*
 * Covers the prefetch debug screen and service. The first test only attaches the screen, selects
 * its float item directly and reads the next service intent recorded on the activity. The second
 * test starts the float through the controller, builds the service from that same intent and runs
 * its status task by hand, marking this process as foreground or cached in the shadow
 * ActivityManager. Each run is followed by idling the main looper, because the task's show or hide
 * only takes effect there. The last test queues a show before destroy and checks that it leaves
 * nothing on screen.
 */
package com.dianping.prenetwork.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;
import android.content.Intent;
import android.os.Looper;

import com.dianping.prenetwork.PrefetchModel;
import com.dianping.prenetwork.PrefetchModelCache;

import java.lang.reflect.Field;
import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.fakes.RoboMenuItem;

/**
 * The prefetch debug screen and service (their manifest entries): the screen's float item, which
 * starts the service through the float controller, and the service's status task.
 */
@RunWith(RobolectricTestRunner.class)
public class PrefetchDebugServiceTest {

    @After
    public void tearDown() {
        PrefetchModelCache.getInstance().getModels().clear();
    }

    /**
     * The screen's float item starts the service through the float controller. The screen's
     * support-library AppCompat window can't be laid out over this host's androidx resources, so
     * the screen is attached and not created.
     */
    @Test
    public void screenFloatItemStartsTheService() {
        // get() without setup leaves the activity uncreated, and the menu item is passed straight
        // to onOptionsItemSelected.
        PrefetchDebugActivity activity = Robolectric.buildActivity(PrefetchDebugActivity.class).get();
        activity.onOptionsItemSelected(new RoboMenuItem(com.meituan.retail.v.android.R.id.action_float));
        assertEquals(PrefetchDebugService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());
    }

    /** This process as the system lists it: foreground and top (process state 2), or cached. */
    private static void setForeground(PrefetchDebugService service, boolean foreground) throws Exception {
        // The entry names this package and pid, so the service finds its own process in the list.
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(
                service.getPackageName(), Process.myPid(), new String[]{service.getPackageName()});
        info.importance = foreground ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        info.importanceReasonCode = 0;
        // processState is not a public field, so reflection sets it.
        Field state = ActivityManager.RunningAppProcessInfo.class.getDeclaredField("processState");
        state.setAccessible(true);
        state.setInt(info, 2);
        shadowOf((ActivityManager) service.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(info));
    }

    @Test
    public void floatStartsTheServiceWhoseTaskShowsTheStatusUntilDestroyed() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DebugFloatController.startFloat(activity);
        Intent started = shadowOf(activity).getNextStartedService();
        assertEquals(PrefetchDebugService.class.getName(), started.getComponent().getClassName());

        // A single fresh model in the cache is what the status text counts as "wait 1".
        PrefetchModelCache.getInstance().getModels().put("a", new PrefetchModel());
        // startCommand(0, 1) passes flags 0 and start id 1.
        ServiceController<PrefetchDebugService> controller = Robolectric.buildService(PrefetchDebugService.class, started).create().startCommand(0, 1);
        PrefetchDebugService service = controller.get();
        assertNotNull(service.tracker);
        setForeground(service, true);
        service.new PrefetchStatusTask().run();
        // Idling runs the work the task posted to the main looper; without this the tracker would
        // still show its previous state.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(service.tracker.isShowing());
        assertEquals("prefetch  wait 1  ing 0  ok 0  fail 0", service.tracker.view.getText().toString());

        // Cached importance hides the status, and switching back to foreground shows it again.
        setForeground(service, false);
        service.new PrefetchStatusTask().run();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(service.tracker.isShowing());
        setForeground(service, true);
        service.new PrefetchStatusTask().run();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(service.tracker.isShowing());

        controller.destroy();
        assertFalse(service.tracker.isShowing());
    }

    @Test
    public void showQueuedBeforeDestroyLeavesNoStatusShown() throws Exception {
        ServiceController<PrefetchDebugService> controller = Robolectric.buildService(PrefetchDebugService.class).create().startCommand(0, 1);
        PrefetchDebugService service = controller.get();
        setForeground(service, true);
        service.new PrefetchStatusTask().run();
        // destroy runs before the queued show is idled, so the show arrives late and must not make
        // the tracker visible again.
        controller.destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(service.tracker.isShowing());
    }
}
