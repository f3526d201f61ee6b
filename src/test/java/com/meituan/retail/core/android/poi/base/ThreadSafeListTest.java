package com.meituan.retail.core.android.poi.base;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

/**
 * The store module's listener list: the order listeners come in, each once, no nulls, and a
 * snapshot that listeners may change while it is walked.
 */
public class ThreadSafeListTest {

    @Test
    public void keepsEachListenerOnceInOrderAndSnapshotsAreCopies() {
        ThreadSafeList<String> list = new ThreadSafeList<>();
        list.add("a");
        list.add(null);
        list.add("b");
        list.add("a");
        List<String> snapshot = list.snapshot();
        assertEquals(Arrays.asList("a", "b"), snapshot);

        snapshot.clear();
        list.remove("a");
        list.remove(null);
        assertEquals(Arrays.asList("b"), list.snapshot());
    }
}
