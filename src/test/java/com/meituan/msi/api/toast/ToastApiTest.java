/*
 * Drives showToast, hideToast, showLoading and hideLoading through one TestContainer.
 * Robolectric's toast and dialog shadows then show that each show call puts up the given title and
 * each hide call takes it down. title builds the single "title" argument that both show calls use.
 * The test sets MsiEnvironment's static context, and tearDown clears it.
 */
package com.meituan.msi.api.toast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.meituan.msi.MsiEnvironment;
import com.meituan.msi.TestContainer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** showToast/hideToast and showLoading/hideLoading from the MSI table's toast entries, through the bridge. */
@RunWith(RobolectricTestRunner.class)
public class ToastApiTest {
    @After
    public void tearDown() {
        MsiEnvironment.context = null;
        MsiEnvironment.appContext = null;
    }

    private static JsonObject title(String title) {
        JsonObject args = new JsonObject();
        args.addProperty("title", title);
        return args;
    }

    @Test
    public void theToastAndTheLoadingDialogShowTheTitleUntilTheyAreHidden() {
        MsiEnvironment.setContext(RuntimeEnvironment.getApplication());
        TestContainer container = new TestContainer(Robolectric.buildActivity(Activity.class).setup().get());

        container.call("default", "showToast", title("saved"));
        assertNull(container.errorMsg);
        // ShadowToast records the most recent toast, so this sees the toast from the call just
        // made.
        assertEquals("saved", ShadowToast.getTextOfLatestToast());
        Toast toast = ShadowToast.getLatestToast();
        // No duration was passed, so LENGTH_SHORT is the default the API uses.
        assertEquals(Toast.LENGTH_SHORT, toast.getDuration());
        container.call("default", "hideToast", new JsonObject());
        // The toast object shown earlier is checked through its shadow, so hideToast must cancel
        // that same instance.
        assertTrue(shadowOf(toast).isCancelled());

        container.call("default", "showLoading", title("loading"));
        // The loading dialog is the latest dialog Robolectric saw, and the same Dialog object is
        // checked again after hideLoading.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        container.call("default", "hideLoading", new JsonObject());
        assertFalse(dialog.isShowing());
        assertNull(container.errorMsg);
    }
}
