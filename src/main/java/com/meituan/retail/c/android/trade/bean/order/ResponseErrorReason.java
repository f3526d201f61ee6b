/*
 * Groups an error's cart button text, its content views, the selected content index and its
 * buttons; the static buttons helper lets callers read the buttons without null checks on the
 * reason or its list.
 */
package com.meituan.retail.c.android.trade.bean.order;

import com.meituan.robust.ChangeQuickRedirect;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ResponseErrorReason implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;
    public String cartButtonText;
    public List<ResponseViewContent> viewContent;
    public int contentSelect;
    public List<ResponseErrorButtonView> buttonViews;

    /** The reason's buttons; an empty list for no reason or no buttons. */
    public static List<ResponseErrorButtonView> buttons(ResponseErrorReason reason) {
        // The fallback is a fresh mutable ArrayList on each call, so adding to it never changes
        // the reason; a non-null list comes back as it is, so edits to it do.
        return reason == null || reason.buttonViews == null ? new ArrayList<>() : reason.buttonViews;
    }
}
