/*
 * Holds one object used in either of two roles. As a BankListAdapter page-type listener it must be
 * a PaymentFragment, and the chosen page type is forwarded to handlePageType. As a
 * ThrowingSupplier it must be the JSON arguments, which PayAddCalendarRemindJSHandler parses into
 * CalendarRemindInfo.
 */
package com.meituan.android.pay.common.bridge;

import com.meituan.android.pay.adapter.BankListAdapter;
import com.meituan.android.pay.fragment.PaymentFragment;
import com.meituan.android.paybase.utils.ResultUtils;

import org.json.JSONObject;

public final class JsonArgsBridge implements ResultUtils.ThrowingSupplier, BankListAdapter.PageTypeListener {

    public final Object target;

    public JsonArgsBridge(final Object target) {
        this.target = target;
    }

    @Override
    public final void onPageTypeSelected(final BankListAdapter.PageType pageType) {
        PaymentFragment.handlePageType((PaymentFragment) this.target, pageType);
    }

    @Override
    public final Object get() {
        return PayAddCalendarRemindJSHandler.parseCalendarRemindInfo((JSONObject) this.target);
    }
}
