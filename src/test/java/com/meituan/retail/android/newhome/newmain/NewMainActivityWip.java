package com.meituan.retail.android.newhome.newmain;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.meituan.retail.v.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The home screen opens with its layout, and back needs a second press to leave it. Not run yet:
 * NewMainActivity does not compile yet (its base activity and start-up helpers are still out), so
 * the class is looked up by name.
 */
@RunWith(RobolectricTestRunner.class)
public class NewMainActivityWip {
    private static final String HOME = "com.meituan.retail.android.newhome.newmain.NewMainActivity";

    private static ActivityController<? extends Activity> open() throws ClassNotFoundException {
        return Robolectric.buildActivity(Class.forName(HOME).asSubclass(Activity.class)).setup();
    }

    @Test
    public void opensWithItsLayout() throws Exception {
        Activity home = open().get();
        View root = ((ViewGroup) home.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(root.findViewById(R.id.viewstub_startup) instanceof ViewStub);
        assertFalse(home.isFinishing());
    }

    @Test
    public void backLeavesOnlyOnASecondPress() throws Exception {
        Activity home = open().get();
        home.onBackPressed();
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }
}
