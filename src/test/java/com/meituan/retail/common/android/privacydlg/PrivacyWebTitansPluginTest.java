/*
 * Sets the agreed flag and builds PrivacyDlgParentActivity, whose window starts with translucent
 * navigation while the policy page loads in a web view. The test finds that web view by a
 * depth-first search from the decor view, fires onPageFinished on its client with the dialog's
 * URL, and checks that the flag is cleared. The agreed flag is reset after the test.
 */
package com.meituan.retail.common.android.privacydlg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The policy page of an agreed start: its web container gets the privacy plugin, whose page
 * lifecycle ends the translucent loading state when the page finishes.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivacyWebTitansPluginTest {

    @After
    public void reset() {
        PrivacyDlgHelper.agreed = false;
    }

    @Test
    public void theFinishedPolicyPageClearsTheTranslucentNavigation() {
        // Agreed = true sends the activity down the agreed-start path that shows the policy page.
        PrivacyDlgHelper.agreed = true;
        ActivityController<PrivacyDlgParentActivity> controller = Robolectric.buildActivity(PrivacyDlgParentActivity.class).setup();
        // Running posted main-thread work puts the web view into the view tree before the search.
        shadowOf(Looper.getMainLooper()).idle();
        PrivacyDlgParentActivity activity = controller.get();
        int flags = activity.getWindow().getAttributes().flags;
        assertEquals(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        WebView page = find(activity.getWindow().getDecorView());
        assertNotNull(page);
        // The shadow hands back the WebViewClient set on the page; calling its onPageFinished runs
        // the finish path without any real load.
        shadowOf(page).getWebViewClient().onPageFinished(page, activity.privacyDialog.url);

        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        // Destroying the activity ends its lifecycle before the next test.
        controller.destroy();
    }

    /**
     * Pre-order depth-first search: it returns the view itself if it is a WebView, else the first
     * WebView among the children in index order, else null. The loop's instanceof check stops at
     * once for a leaf view.
     */
    private static WebView find(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
