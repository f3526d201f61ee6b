/*
 * Plain JUnit checks of ResponseMapper.call, which turns a retrofit Response into an rx
 * Observable. A successful response emits its BaseResult body once and completes. An HTTP error
 * emits no value and fails with a ServerException carrying the status code. TestSubscriber records
 * the values, errors and completion for inspection.
 */
package com.meituan.android.edfu.cardscanner.rx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.meituan.android.edfu.cardscanner.netservice.entity.BaseResult;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.raw.RawResponse;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.util.List;

import rx.observers.TestSubscriber;

/** The card recognition service's answers as the remote recognizer reads them. */
public class ResponseMapperTest {

    private static RawResponse raw(int code, String reason) {
        // Builds a minimal raw response; the tests vary only the code and reason.
        return new RawResponse.Builder().url("https://ar.example/api").code(code).reason(reason).build();
    }

    @Test
    public void successEmitsTheBodyOnce() {
        BaseResult<Object> body = new BaseResult<>();
        body.code = 0;
        TestSubscriber<BaseResult<Object>> subscriber = new TestSubscriber<>();
        new ResponseMapper<Object>().call(Response.success(body, raw(200, "OK"))).subscribe(subscriber);
        List<BaseResult<Object>> events = subscriber.getOnNextEvents();
        assertEquals(1, events.size());
        // assertSame requires the very body object to be passed through, not a copy.
        assertSame(body, events.get(0));
        subscriber.assertCompleted();
    }

    @Test
    public void httpFailureBecomesServerExceptionWithTheStatus() throws Exception {
        // An empty, zero-length error body is enough, since the test only follows the 503 status
        // through to getHttpCode.
        ResponseBody errorBody = ResponseBody.create("text/plain", 0, new ByteArrayInputStream(new byte[0]));
        TestSubscriber<BaseResult<Object>> subscriber = new TestSubscriber<>();
        new ResponseMapper<Object>().call(Response.<BaseResult<Object>>error(errorBody, raw(503, "busy")))
                .subscribe(subscriber);
        subscriber.assertNoValues();
        Throwable error = subscriber.getOnErrorEvents().get(0);
        assertTrue(error instanceof ServerException);
        assertEquals(503, ((ServerException) error).getHttpCode());
    }
}
