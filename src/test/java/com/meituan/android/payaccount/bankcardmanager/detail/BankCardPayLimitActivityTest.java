/*
 * Opens BankCardPayLimitActivity through a view intent on a paylimit uri, then feeds its request
 * callbacks by hand. pay_limit_container starts empty. A success for request 11 adds one child per
 * quota entry, and a failure puts a StatusView into the window, which showContentView removes
 * again. findStatus walks the decor view tree to look for it.
 */
package com.meituan.android.payaccount.bankcardmanager.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.meituan.android.payaccount.R;
import com.meituan.android.payaccount.bankcardmanager.bean.BankCardPayLimit;
import com.meituan.android.paybase.widgets.status.StatusView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The card's pay-limit page, opened by its manifest entry: with no card id it asks nothing; a
 * server answer fills one cell a quota; a failed request shows the retry state.
 */
@RunWith(RobolectricTestRunner.class)
public class BankCardPayLimitActivityTest {

    @Test
    public void showsTheQuotasOrTheRetryState() {
        // The bankcardId query parameter is x, and the container is still empty right after setup.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("meituanpayment://wallet/paylimit?bankcardId=x"));
        BankCardPayLimitActivity activity = Robolectric.buildActivity(BankCardPayLimitActivity.class, intent).setup().get();
        ViewGroup container = activity.findViewById(R.id.pay_limit_container);
        assertEquals(0, container.getChildCount());
        assertEquals("Card payment limits", activity.getSupportActionBar().getTitle().toString());

        BankCardPayLimit limit = new Gson().fromJson("{\"quota\":[{\"name\":\"Per payment\",\"desc\":\"5000\"},"
                + "{\"name\":\"Per day\",\"desc\":\"20000\"}]}", BankCardPayLimit.class);
        // Two quota entries give two cells in order; cell 1 shows Per day.
        activity.onRequestSucc(11, limit);
        assertEquals(2, container.getChildCount());
        assertEquals("Per day", ((TextView) container.getChildAt(1).findViewById(R.id.quota_name)).getText().toString());

        // A failure for the same request code switches the page to its status view.
        activity.onRequestException(11, new Exception("timeout"));
        StatusView status = findStatus(activity.getWindow().getDecorView());
        assertNotNull(status);
        activity.showContentView();
        assertNull(findStatus(activity.getWindow().getDecorView()));
    }

    /**
     * Depth-first search from view that returns the first StatusView in child order, or null when
     * the tree holds none.
     */
    private static StatusView findStatus(android.view.View view) {
        if (view instanceof StatusView) {
            return (StatusView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                StatusView found = findStatus(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
