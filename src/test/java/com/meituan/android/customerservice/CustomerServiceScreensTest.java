/*
 * Exercises the customer-service screens under Robolectric: the overlay permission dialog and
 * screen, the task that switches the floating chat id, and the call screen's no-microphone tip.
 * Each test builds its own activities or manager from the shared test Application. Results come
 * from Robolectric shadows (started intents, finishing flags, granted permissions) and from fields
 * the classes expose directly, such as state, chatType and noPermissionTip.
 */
package com.meituan.android.customerservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.meituan.android.customerservice.floating.FloatingWindowManager;
import com.meituan.android.customerservice.floating.SwitchChatIdTask;
import com.meituan.android.customerservice.kit.call.CallBaseFragmentActivity;
import com.meituan.android.customerservice.kit.floating.DrawOverPermissionActivity;
import com.meituan.android.customerservice.kit.floating.FloatingDialogActivity;
import com.meituan.android.customerservice.retrofit.bean.FloatingInfoBean;
import com.meituan.retail.v.android.R;
import com.sankuai.meituan.switchtestenv.CustomerServiceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CustomerServiceScreensTest {

    /** The overlay dialog shows its message and opens the overlay permission screen. */
    @Test
    public void floatingDialogOpensPermissionScreen() {
        // The dialog takes its text from the "message" extra, which the next assertion then finds
        // in tv_message.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FloatingDialogActivity.class)
                .putExtra("message", "Allow the window");
        FloatingDialogActivity activity = Robolectric.buildActivity(FloatingDialogActivity.class, intent).setup().get();
        assertEquals("Allow the window", ((TextView) activity.findViewById(R.id.tv_message)).getText().toString());

        // openFloatingPermission is a click-handler style method taking a View. null is passed
        // because no real click happens here.
        activity.openFloatingPermission(null);

        // The shadow records the intent the dialog started. The dialog must both start the
        // permission screen and finish itself.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DrawOverPermissionActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    /** With no overlay settings on the device the permission screen closes at once. */
    @Test
    public void permissionScreenClosesWithoutSettings() {
        DrawOverPermissionActivity activity = Robolectric.buildActivity(DrawOverPermissionActivity.class).setup().get();
        assertTrue(activity.isFinishing());
    }

    /** Only an "im" entry with another chat id switches the stored chat; others keep it. */
    @Test
    public void chatIdSwitchesOnlyForImEntry() {
        Application app = RuntimeEnvironment.getApplication();
        FloatingWindowManager manager = new FloatingWindowManager(app);
        FloatingInfoBean info = new FloatingInfoBean();
        info.setChatId("chat-2");
        // Seeds the stored id as "chat-1" while the bean carries "chat-2", so each run shows
        // whether the stored value changed.
        CustomerServiceUtils.setFloatingChatId(app, "chat-1");

        // The "upload_voucher" entry leaves the stored id at "chat-1", and the manager's state
        // field is expected to read 1 afterwards.
        new SwitchChatIdTask(manager, info, "upload_voucher").run();
        assertEquals("chat-1", CustomerServiceUtils.getFloatingChatId(app));
        assertEquals(1, manager.state);

        // The same bean with the "im" entry replaces the stored id with "chat-2" and records "im"
        // as chatType.
        new SwitchChatIdTask(manager, info, "im").run();
        assertEquals("chat-2", CustomerServiceUtils.getFloatingChatId(app));
        assertEquals("im", manager.chatType);
    }

    /**
     * The call screen (manifest entry) shows its no-microphone tip and asks for the permission; once
     * granted, its next start takes the tip away.
     */
    @Test
    public void callScreenTipStaysUntilTheMicrophoneIsGranted() {
        org.robolectric.android.controller.ActivityController<CallBaseFragmentActivity> controller =
                Robolectric.buildActivity(CallBaseFragmentActivity.class).setup();
        CallBaseFragmentActivity activity = controller.get();
        // SnackbarManager is a singleton, so the tip is identified by its callback being either
        // the current snackbar or the queued next one.
        com.sankuai.meituan.android.ui.widget.SnackbarManager tips = com.sankuai.meituan.android.ui.widget.SnackbarManager.getInstance();
        com.sankuai.meituan.android.ui.widget.SnackbarManager.Callback2 tip = activity.noPermissionTip.snackbar.callback;
        // Idling the main looper runs the UI work posted during setup, such as showing the
        // snackbar, before the check.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(tips.isCurrent(tip) || tips.isNext(tip));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        // Cycling pause, stop, restart and resume reruns the screen's start path with RECORD_AUDIO
        // now granted. That rerun is what the test expects to clear the tip.
        controller.pause().stop().restart().resume();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(tips.isCurrent(tip) || tips.isNext(tip));
    }
}
