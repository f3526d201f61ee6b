/*
 * Builds scene-row data by generating JSON and parsing it with Gson, binds it to a view created
 * inside a Robolectric activity, and checks the row's visibility and item count for too few and
 * too many scenes. It then inspects one item for its title and a click listener.
 */
package com.meituan.retail.c.android.newhome.componentsb.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.retail.c.android.newhome.model.apimodel.HomeSceneKingKongListData;
import com.meituan.retail.v.android.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The home's scene row (page B): four scenes or none, each titled and tappable. */
@RunWith(RobolectricTestRunner.class)
public class HomeSceneKingKongViewTest {
    /**
     * This runs before each test, so the context is already set when the test body builds its
     * views.
     */
    @Before
    public void startedApp() {
        // the program's start hands its context on
        MSCEnvHelper.setContext(RuntimeEnvironment.getApplication());
    }

    /**
     * Scene i gets id i, title "s" + i and a link ending in /scene/i. For example, count 2 gives
     * two objects with ids 0 and 1, and count 0 gives an empty list.
     */
    private static HomeSceneKingKongListData scenes(int count) {
        StringBuilder json = new StringBuilder("{\"sceneCategoryVOList\":[");
        for (int i = 0; i < count; i++) {
            // The first element gets no leading comma, which keeps the array valid JSON for any
            // count.
            json.append(i == 0 ? "" : ",").append("{\"id\":").append(i).append(",\"title\":\"s").append(i)
                    .append("\",\"jumpProtocol\":\"https://retail.example/scene/").append(i).append("\"}");
        }
        return new Gson().fromJson(json.append("]}").toString(), HomeSceneKingKongListData.class);
    }

    @Test
    public void fourScenesOrNone() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HomeSceneKingKongView view = new HomeSceneKingKongView(activity);
        ViewGroup group = view.findViewById(R.id.scene_king_kong_group);

        // Three scenes are fewer than the row's four, so the view hides itself and adds no items.
        view.bindData(scenes(3));
        assertEquals(View.GONE, view.getVisibility());
        assertEquals(0, group.getChildCount());

        // Five scenes give exactly four items, so the fifth is dropped. After the earlier bind
        // left the group empty, this shows that a rebind fills it anew.
        view.bindData(scenes(5));
        assertEquals(View.VISIBLE, view.getVisibility());
        assertEquals(4, group.getChildCount());

        // each scene shows its own title and opens its page on a tap
        SceneKingKongItemView third = (SceneKingKongItemView) group.getChildAt(2);
        assertTrue(third.hasOnClickListeners());
        // The title is looked for among the item's direct children, not by id. The third item
        // (index 2) must carry "s2".
        boolean titled = false;
        for (int i = 0; i < third.getChildCount(); i++) {
            View child = third.getChildAt(i);
            titled |= child instanceof TextView && "s2".contentEquals(((TextView) child).getText());
        }
        assertTrue(titled);
    }
}
