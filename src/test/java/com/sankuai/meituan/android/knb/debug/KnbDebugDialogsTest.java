/*
 * Each test builds a bare Robolectric activity with setup(), opens one dialog on it, reads the
 * dialog's views by resource id and clicks them. When a click starts an activity, Robolectric does
 * not launch it; the activity's shadow records the intent, and the test reads it from there. The
 * two list dialogs are only read after the main looper has been idled. The global dialog test
 * writes to a static preset list of the offline module and clears it in a finally block, because
 * that list outlives the test.
 */
package com.sankuai.meituan.android.knb.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.sankuai.titans.offline.titans.adapter.plugin.debug.entity.OfflineDebugItem;
import com.sankuai.meituan.android.knb.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/**
 * The web page's debug dialogs as the debug panel opens them: the URL dialog shows the page
 * address and sends it, encoded, to the validator page (the titans container's copy too, which no
 * panel in the tree opens); the offline dialog lists the page's
 * offline records and closes on its close button; the global dialog shows the offline switch and
 * the preset and global packages.
 */
@RunWith(RobolectricTestRunner.class)
public class KnbDebugDialogsTest {

    @Test
    public void theUrlDialogSendsThePageToTheValidator() {
        // setup() drives the activity through create, start and resume, so the dialog is shown on
        // a running activity.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DebugUrlDialog dialog = new DebugUrlDialog(activity).setUrl("https://m.shop.example/a?b=1");
        dialog.show();
        assertEquals("https://m.shop.example/a?b=1", ((TextView) dialog.findViewById(R.id.txt_url)).getText().toString());

        dialog.findViewById(R.id.txt_doctor).performClick();
        // getNextStartedActivity hands back the intent the click recorded and consumes it; it is
        // null if the click started nothing, and the next line then fails.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        // getQueryParameter decodes the value, so it must equal the address exactly as passed to
        // setUrl.
        assertEquals("https://m.shop.example/a?b=1", opened.getData().getQueryParameter("url"));
    }

    @Test
    public void theTitansUrlDialogSendsThePageToTheValidatorToo() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The name is fully qualified because this class shares the simple name DebugUrlDialog
        // with the one in this package; its view ids come from that module's own R class.
        com.sankuai.titans.base.debug.DebugUrlDialog dialog =
                new com.sankuai.titans.base.debug.DebugUrlDialog(activity).setUrl("https://m.shop.example/t?c=2");
        dialog.show();
        assertEquals("https://m.shop.example/t?c=2",
                ((TextView) dialog.findViewById(com.sankuai.titans.base.R.id.txt_url)).getText().toString());

        dialog.findViewById(com.sankuai.titans.base.R.id.txt_doctor).performClick();
        assertEquals("https://m.shop.example/t?c=2", shadowOf(activity).getNextStartedActivity().getData().getQueryParameter("url"));
    }

    @Test
    public void theOfflineDialogListsThePagesRecords() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        OfflineDebugItem item = new OfflineDebugItem();
        item.url = "https://m.shop.example/app.js";
        item.bundleName = "shop";
        item.isPreset = true;
        OfflineDebugDialog dialog = new OfflineDebugDialog(activity).setOfflineInfo(Collections.singletonList(item));
        dialog.show();
        // Runs the work queued on the main looper so the list is bound before its adapter is read.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = dialog.findViewById(R.id.info_list);
        assertEquals(1, list.getAdapter().getItemCount());

        dialog.findViewById(R.id.img_close).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void theGlobalDialogShowsTheOfflineSwitchAndThePackages() {
        // the switch reads as on until the web engine's config says otherwise
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        com.sankuai.titans.offline.titans.adapter.plugin.debug.entity.OfflineGlobalDebugItem preset =
                new com.sankuai.titans.offline.titans.adapter.plugin.debug.entity.OfflineGlobalDebugItem();
        preset.scope = "shop";
        // presetList is static, so the entry would stay for every later test in this JVM; the
        // finally block clears it even when an assertion fails.
        com.dianping.titans.offline.OfflineDebugInfo.presetList.add(preset);
        try {
            OfflineGlobalDialog dialog = new OfflineGlobalDialog(activity);
            dialog.show();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("全局离线开关：开", ((TextView) dialog.findViewById(R.id.txt_global_switch)).getText().toString());
            // Exactly one row is expected, the preset added above.
            assertEquals(1, ((RecyclerView) dialog.findViewById(R.id.info_list)).getAdapter().getItemCount());
        } finally {
            com.dianping.titans.offline.OfflineDebugInfo.presetList.clear();
        }
    }
}
