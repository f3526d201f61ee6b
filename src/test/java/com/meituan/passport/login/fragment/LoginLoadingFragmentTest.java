/*
 * Adds a LoginLoadingFragment to a bare FragmentActivity's content view and checks that its root
 * view is shown and has a ProgressBar among its direct children.
 */
package com.meituan.passport.login.fragment;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginLoadingFragmentTest {

    /** The loading page shows its spinner once the sign-in host adds it. */
    @Test
    public void showsLoadingPage() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LoginLoadingFragment fragment = new LoginLoadingFragment();
        // commitNow attaches the fragment synchronously, so its view exists right after this call.
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment, "loading").commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        View root = fragment.getView();
        assertNotNull(root);
        assertTrue(root.isShown());
        boolean spinner = false;
        ViewGroup group = (ViewGroup) root;
        // Only direct children are scanned, and the cast requires the root to be a ViewGroup.
        for (int i = 0; i < group.getChildCount(); i++) {
            spinner |= group.getChildAt(i) instanceof ProgressBar;
        }
        assertTrue(spinner);
    }
}
