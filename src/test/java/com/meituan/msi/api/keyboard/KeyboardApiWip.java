/*
 * Builds an activity whose only content is an EditText, drives it to resumed, visible and
 * window-focused, and gives the field focus. It then calls showKeyboard and hideKeyboard through a
 * test container. Each call must answer without an error, and the shadow input method manager's
 * soft input flag is checked after each one. The focus assertion comes first, so the keyboard
 * checks run against a focused field.
 */
package com.meituan.msi.api.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.meituan.msi.TestContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Unfinished: under Robolectric activity.getCurrentFocus() stays null although the field holds focus. */
@RunWith(RobolectricTestRunner.class)
public class KeyboardApiWip {
    private Activity activity;

    /**
     * Wraps the activity set in the test in a new container for each call; call returns that
     * container with errorMsg filled on failure.
     */
    private TestContainer call(String name, JsonObject args) {
        return new TestContainer(activity).call("default", name, args);
    }

    @Test
    public void keyboardShowsAndHidesForTheFocusedField() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create();
        activity = controller.get();
        EditText field = new EditText(activity);
        activity.setContentView(field);
        // The lifecycle is driven to visible and given window focus before the field asks for
        // focus.
        controller.start().resume().visible().windowFocusChanged(true);
        field.requestFocus();
        assertEquals(field, activity.getCurrentFocus());
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        assertNull(call("showKeyboard", new JsonObject()).errorMsg);
        assertTrue(shadowOf(imm).isSoftInputVisible());
        assertNull(call("hideKeyboard", new JsonObject()).errorMsg);
        assertFalse(shadowOf(imm).isSoftInputVisible());
    }

}
