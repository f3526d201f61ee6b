/*
 * Shows a feedback PopupHost in a fragment activity, listens for the ptcem.onBackPress event, and
 * sends a single back key press to the popup's dialog as a down event followed by an up event.
 * Exactly one event must be heard for the pair, and the dialog must still be showing. The back key
 * is therefore passed on to the page instead of closing the popup.
 */
package com.meituan.android.ptexperience.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentActivity;

import com.meituan.msi.MsiEventHelper;
import com.meituan.msi.event.MsiEventListener;
import com.meituan.mscpopup.container.PopupHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The feedback popup's back key: one press tells the popup page once, through the process-wide
 * MSI event bus.
 */
@RunWith(RobolectricTestRunner.class)
public class CloseKeyListenerTest {
    @Test
    public void oneBackPressOnThePopupSendsOneBackPressEvent() {
        FragmentActivity page = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PopupHost popup = new PopupHost.Builder().useFeedbackUrl().useDefaultKeyListener().build();
        popup.show(page.getSupportFragmentManager());
        // show commits a fragment transaction, so the looper is idled before the fragment's dialog
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> heard = new ArrayList<>();
        MsiEventListener listener = (name, appId, json, cbId) -> heard.add(name);
        MsiEventHelper.registerEventListener("ptcem.onBackPress", "ptcem", listener);

        Dialog dialog = popup.fragment.getDialog();
        assertTrue(dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        // The listener is removed before the asserts, because the event bus is process-wide and
        // would otherwise keep it for later tests.
        MsiEventHelper.unregisterEventListener("ptcem.onBackPress", "ptcem", listener);

        assertEquals(1, heard.size());
        assertTrue(dialog.isShowing());
    }
}
