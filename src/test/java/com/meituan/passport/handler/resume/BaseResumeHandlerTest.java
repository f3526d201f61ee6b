/*
 * Checks that a BaseResumeHandler subclass turns an ApiException into the stream its handleError
 * returns, while any other error reaches the subscriber unchanged. A small factory builds a
 * handler whose handleError emits "resumed " plus the error code. The test then subscribes twice
 * and sends items and errors into one shared list, so each outcome can be read by its index.
 */
package com.meituan.passport.handler.resume;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import androidx.fragment.app.FragmentActivity;

import com.meituan.passport.exception.ApiException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

/**
 * A resume handler (its error step is the shared CashierFuncAdapter, kind 0) recovers API errors
 * while its page is alive and lets every other error through.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseResumeHandlerTest {

    /**
     * Each call builds a new anonymous handler bound to the given page, so the two subscriptions
     * in the test share no handler.
     */
    private static BaseResumeHandler<String> handler(FragmentActivity activity) {
        return new BaseResumeHandler<String>(activity) {
            @Override
            public Observable<String> handleError(ApiException e, FragmentActivity page) {
                // For code 101 this yields "resumed 101", the value the test expects at index 0.
                return Observable.just("resumed " + e.code);
            }
        };
    }

    @Test
    public void apiErrorsResumeAndOtherErrorsPassOn() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<Object> seen = new ArrayList<>();

        // Items and errors go to the same list, so index 0 holds whatever the first stream
        // delivered, whether a value or a throwable.
        handler(activity).handle(Observable.<String>error(new ApiException("m", 101, "t")))
                .subscribe(seen::add, seen::add);
        assertEquals("resumed 101", seen.get(0));

        IllegalStateException other = new IllegalStateException("x");
        handler(activity).handle(Observable.<String>error(other)).subscribe(seen::add, seen::add);
        assertSame(other, seen.get(1));
    }
}
