/*
 * Adds a fragment to a running activity, gives it page index 1 and a visible action from an agent
 * holding two tab configs, then toggles user visibility. While hidden the page stays unloaded. The
 * first visible hint loads tab 1's config, "second". A later visible hint and a refresh action for
 * index 5 both leave a config set by hand unchanged.
 */
package com.dianping.shield.components.scrolltab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.dianping.shield.components.scrolltab.model.ScrollTabConfigModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A scroll-tab page loads its tab's page config the first time it becomes visible, and only then. */
@RunWith(RobolectricTestRunner.class)
public class ScrollTabFragmentTest {

    private static ScrollTabConfigModel tab(String config) {
        ScrollTabConfigModel model = new ScrollTabConfigModel();
        model.pageConfig = config;
        return model;
    }

    @Test
    public void firstVisibilityLoadsTheTabsPage() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ScrollTabFragment page = new ScrollTabFragment();
        // commitNow followed by idle attaches the fragment before any visibility hint is given.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        ConfigurableScrollTabAgent agent = new ConfigurableScrollTabAgent();
        agent.currentConfigModels.add(tab("first"));
        agent.currentConfigModels.add(tab("second"));
        page.setPageIndex(1);
        page.setVisibleAction(new CreateFragmentsScrollTabAction(page, 1, agent.currentConfigModels.get(1), agent, true));

        page.setUserVisibleHint(false);
        assertFalse(page.isLoaded());
        page.setUserVisibleHint(true);
        assertTrue(page.isLoaded());
        assertEquals("second", page.getPageConfig());

        page.setPageConfig("changed");
        // A second visible hint does not load again, so the hand-set "changed" stays.
        page.setUserVisibleHint(true);
        assertEquals("changed", page.getPageConfig());

        page.setPageIndex(5);
        // The agent holds only two configs, and the assertion shows that the refresh for index 5
        // leaves the page config untouched.
        new ConfigurableRefreshScrollTabAction(page, agent, true, 5).invoke();
        assertEquals("changed", page.getPageConfig());
    }
}
