/*
 * Checks that a CustomEditText keeps its FrameLayout form as parent after the form is removed from
 * the activity's content.
 */
package com.sankuai.waimai.addrsdk.view;

import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CustomEditTextTest {

    /** A field whose form is taken off the window stays the child of its form. */
    @Test
    public void keepsItsParentWhenItsFormIsDetached() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout content = activity.findViewById(android.R.id.content);
        FrameLayout form = new FrameLayout(activity);
        CustomEditText field = new CustomEditText(activity);
        form.addView(field);
        content.addView(form);

        // Removing the form detaches the form and the field from the window. Only the form's own
        // link to the content view is cut.
        content.removeView(form);
        assertSame(form, field.getParent());
    }
}
