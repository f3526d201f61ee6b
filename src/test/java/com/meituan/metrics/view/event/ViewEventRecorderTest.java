/*
 * Fills the snapshot queue past MAX_CACHE_SIZE and then saves a scroll-hit snapshot. It checks
 * that the newest snapshot, read as the last element while iterating the queue, still holds the
 * current hit under key 7.
 */
package com.meituan.metrics.view.event;

import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@RunWith(RobolectricTestRunner.class)
public class ViewEventRecorderTest {

    @Test
    public void savingWithAFullQueueKeepsTheCurrentScrollHits() {
        ViewEventRecorder recorder = new ViewEventRecorder();
        // Because of <=, this offers MAX_CACHE_SIZE + 1 empty maps, so the queue starts above the
        // limit.
        for (int i = 0; i <= ViewEventRecorder.MAX_CACHE_SIZE; i++) {
            recorder.snapshots.offer(new ConcurrentHashMap<Integer, ViewEventRecord>());
        }
        ViewEventRecord hit = new ViewEventRecord();
        recorder.scrollHitEvents.put(7, hit);

        recorder.saveScrollHitSnapshot();

        Map<Integer, ViewEventRecord> last = null;
        for (Map<Integer, ViewEventRecord> snapshot : recorder.snapshots) {
            last = snapshot;
        }
        assertSame(hit, last.get(7));
    }
}
