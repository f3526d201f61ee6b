/*
 * Builds ShortCutTransActivity through create only and judges, by whether it is finishing, whether
 * it acted on the shortcut_extra code it was given. Each test sets PrivacyDlgHelper.agreeState to
 * 0 or 1. setUp clears the pending flag on PluginManager, and tearDown puts agreeState back to -1.
 */
package com.meituan.retail.c.android.shortcut;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.meituan.retail.c.android.plugin.PluginManager;
import com.meituan.retail.common.android.privacydlg.PrivacyDlgHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The shortcut trampoline as its manifest entry opens it: a known shortcut is routed only once the
 * privacy policy is agreed; before that it is dropped and remembered as pending.
 */
@RunWith(RobolectricTestRunner.class)
public class ShortCutTransActivityTest {

    @Before
    public void setUp() {
        // PluginManager is a singleton, so a pending flag left by one test would otherwise show up
        // in the next.
        PluginManager.getInstance().setPrivacyPending(false);
    }

    @After
    public void tearDown() {
        PrivacyDlgHelper.agreeState = -1;
    }

    private ShortCutTransActivity open(String code) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShortCutTransActivity.class)
                .putExtra("shortcut_extra", code);
        // Only create is run, so anything the activity does about the shortcut happens during
        // onCreate.
        return Robolectric.buildActivity(ShortCutTransActivity.class, intent).create().get();
    }

    @Test
    public void shortcutBeforeAgreementIsDroppedAndPending() {
        PrivacyDlgHelper.agreeState = 0;

        ShortCutTransActivity activity = open("shortcut_search");

        assertTrue(activity.isFinishing());
        assertTrue(PluginManager.getInstance().isPrivacyPending());
    }

    @Test
    public void knownShortcutIsRoutedAndUnknownOneStays() {
        PrivacyDlgHelper.agreeState = 1;

        assertTrue(open("shortcut_search").isFinishing());
        // An unknown code is not routed and the activity does not finish itself; routing it sets
        // no pending flag either.
        assertFalse(open("no_such_shortcut").isFinishing());
        assertFalse(PluginManager.getInstance().isPrivacyPending());
    }
}
