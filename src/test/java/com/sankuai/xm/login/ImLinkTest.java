/*
 * Checks the IM link layer piece by piece under Robolectric: the retry back-off policy, the
 * reconnect poll with a shadowed connectivity service that has no network, the heartbeat
 * controller and its monitor, and the heap memory pool. The heartbeat controller and monitor write
 * their packets into a connection manager's outbox. Apart from the memory pool's shared instance,
 * each test constructs the objects it checks, and the reconnect test also sets the context that
 * MSCEnvHelper hands out. The heartbeat tests advance the main looper by hand, so answers and
 * timeouts are delivered while the test is still running.
 */
package com.sankuai.xm.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.meituan.msc.extern.MSCEnvHelper;

import com.sankuai.xm.base.proto.protobase.ProtoPacketParser;
import com.sankuai.xm.login.manager.ConnectionManager;
import com.sankuai.xm.login.manager.connect.DefaultRetryPolicy;
import com.sankuai.xm.login.manager.connect.ReconnectScheduler;
import com.sankuai.xm.login.manager.heartbeat.HeartBeatController;
import com.sankuai.xm.login.manager.heartbeat.HeartBeatMonitor;
import com.sankuai.xm.login.manager.heartbeat.HeartBeatTask;
import com.sankuai.xm.login.net.mempool.heap.HeapBlock;
import com.sankuai.xm.login.net.mempool.heap.MemoryPool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ImLinkTest {

    /** Retries back off 1, 2 and 4 seconds; after three the link gives up. */
    @Test
    public void retryBackoffGivesUpAfterThree() {
        DefaultRetryPolicy policy = new DefaultRetryPolicy();
        // A fresh policy waits zero milliseconds before its first try.
        assertEquals(0L, policy.getNextRetryDelay());
        // Worked sequence: each increment doubles the wait starting from 1000 ms, and the fourth
        // increment yields Long.MAX_VALUE, the value that stands for giving up.
        long[] expected = {1000L, 2000L, 4000L, Long.MAX_VALUE};
        for (long delay : expected) {
            policy.incrementRetryCount();
            assertEquals(delay, policy.getNextRetryDelay());
        }
        // reset brings the count back, so the next delay is zero again.
        policy.reset();
        assertEquals(0L, policy.getNextRetryDelay());
    }

    /** Without a network the reconnection polls ten times and then reports it is exhausted. */
    @Test
    public void reconnectPollingEndsWhenExhausted() throws Exception {
        // the network service reads the app's context; this app has no active network
        Application app = RuntimeEnvironment.getApplication();
        MSCEnvHelper.setContext(app);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With a null active network, every poll sees the device offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        final List<Boolean> exhausted = new ArrayList<>();
        final CountDownLatch done = new CountDownLatch(1);
        // The listener can be called off the test thread, so the list is guarded, and the latch
        // releases the test only on the exhausted call.
        final ReconnectScheduler scheduler = new ReconnectScheduler((actType, connected, isExhausted) -> {
            synchronized (exhausted) {
                exhausted.add(isExhausted);
            }
            if (isExhausted) {
                done.countDown();
            }
        });
        // schedule returns true once the poll is started; the test then waits up to 15 seconds for
        // it to run out.
        assertTrue(scheduler.schedule(1));
        assertTrue(done.await(15, TimeUnit.SECONDS));
        synchronized (exhausted) {
            // Ten calls in all: the ninth (index 8) is still not exhausted, and the tenth, which
            // released the latch, reports exhaustion.
            assertEquals(10, exhausted.size());
            assertFalse(exhausted.get(8));
        }
        // the poll cancels itself right after telling the listener
        for (int i = 0; i < 100 && scheduler.taskId != -1L; i++) {
            // Waits at most 100 × 20 ms = 2 s for taskId to return to -1, the value the scheduler
            // holds with no poll pending.
            Thread.sleep(20);
        }
        assertEquals(-1L, scheduler.taskId);
    }

    /**
     * A heartbeat goes out as a packet; when the server answers (data through the link's heartbeat
     * controller) the interval grows, when it doesn't the listener hears of the timeout.
     */
    @Test
    public void heartbeatGrowsOnAnswerAndReportsTimeout() {
        ConnectionManager connection = new ConnectionManager();
        // The heartbeat task writes into this manager's outbox; the connected flag is set by hand
        // because no socket is opened.
        connection.connected = true;
        final List<String> beats = new ArrayList<>();
        HeartBeatController controller = new HeartBeatController(connection, (timeout, answered) -> beats.add(timeout + ":" + answered));
        // Each HeartBeatTask runs against this monitor, the one the controller delegates to.
        HeartBeatMonitor monitor = controller.delegate;

        new HeartBeatTask(monitor).execute();
        // The first packet in the outbox, parsed back, carries the heartbeat URI.
        assertEquals(HeartBeatMonitor.URI_HEARTBEAT, ProtoPacketParser.parse(connection.getOutbox().get(0)).type);
        // Data passed through the controller counts as the server's answer to the beat in flight.
        controller.onData(1, new byte[0]);
        // Five seconds of main-looper time lets the answer's handling, or a missing answer's
        // timeout, run and reach the listener.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        new HeartBeatTask(monitor).execute();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        // Two beats were sent: the listener heard 330 s answered for the first beat and 270 s
        // unanswered for the second.
        assertEquals(2, connection.getOutbox().size());
        assertEquals("330:true", beats.get(0));
        assertEquals("270:false", beats.get(1));
    }

    /** Each answered heartbeat grows the interval by a step, up to its maximum of 600 seconds. */
    @Test
    public void heartbeatIntervalStopsAtItsMaximum() {
        ConnectionManager connection = new ConnectionManager();
        connection.connected = true;
        final List<Integer> beats = new ArrayList<>();
        HeartBeatController controller = new HeartBeatController(connection, (timeout, answered) -> beats.add(timeout));
        // Six rounds, each made of a send, an answer and five seconds of looper time.
        for (int i = 0; i < 6; i++) {
            new HeartBeatTask(controller.delegate).execute();
            controller.onData(1, new byte[0]);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        }
        // The interval climbs 60 s per answered beat from 330 to 570; the next step, 630, is held
        // at 600.
        assertEquals(Arrays.asList(330, 390, 450, 510, 570, 600), beats);
    }

    /** The pool hands out blocks made of whole pages. */
    @Test
    public void memoryPoolBlocksAreWholePages() {
        // 5000 bytes need two 4096-byte pages (8192 bytes); the block still reports the requested
        // 5000 as its capacity and is not full yet.
        HeapBlock block = MemoryPool.getInstance().obtain(5000);
        assertEquals(5000, block.getCapacity());
        assertEquals(4096, block.getFirstPage().getSize());
        assertEquals(4096, block.getFirstPage().getNext().getSize());
        assertFalse(block.isFull());
    }
}
