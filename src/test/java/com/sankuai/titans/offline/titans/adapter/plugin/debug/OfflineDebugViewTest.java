/*
 * Each toast the view shows goes into a list through a stub toast service. The test first clicks
 * the current-page button while the shared offline lists are empty. It then fills the static
 * preset and global package lists and clicks the global button. The checks are the toast count and
 * text, the absence or presence of a dialog, and the row count of the dialog's list. After each
 * test both static lists are emptied.
 */
package com.sankuai.titans.offline.titans.adapter.plugin.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import com.dianping.titans.offline.OfflineDebugInfo;
import com.sankuai.titans.offline.titans.adapter.R;
import com.sankuai.titans.offline.titans.adapter.plugin.debug.entity.OfflineGlobalDebugItem;
import com.sankuai.titans.protocol.services.IToastService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The offline debug view: with no offline record for the page it hints through the host's toast
 * and opens nothing; the global button opens the list of preset and global packages.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineDebugViewTest {

    @After
    public void clear() {
        // presetList and globalOfflineList are static fields, so items added in one test would
        // otherwise still be there in the next.
        OfflineDebugInfo.presetList.clear();
        OfflineDebugInfo.globalOfflineList.clear();
    }

    @Test
    public void hintsWithoutPageRecordsAndListsTheGlobalPackages() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> toasts = new ArrayList<>();
        // Both toast methods add to the same list, so the size check below holds whichever length
        // of toast the view chooses.
        OfflineDebugView view = new OfflineDebugView(activity).setToastService(new IToastService() {
            @Override
            public void showShortToast(View v, String text) {
                toasts.add(text);
            }

            @Override
            public void showLongToast(View v, String text) {
                toasts.add(text);
            }
        });

        view.findViewById(R.id.offline_current).performClick();
        assertEquals(1, toasts.size());
        assertEquals(activity.getString(R.string.offline_not_hint), toasts.get(0));
        // Null here shows that the current-page click opened no dialog of any kind.
        assertEquals(null, ShadowDialog.getLatestDialog());

        // One preset item with a scope and one empty global item. The expected count of 2 shows
        // that both lists feed the dialog's list, one row per item.
        OfflineGlobalDebugItem preset = new OfflineGlobalDebugItem();
        preset.scope = "pay";
        OfflineDebugInfo.presetList.add(preset);
        OfflineDebugInfo.globalOfflineList.add(new OfflineGlobalDebugItem());
        view.findViewById(R.id.offline_global).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof OfflineGlobalDialog && dialog.isShowing());
        assertEquals(2, ((ListView) dialog.findViewById(R.id.info_list)).getAdapter().getCount());
    }
}
