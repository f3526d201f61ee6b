/*
 * Starts the agreement activity with a "url" extra naming a bundled asset page. It checks through
 * Robolectric's WebView shadow that this is the URL the page asked to load. It then clicks the
 * back icon and expects the activity to be finishing.
 */
package com.meituan.retail.c.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.meituan.retail.v.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The agreement page as its manifest entry opens it: it shows the "url" extra; back closes it. */
@RunWith(RobolectricTestRunner.class)
public class LocalAgreementsWebActivityTest {

    @Test
    public void showsTheAgreementAndBackClosesIt() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocalAgreementsWebActivity.class)
                .putExtra("url", "file:///android_asset/agreement.html");
        ActivityController<LocalAgreementsWebActivity> controller =
                Robolectric.buildActivity(LocalAgreementsWebActivity.class, intent).setup();
        LocalAgreementsWebActivity activity = controller.get();

        WebView webView = activity.findViewById(R.id.wv_container);
        // The shadow only records the last URL passed to loadUrl and renders nothing, so this
        // checks what the activity requested, not the page content.
        assertEquals("file:///android_asset/agreement.html", shadowOf(webView).getLastLoadedUrl());
        activity.findViewById(R.id.iv_back).performClick();
        // isFinishing turns true as soon as finish() is called, before the activity is destroyed.
        assertTrue(activity.isFinishing());
    }
}
