package com.sankuai.android.favorite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.widget.TextView;

import com.meituan.passport.UserCenter;
import com.meituan.passport.pojo.User;
import com.meituan.retail.v.android.R;
import com.sankuai.android.favorite.rx.activity.FavoriteActivity;
import com.sankuai.android.favorite.view.SlidingTabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The favorites screen, opened through its manifest entry. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteActivityTest {

    /**
     * Signed out, the screen asks for sign-in; after the login its tabs are built again. The edit
     * menu puts the current page in edit mode, and back then leaves edit mode before it closes.
     */
    @Test
    public void favoritesScreenSignsInEditsAndGoesBack() {
        FavoriteActivity activity = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        Intent signIn = shadowOf(activity).getNextStartedActivity();
        assertEquals("iexampleapp://www.app.example/signin", signIn.getDataString());

        UserCenter.getInstance(activity).loginSuccess(new User());
        shadowOf(Looper.getMainLooper()).idle();
        SlidingTabLayout tabs = activity.findViewById(R.id.sliding_tab_layout);
        assertEquals(2, ((android.view.ViewGroup) tabs.getChildAt(0)).getChildCount());

        Menu menu = shadowOf(activity).getOptionsMenu();
        TextView edit = menu.findItem(R.id.recent_edit).getActionView().findViewById(R.id.edit);
        edit.performClick();
        assertEquals(activity.getString(R.string.favorite_done), edit.getText().toString());

        activity.onBackPressed();
        assertEquals(activity.getString(R.string.favorite_edition), edit.getText().toString());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
