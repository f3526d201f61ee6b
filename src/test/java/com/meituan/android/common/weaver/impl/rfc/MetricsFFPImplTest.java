/*
 * Runs two Robolectric checks of PageTagUtils.getFFPTags. In the first, an activity that
 * implements ExtraInfoProvider is asked directly. In the second, a plain FragmentActivity has
 * nothing of its own and defers to its fragments. Each test builds its own activity, and the only
 * step shared across tests is loading the ServiceLoader table before each one.
 */
package com.meituan.android.common.weaver.impl.rfc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.meituan.android.common.weaver.interfaces.ffp.ExtraInfoProvider;
import com.meituan.metrics.util.PageTagUtils;
import com.sankuai.meituan.serviceloader.ServiceLoaderHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.Map;

/**
 * The first-screen tags a metric is reported with, as PageTagUtils asks the provider the
 * ServiceLoader table names under MetricsFFPProvider/"ffp": the page's own extras, else those of
 * its first visible fragment that gives some.
 */
@RunWith(RobolectricTestRunner.class)
public class MetricsFFPImplTest {
    /**
     * Page-level provider. Its single fixed entry is the exact map the first test expects back, so
     * a change here needs the same change in that assertion.
     */
    public static class TaggedPage extends Activity implements ExtraInfoProvider {
        @NonNull
        @Override
        public Map<String, Object> getExtras() {
            return Collections.singletonMap("shop", "7");
        }
    }

    /**
     * Fragment-level provider. onCreateView returns a bare View, so an instance added to a
     * container has a view, while one added by tag alone has none.
     */
    public static class TaggedFragment extends Fragment implements ExtraInfoProvider {
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return new View(inflater.getContext());
        }

        @NonNull
        @Override
        public Map<String, Object> getExtras() {
            return Collections.singletonMap("tab", "fruit");
        }
    }

    @Before
    public void loadTable() {
        // Runs before every test, ahead of any getFFPTags call, because the provider lookup
        // described above goes through this table.
        ServiceLoaderHelper.loadMeta();
    }

    @Test
    public void aPageGivesItsOwnExtras() {
        Activity page = Robolectric.buildActivity(TaggedPage.class).setup().get();

        assertEquals(Collections.singletonMap("shop", "7"), PageTagUtils.getFFPTags(page));
    }

    @Test
    public void onlyAVisibleFragmentGivesItsExtras() {
        FragmentActivity page = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TaggedFragment fragment = new TaggedFragment();
        // commitNow applies the transaction synchronously, so the fragment is attached before the
        // next lookup. It is added by tag only, with no container.
        page.getSupportFragmentManager().beginTransaction().add(fragment, "tagged").commitNow();

        // added without a view: not visible
        assertTrue(PageTagUtils.getFFPTags(page).isEmpty());

        // The second fragment goes into android.R.id.content and gets a view. The first, viewless
        // fragment is still attached, so the expected single "tab" entry shows that it is skipped.
        page.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new TaggedFragment(), "shown").commitNow();
        assertEquals(Collections.singletonMap("tab", "fruit"), PageTagUtils.getFFPTags(page));
    }
}
