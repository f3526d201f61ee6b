/*
 * Builds a FeedbackContainerView and a SurveyFlow with an empty question list by hand, marks the
 * page as requiring an answer, and drives EditTriggerListener.onStateChanged directly. The submit
 * button's state is read from the drawable resource its background was created from:
 * feedback_submit_normal means inactive and feedback_submit_focused means active.
 */
package com.meituan.android.ptexperience.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.google.gson.JsonArray;
import com.meituan.android.ptexperience.view.FeedbackContainerView;
import com.meituan.retail.v.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A survey page with a required text question: its submit button turns active once the question
 * has an answer, and inactive again when the answer is cleared.
 */
@RunWith(RobolectricTestRunner.class)
public class SurveySubmitStateTest {
    @Test
    public void aRequiredAnswerGatesTheSubmitButton() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        FeedbackContainerView container = new FeedbackContainerView(page);
        SurveyFlow flow = new SurveyFlow(page, null, null, new JsonArray());
        flow.mustAnswerOnPage = true;
        // Seeded false, which matches the normal background asserted before any state change.
        flow.flags.put("lastEditTriggerColor", false);
        // The submit view has to exist before the listener is built, because the listener switches
        // the container's submitButton.
        container.showSubmitView(true, new MenuClickListener(flow, container, null));
        EditTriggerListener listener = new EditTriggerListener(flow, flow.flags, container);

        assertEquals(R.drawable.feedback_submit_normal, shadowOf(container.submitButton.getBackground()).getCreatedFromResId());
        listener.onStateChanged(true);
        assertEquals(R.drawable.feedback_submit_focused, shadowOf(container.submitButton.getBackground()).getCreatedFromResId());
        listener.onStateChanged(false);
        assertEquals(R.drawable.feedback_submit_normal, shadowOf(container.submitButton.getBackground()).getCreatedFromResId());
    }
}
