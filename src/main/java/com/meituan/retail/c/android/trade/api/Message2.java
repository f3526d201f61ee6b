package com.meituan.retail.c.android.trade.api;

import android.text.TextUtils;

import com.meituan.retail.c.android.AppContext;
import com.meituan.retail.c.android.trade.R;
import com.meituan.retail.c.android.trade.bean.order.ResponseErrorButtonView;
import com.meituan.retail.c.android.trade.bean.order.ResponseErrorReason;

import java.util.List;

/**
 * A failed order request as the order pages receive it: the error code (-2 and -3 for a network
 * that can't be reached, as in ApiError) and the server's message for the user.
 */
public class Message2 {
    public final int code;
    private final String message;
    /** Why the server refused, with the buttons and choices it offers; null when it gave none. */
    private final ResponseErrorReason reason;

    public Message2(int code, String message) {
        this(code, message, null);
    }

    public Message2(int code, String message, ResponseErrorReason reason) {
        this.code = code;
        this.message = message;
        this.reason = reason;
    }

    public ResponseErrorReason getReason() {
        return reason;
    }

    /** The buttons the server's reason offers (none without a reason). */
    public List<ResponseErrorButtonView> getButtons() {
        return ResponseErrorReason.buttons(reason);
    }

    /** The text an empty page shows for a failure with this code. */
    public static int textOf(int code) {
        return code == -2 || code == -3 ? R.string.app_request_net_failed : R.string.trade_order_load_failed;
    }

    /** The server's message as it came, possibly empty. */
    public String getErrorMessage() {
        return message;
    }

    /** The server's message, or the page text for the code when the server gave none. */
    public String getMessage() {
        return TextUtils.isEmpty(message) ? AppContext.getContext().getString(textOf(code)) : message;
    }
}
