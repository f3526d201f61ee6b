/*
 * Builds a list of 20 rows, each 100 px tall, in a 400×1000 viewport and attaches the callback as
 * a releasable. The agent's feature maps the agent's own node to position 3. After the first
 * layout the agent's page top, its anchor offset and the helper's anchor offset are all 300, which
 * is 3 × 100. Scrolling by 120 px and laying out again moves the page top to 180, while the anchor
 * keeps the first value found.
 */
package com.dianping.shield.components.scrolltab;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dianping.shield.component.widgets.ContainerRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The scroll-tab agent learns where its cell lies after each layout of the page's list. */
@RunWith(RobolectricTestRunner.class)
public class AlinePageTopCallbackTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private void layOut(ContainerRecyclerView list) {
        // requestLayout before measure and layout makes the list lay out its rows again after a
        // scroll.
        list.requestLayout();
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 1000);
    }

    @Test
    public void theFirstLaidOutTopBecomesTheAnchor() {
        ContainerRecyclerView list = new ContainerRecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View cell = new View(context);
                cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                return new RecyclerView.ViewHolder(cell) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 20;
            }
        });
        ConfigurableScrollTabAgent agent = new ConfigurableScrollTabAgent();
        // The feature returns 3 for this agent's node and -1 for any other node.
        agent.feature = nodeInfo -> nodeInfo.agent == agent ? 3 : -1;
        agent.verticalScrollEventHelper = new VerticalScrollEventHelper();
        list.addReleasable(new AlinePageTopCallback(list, new ConfigurableScrollTabAgent.ScrollTabAgentHolder(agent)));

        layOut(list);
        assertEquals(300, agent.alinePageTop);
        assertEquals(300, agent.offsetToAnchor);
        assertEquals(300, agent.verticalScrollEventHelper.offsetToAnchor);

        list.scrollBy(0, 120);
        layOut(list);
        // 300 − 120 = 180, the row's top after the scroll.
        assertEquals(180, agent.alinePageTop);
        // The anchor stays the first top found.
        assertEquals(300, agent.offsetToAnchor);
    }
}
