/*
 * Checks the closable web page's static start helper and its close button. Start must launch the
 * page with the link under WebViewActivity.KEY_URL and must start nothing for an empty link. The
 * page built from the recorded intent must finish when its button is clicked.
 */
package com.meituan.android.paycommon.lib.webview.specialcontainer.dialogclose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.meituan.android.paybase.webview.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** An agreement opens in the closable pay web page, whose close button ends it. */
@RunWith(RobolectricTestRunner.class)
public class WebViewDialogCloseActivityTest {

    @Test
    public void opensTheLinkAndClosesOnTheButton() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        WebViewDialogCloseActivity.start(caller, "https://pay.example/agreement");
        Intent started = shadowOf(caller).getNextStartedActivity();
        assertEquals(WebViewDialogCloseActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("https://pay.example/agreement", started.getStringExtra(WebViewActivity.KEY_URL));

        // The empty link is refused: nothing new is recorded, since the first intent was already
        // popped above.
        WebViewDialogCloseActivity.start(caller, "");
        assertNull(shadowOf(caller).getNextStartedActivity());

        // Building the page from the recorded intent opens it exactly as start would.
        WebViewDialogCloseActivity page = Robolectric.buildActivity(WebViewDialogCloseActivity.class, started).setup().get();
        Button close = findButton(page.getWindow().getDecorView());
        close.performClick();
        assertTrue(page.isFinishing());
    }

    /**
     * Depth-first search that returns the first Button in the tree, so the test takes the close
     * button to be the first one laid out.
     */
    private static Button findButton(View view) {
        if (view instanceof Button) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                Button found = findButton(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
