/*
 * Opens the test-environment screens through Robolectric and checks the list of environment
 * groups, its expansion and search filter, and the URL editor's result. EnvManager holds the
 * groups, URLs, listeners and selected group in static fields that the screens read. Each test
 * fills those fields first, and tearDown empties them afterwards. Group data is given as nested
 * maps, the shape parseGroups takes.
 */
package com.sankuai.meituan.switchtestenv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The test-environment switch screens, opened through their manifest entries. */
@RunWith(RobolectricTestRunner.class)
public class TestEnvScreensTest {

    /**
     * Builds one group map with id, name and children. Ids are passed as doubles, and a leaf has
     * an empty children list.
     */
    private static Map<String, Object> group(double id, String name, List<Object> children) {
        Map<String, Object> m = new HashMap<>();
        m.put("id", id);
        m.put("name", name);
        m.put("children", children);
        return m;
    }

    /**
     * Static state survives between tests in the same process, so every collection and the
     * selected group are reset here.
     */
    @After
    public void tearDown() {
        EnvManager.groups.clear();
        EnvManager.allUrls.clear();
        EnvManager.refreshListeners.clear();
        EnvManager.envListeners.clear();
        EnvManager.selectedGroup = null;
    }

    /** The list shows the groups; a group with children expands, a leaf opens its URL list. */
    @Test
    public void listExpandsGroupsAndOpensLeafUrls() {
        Map<String, Object> answer = new HashMap<>();
        answer.put("data", Arrays.<Object>asList(
                group(1, "stage", Arrays.<Object>asList(group(11, "stage-a", Collections.emptyList()), group(12, "stage-b", Collections.emptyList()))),
                group(2, "dev", Collections.emptyList())));
        EnvManager.groups.addAll(EnvManager.parseGroups(answer.get("data")));

        Activity activity = Robolectric.buildActivity(TestEnvListActivity.class).setup().get();
        // Runs the work posted to the main looper, so the adapter holds the groups before rows are
        // counted.
        ShadowLooper.idleMainLooper();
        ListView list = activity.findViewById(AppResources.id.list);
        assertEquals(2, list.getAdapter().getCount());

        // Expanding stage adds its two children under it. The rows become stage, stage-a, stage-b,
        // dev, so row 2 is stage-b.
        shadowOf(list).performItemClick(0);
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("stage-b", list.getAdapter().getItem(2));

        // stage-b has no children, so clicking it opens the URL list for its id. The id 12.0 comes
        // back as the int extra 12.
        shadowOf(list).performItemClick(2);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TestEnvUrlListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(12, next.getIntExtra("envId", -1));

        // The search box narrows the groups to the matching ones.
        ((EditText) activity.findViewById(AppResources.id.editurl)).setText("dev");
        assertEquals(1, list.getAdapter().getCount());
    }

    /** Expanding a group while a search term is typed keeps the list filtered. */
    @Test
    public void expandingAGroupKeepsTheSearchFilter() {
        EnvManager.groups.addAll(EnvManager.parseGroups(Arrays.<Object>asList(
                group(1, "stage", Arrays.<Object>asList(group(11, "stage-a", Collections.emptyList()))),
                group(2, "dev", Collections.emptyList()))));
        Activity activity = Robolectric.buildActivity(TestEnvListActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        ListView list = activity.findViewById(AppResources.id.list);
        ((EditText) activity.findViewById(AppResources.id.editurl)).setText("stage");
        // With "stage" typed, only stage shows. Expanding it adds stage-a while dev stays hidden,
        // giving 2 rows.
        shadowOf(list).performItemClick(0);
        assertEquals(2, list.getAdapter().getCount());
    }

    /** Leaving the URL editor hands the edited URL back under the key its caller reads. */
    @Test
    public void editorReturnsTheEditedUrl() {
        Intent intent = new Intent().putExtra("url", "https://a.example");
        ActivityController<TestEnvEditUrlActivity> controller = Robolectric.buildActivity(TestEnvEditUrlActivity.class, intent).setup();
        TestEnvEditUrlActivity activity = controller.get();
        ((EditText) activity.findViewById(AppResources.id.editurl)).setText("https://b.example");
        // Pressing back is what hands the edited text back as the activity result.
        activity.onBackPressed();
        Intent result = shadowOf(activity).getResultIntent();
        assertNotNull(result);
        assertEquals("https://b.example", result.getStringExtra("newurl"));
    }

    /** Rows count each group and the children of expanded ones; a row past the end has none. */
    @Test
    public void rowsFollowExpansion() {
        List<EnvManager.EnvGroup> groups = EnvManager.parseGroups(Arrays.<Object>asList(
                group(1, "a", Arrays.<Object>asList(group(3, "a1", Collections.emptyList()))),
                group(2, "b", Collections.emptyList())));
        // Only the two top groups count while collapsed. Expanding a adds its one child, giving 3
        // rows.
        assertEquals(2, EnvManager.countGroups(groups));
        groups.get(0).expanded = true;
        assertEquals(3, EnvManager.countGroups(groups));
        // findGroup takes a row index over the visible rows. Index 1 is a's child a1, 2 is b, and
        // 3 is past the end of the three rows.
        assertEquals("a1", EnvManager.findGroup(1, groups).name);
        assertEquals("b", EnvManager.findGroup(2, groups).name);
        assertEquals(null, EnvManager.findGroup(3, groups));
    }
}
