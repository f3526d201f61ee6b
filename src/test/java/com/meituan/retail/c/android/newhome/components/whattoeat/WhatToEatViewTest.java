/*
 * Checks the home's "what to eat" module and the flow layout it uses for its tag chips. Binding
 * the JSON data makes one chip per tag and selects the first chip. Tapping a chip switches which
 * list, cookbooks or topics, shows below it. Data with fewer than two tags hides the module, and a
 * header with no link ignores a tap. A separate test measures LinearFlowLayout with fixed-size
 * children to check wrapping, the line cap and its show listeners.
 */
package com.meituan.retail.c.android.newhome.components.whattoeat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.retail.c.android.newhome.NewHomeResources;
import com.meituan.retail.c.android.newhome.model.apimodel.WhatToEatData;
import com.meituan.retail.c.android.widget.LinearFlowLayout;
import com.meituan.retail.c.android.widget.stretchmore.StretchAdapterView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The home's "what to eat" module: one chip a tag, cookbooks or topics below the chosen one. */
@RunWith(RobolectricTestRunner.class)
public class WhatToEatViewTest {
    /**
     * Two tags: "soup" (type 1, id 7) with two cookbooks, and "topics" (type 2, id 8) with three
     * topics; the header carries a title and a "more" link.
     */
    private static final String DATA = "{\"title\":{\"text\":\"Eat\"},\"moreUrl\":{\"text\":\"more\"},\"tags\":["
            + "{\"type\":1,\"tagId\":7,\"tag\":{\"text\":\"soup\"},\"cookbooks\":[{\"cookbookId\":1,\"name\":{\"text\":\"a\"}},{\"cookbookId\":2,\"name\":{\"text\":\"b\"}}]},"
            + "{\"type\":2,\"tagId\":8,\"tag\":{\"text\":\"topics\"},\"topics\":[{\"subjectId\":1},{\"subjectId\":2},{\"subjectId\":3}]}]}";

    @Before
    public void startedApp() {
        // The view reads the MSC environment's context, so it is set before any view is built.
        MSCEnvHelper.setContext(RuntimeEnvironment.getApplication());
    }

    @Test
    public void tagsChooseTheListBelow() {
        // The view is built from the application context, with no activity.
        WhatToEatView view = new WhatToEatView(RuntimeEnvironment.getApplication());
        LinearFlowLayout tags = view.findViewById(NewHomeResources.id.eat_tag_flow);
        StretchAdapterView cookbooks = view.findViewById(NewHomeResources.id.eat_stretch_cookbook_list);
        StretchAdapterView topics = view.findViewById(NewHomeResources.id.eat_stretch_topics_list);

        // After binding, the first chip is selected and its cookbook list shows with its two
        // entries.
        view.bindData(new Gson().fromJson(DATA, WhatToEatData.class));
        assertEquals(View.VISIBLE, view.getVisibility());
        assertEquals(2, tags.getChildCount());
        assertEquals("soup", ((TextView) tags.getChildAt(0)).getText().toString());
        assertTrue(tags.getChildAt(0).isSelected());
        assertEquals(View.VISIBLE, cookbooks.getVisibility());
        assertEquals(2, StretchAdapterView.getAdapter(cookbooks).getCount());

        // Selecting the second chip deselects the first and hides the cookbooks; the topics list
        // holds the three topics, and the static getters report the chosen tag's name and id 8.
        tags.getChildAt(1).performClick();
        assertTrue(tags.getChildAt(1).isSelected() && !tags.getChildAt(0).isSelected());
        assertEquals(View.GONE, cookbooks.getVisibility());
        assertEquals(3, StretchAdapterView.getAdapter(topics).getCount());
        assertEquals("topics", WhatToEatView.getSelectedTagName(view));
        assertEquals(8, WhatToEatView.getSelectedTagId(view));

        // fewer than two tags hide the module
        view.bindData(new Gson().fromJson("{\"tags\":[{\"type\":1}]}", WhatToEatData.class));
        assertEquals(View.GONE, view.getVisibility());
    }

    @Test
    public void aHeaderWithoutALinkIgnoresATap() {
        WhatToEatView view = new WhatToEatView(RuntimeEnvironment.getApplication());
        // Only the "more" link object is replaced with null; the module still shows. The test
        // passes as long as the header tap returns without throwing.
        view.bindData(new Gson().fromJson(DATA.replace("{\"text\":\"more\"}", "null"), WhatToEatData.class));
        assertEquals(View.VISIBLE, view.getVisibility());

        view.findViewById(NewHomeResources.id.eat_header_for_click).performClick();
    }

    @Test
    public void flowWrapsUpToItsLinesAndReportsWhatShows() {
        // Five 40x10 chips in a 100-wide flow: two fit on a line (80 wide), and a third would need
        // 120.
        LinearFlowLayout flow = new LinearFlowLayout(RuntimeEnvironment.getApplication());
        for (int i = 0; i < 5; i++) {
            View chip = new View(RuntimeEnvironment.getApplication());
            chip.setLayoutParams(new ViewGroup.LayoutParams(40, 10));
            flow.addView(chip);
        }
        List<List<Integer>> shown = new ArrayList<>();
        List<Boolean> all = new ArrayList<>();
        // Each layout pass adds one report to each list in turn, so index 0 is the first pass and
        // index 1 the second.
        flow.setOnItemsRealShowListener(shown::add);
        flow.setOnAllItemsShowListener(all::add);
        flow.setMaxLines(2);
        layout(flow, 100);
        // two a line, two lines
        assertEquals("[0, 1, 2, 3]", shown.get(0).toString());
        assertEquals(20, flow.getMeasuredHeight());
        assertEquals(10, flow.getChildAt(2).getTop());
        assertEquals(40, flow.getChildAt(3).getLeft());
        assertFalse(all.get(0));

        // After reset, all five chips are placed on three lines (2 + 2 + 1), height 30, so the
        // two-line cap no longer applies and all-shown reports true.
        flow.reset();
        layout(flow, 100);
        assertEquals("[0, 1, 2, 3, 4]", shown.get(1).toString());
        assertEquals(30, flow.getMeasuredHeight());
        assertTrue(all.get(1));
    }

    /**
     * Fixes the width exactly and leaves the height unspecified, so the flow picks its own height;
     * it is then laid out at that measured height.
     */
    private static void layout(View view, int width) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, width, view.getMeasuredHeight());
    }
}
