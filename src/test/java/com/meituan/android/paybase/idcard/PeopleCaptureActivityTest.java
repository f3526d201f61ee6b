/*
 * Builds PeopleCaptureActivity without setup and calls its capture and back-key handlers directly.
 * The first test routes a photo path through the preview activity. It builds the preview from the
 * intent the capture page asked for, then hands the preview's result back through the capture
 * shadow's receiveResult. The second test follows the back key to PeopleOcrDemoActivity, which is
 * set up only after MTPayConfig has been configured with the host's provider.
 */
package com.meituan.android.paybase.idcard;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.meituan.android.paybase.R;
import com.meituan.android.paycommon.lib.config.MTPayConfig;
import com.meituan.retail.android.launchtask.main.ui.PayProviderImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * The holding-ID-card capture page's own steps (its onCreate paints the status frame in a colour
 * the code hides, so the page is driven here without it): a photo opens the preview, whose "use"
 * ends the capture with the flow's photos; the back key returns to the holding example, whose
 * start button opens the capture again.
 */
@RunWith(RobolectricTestRunner.class)
public class PeopleCaptureActivityTest {

    @Test
    public void aPhotoGoesThroughThePreviewBackToTheCaller() {
        // Calling get without setup creates the instance but runs no lifecycle, so onCreate is
        // never called.
        PeopleCaptureActivity capture = Robolectric.buildActivity(PeopleCaptureActivity.class).get();
        capture.onPhotoCaptured("/cache/people.jpg");
        ShadowActivity.IntentForResult asked = shadowOf(capture).getNextStartedActivityForResult();
        assertEquals(OcrCapturePreviewActivity.class.getName(), asked.intent.getComponent().getClassName());
        // The preview is started for a result under REQUEST_PREVIEW, and receiveResult below
        // answers that same request.
        assertEquals(OcrCaptureActivity.REQUEST_PREVIEW, asked.requestCode);

        // The preview is built from the exact intent the capture page asked for, so it receives
        // the photo path it was given.
        OcrCapturePreviewActivity preview = Robolectric.buildActivity(OcrCapturePreviewActivity.class, asked.intent).setup().get();
        preview.findViewById(R.id.preview_confirm).performClick();
        assertTrue(preview.isFinishing());
        Intent used = shadowOf(preview).getResultIntent();

        // Delivers the preview's result code and data to the capture page as the answer to that
        // same request intent.
        shadowOf(capture).receiveResult(asked.intent, shadowOf(preview).getResultCode(), used);
        assertTrue(capture.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
        // The returned array holds only the one photo taken, stored under the preview's
        // image-paths key.
        assertArrayEquals(new String[]{"/cache/people.jpg"},
                shadowOf(capture).getResultIntent().getStringArrayExtra(OcrCapturePreviewActivity.EXTRA_IMAGE_PATHS));
    }

    @Test
    public void backGoesToTheHoldingExampleWhichStartsTheCapture() {
        PeopleCaptureActivity capture = Robolectric.buildActivity(PeopleCaptureActivity.class).get();
        capture.onBackPressed();
        Intent back = shadowOf(capture).getNextStartedActivity();
        assertEquals(PeopleOcrDemoActivity.class.getName(), back.getComponent().getClassName());

        // The example page gets the host's own provider before it is set up.
        MTPayConfig.config(RuntimeEnvironment.getApplication(), new PayProviderImpl(RuntimeEnvironment.getApplication()));
        // Built from the intent that the back key produced.
        PeopleOcrDemoActivity example = Robolectric.buildActivity(PeopleOcrDemoActivity.class, back).setup().get();
        example.findViewById(R.id.start_capture).performClick();
        assertEquals(PeopleCaptureActivity.class.getName(),
                shadowOf(example).getNextStartedActivity().getComponent().getClassName());
    }
}
