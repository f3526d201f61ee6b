package com.meituan.android.common.aidata.async.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DependencyTaskTest {

    /** A task gets its dependencies' results by their ids and computes its own from them. */
    @Test
    public void resultsFlowDownTheGraph() {
        ValueTask<String, Integer> a = new ValueTask<>("a", 2);
        ValueTask<String, Integer> b = new ValueTask<>("b", 3);
        DependencyTask<String, Integer> sum = new DependencyTask<>("sum");
        sum.dependOn(a).dependOn(b);
        sum.setFetcher(id -> sum.getResults().get("a") + sum.getResults().get("b"));
        // The latch is set before the upstream tasks report, so run() does not wait.
        sum.initLatch();
        a.run();
        b.run();
        final Integer[] seen = new Integer[1];
        sum.addCallback((results, result, errors) -> seen[0] = result);
        sum.run();
        assertEquals(Integer.valueOf(5), seen[0]);
        assertTrue(sum.isFinished());
        assertTrue(sum.getErrors().isEmpty());
    }

    /** An upstream error is copied down, and a fetcher that throws records its error. */
    @Test
    public void errorsAreCarriedDown() {
        FailedTask<String, Integer> failed = new FailedTask<>("f", new IllegalStateException("no data"));
        DependencyTask<String, Integer> next = new DependencyTask<>("next");
        next.dependOn(failed);
        next.setFetcher(id -> {
            throw new IllegalArgumentException("bad");
        });
        next.initLatch();
        failed.run();
        List<Exception> seen = new ArrayList<>();
        next.addCallback((results, result, errors) -> seen.addAll(errors));
        next.run();
        assertEquals(2, seen.size());
        assertTrue(next.getErrorContent().contains("no data"));
        assertTrue(next.getErrorContent().contains("bad"));
    }

    /** After an upstream error, an AFTER_ALL order task is finished without fetching. */
    @Test
    public void orderTaskAfterErrorSkipsItsFetch() {
        OrderTask<String, Integer> first = new OrderTask<>("first");
        OrderTask<String, Integer> second = new OrderTask<>("second");
        second.dependOn(first);
        final boolean[] fetched = {false};
        second.setFetcher(id -> {
            fetched[0] = true;
            return 1;
        });
        final Integer[] result = {7};
        second.addCallback((results, r, errors) -> result[0] = r);
        first.onComplete(null, new IllegalStateException("upstream"));
        assertTrue(second.isFinished());
        assertEquals(false, fetched[0]);
        assertNull(result[0]);
        assertEquals(1, second.getErrors().size());
    }

    /** A chained task takes over its upstream's result once the upstream has run. */
    @Test
    public void chainedTaskTakesTheUpstreamResult() {
        DependencyTask<String, Integer> upstream = new DependencyTask<>("u");
        upstream.setFetcher(id -> 11);
        ChainedTask<String, Integer> chained = new ChainedTask<>(upstream);
        final Integer[] seen = new Integer[1];
        chained.addCallback((results, result, errors) -> seen[0] = result);
        chained.run();
        assertEquals(Integer.valueOf(11), seen[0]);
    }
}
