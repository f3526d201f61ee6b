package com.dianping.shield.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dianping.portal.feature.PageNameProvider;
import com.dianping.portal.feature.TitleHost;
import com.dianping.shield.component.widgets.container.CommonPageContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The shield page fragment shows its container's list and answers page features through its activity. */
@RunWith(RobolectricTestRunner.class)
public class ShieldFragmentTest {

    public static class Host extends FragmentActivity implements PageNameProvider, TitleHost {
        CharSequence title;

        @Override
        public String getPageName() {
            return "goods";
        }

        @Override
        public void refreshBar() {
        }

        @Override
        public void setBarTitle(CharSequence title) {
            this.title = title;
        }
    }

    @Test
    public void theFragmentShowsItsPageListAndAnswersThroughItsActivity() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        ShieldFragment fragment = new ShieldFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        CommonPageContainer container = (CommonPageContainer) fragment.getAgentViewHost();
        assertSame(container.getContent(), fragment.getView());
        assertTrue(container.getContainer() instanceof RecyclerView);
        assertSame(fragment.getManager(), container.getManager());

        assertEquals("goods", fragment.getPageName());
        fragment.setBarTitle("Fresh");
        assertEquals("Fresh", host.title);
        // what the activity does not provide gets the empty answers
        assertEquals("", fragment.getToken());
        assertFalse(fragment.isLogin());
        assertEquals(-1L, fragment.getTimestamp());
        assertEquals("https://m.shop.example/a", fragment.resolveUrl2("https://m.shop.example/a"));
    }
}
