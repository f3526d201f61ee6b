/*
 * Hosts a ShieldFragment in two Robolectric activities to check what it builds and how it reaches
 * its activity. Its agent view host is a CommonPageContainer: the container's content is the
 * fragment's view, its list is a RecyclerView, and it shares the fragment's manager. Page features
 * such as the page name and bar title go to the activity when it implements them, with fixed
 * answers otherwise. The list's scroll offsets reach the page header that the activity hands out.
 */
package com.dianping.shield.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dianping.portal.feature.PageNameProvider;
import com.dianping.portal.feature.TitleHost;
import com.dianping.shield.component.widgets.ScrollPositionListener;
import com.dianping.shield.component.widgets.TitleBarSetter;
import com.dianping.shield.component.widgets.container.CommonPageContainer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The shield page fragment shows its container's list and answers page features through its activity. */
@RunWith(RobolectricTestRunner.class)
public class ShieldFragmentTest {

    /**
     * Implements only the page name and title features, so the token, login, timestamp and URL
     * queries below have no activity answer to reach.
     */
    public static class Host extends FragmentActivity implements PageNameProvider, TitleHost {
        CharSequence title;

        @Override
        public String getPageName() {
            // A fixed name that getPageName on the fragment must return unchanged.
            return "goods";
        }

        @Override
        public void refreshBar() {
        }

        @Override
        public void setBarTitle(CharSequence title) {
            // Records the title so the test can see setBarTitle reach the activity.
            this.title = title;
        }
    }

    /**
     * Acts as both the title bar setter and its own page header, and records the last scroll
     * offset it is given.
     */
    public static class HeaderHost extends FragmentActivity implements TitleBarSetter, ScrollPositionListener {
        /**
         * -1 marks that no offset has arrived yet.
         */
        int offset = -1;

        @Override
        public ScrollPositionListener getPageHeader() {
            return this;
        }

        @Override
        public void setVisibleFlag(boolean visibleFlag) {
        }

        @Override
        public void onFirstItemScrolled(int offset, boolean atTop) {
        }

        @Override
        public void onScrollOffset(int offset) {
            this.offset = offset;
        }
    }

    @Test
    public void thePageHeaderFollowsTheListsScroll() {
        HeaderHost host = Robolectric.buildActivity(HeaderHost.class).setup().get();
        ShieldFragment fragment = new ShieldFragment();
        // commitNow attaches the fragment at once, so its view and container exist on the next
        // line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        RecyclerView list = (RecyclerView) ((CommonPageContainer) fragment.getAgentViewHost()).getContainer();
        // Forty rows of 100 px give 4000 px of content against an 800 px viewport, which leaves
        // room for the scrolls below.
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View row = new View(parent.getContext());
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                return new RecyclerView.ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 40;
            }
        });
        // Idling lets pending main-thread work run before the explicit measure and layout at 480
        // by 800.
        ShadowLooper.idleMainLooper();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);

        list.scrollBy(0, 60);
        // the header gets the content offset
        assertEquals(60, host.offset);
        // The reported offset is a running total: 60 plus 250 gives 310, not the step of 250.
        list.scrollBy(0, 250);
        assertEquals(310, host.offset);
    }

    @Test
    public void theFragmentShowsItsPageListAndAnswersThroughItsActivity() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        ShieldFragment fragment = new ShieldFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        CommonPageContainer container = (CommonPageContainer) fragment.getAgentViewHost();
        // The fragment's view is the container's content view itself.
        assertSame(container.getContent(), fragment.getView());
        assertTrue(container.getContainer() instanceof RecyclerView);
        // The fragment and its container hold the same manager object.
        assertSame(fragment.getManager(), container.getManager());

        assertEquals("goods", fragment.getPageName());
        fragment.setBarTitle("Fresh");
        assertEquals("Fresh", host.title);
        // what the activity does not provide gets the empty answers
        assertEquals("", fragment.getToken());
        assertFalse(fragment.isLogin());
        // The timestamp fallback is -1 rather than zero, and resolveUrl2 returns the URL exactly
        // as it was passed in.
        assertEquals(-1L, fragment.getTimestamp());
        assertEquals("https://m.shop.example/a", fragment.resolveUrl2("https://m.shop.example/a"));
    }
}
