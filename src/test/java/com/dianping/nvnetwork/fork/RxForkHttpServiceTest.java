/*
 * Drives RxForkHttpService's queue path against a local RetailBackend, with NVGlobal initialised
 * before each test. The service's only permit is taken by the test, so a request subscribed
 * through QueueEnqueueOnSubscribe waits in requestQueue instead of running. The service's
 * scheduler is shut down before the request is queued. After the permit is released, the test
 * expects the request to be answered within five seconds and the queue to be empty.
 */
package com.dianping.nvnetwork.fork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dianping.nvnetwork.NVGlobal;
import com.dianping.nvnetwork.Request;
import com.dianping.nvnetwork.Response;
import com.meituan.retail.stub.RetailBackend;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import rx.Observable;

/** The fork service's request queue under concurrency control. */
@RunWith(RobolectricTestRunner.class)
public class RxForkHttpServiceTest {
    private RetailBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = RetailBackend.start();
        NVGlobal.init(RuntimeEnvironment.getApplication(), 10, 0, "", () -> "union-1");
    }

    @After
    public void tearDown() {
        // Stops the stub server so the next test starts its own.
        backend.stop();
    }

    @Test
    public void aFailedTurnOfTheQueueIsRetriedASecondLater() throws Exception {
        RxForkHttpService service = new RxForkHttpService(RuntimeEnvironment.getApplication());
        // With one concurrent request allowed and the test holding that permit, the next request
        // cannot run and must be queued.
        service.setMaxConcurrentRequests(1);
        service.permits.acquire();
        // The retry scheduler was stopped under the service: scheduling on it fails this turn.
        service.scheduler.shutdown();
        Request request = new Request.Builder().reqId("queued-1")
                .url(backend.baseUrl() + "api/c/poi/1001/info/v4").get().build();
        CompletableFuture<Response> answer = new CompletableFuture<>();
        @SuppressWarnings("unchecked")
        Observable<Response> queued = Observable.create(new QueueEnqueueOnSubscribe(service, request, 0));
        queued.subscribe(answer::complete, answer::completeExceptionally);
        // The request is held rather than failed: exactly one entry waits while the permit is out.
        assertEquals(1, service.requestQueue.size());

        service.permits.release();
        // The five-second bound covers the retry delay; a request left stuck in the queue fails
        // here with a timeout instead of hanging the test.
        Response response = answer.get(5, TimeUnit.SECONDS);
        assertEquals(200, response.statusCode());
        assertTrue(service.requestQueue.isEmpty());
    }
}
