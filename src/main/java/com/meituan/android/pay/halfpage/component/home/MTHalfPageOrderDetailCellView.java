/*
 * Shows the order subject as a single cell with an empty label, built on CellView. Each call to
 * setPreTransInfo writes the subject into one reused CellInfo object and pushes that object to the
 * cell, with long subjects truncated at the end.
 */
package com.meituan.android.pay.halfpage.component.home;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.meituan.android.pay.desk.component.bean.precomponent.PreTransInfo;
import com.meituan.android.pay.halfpage.widget.CellView;

/**
 * Cell View 订单详情
 */

public class MTHalfPageOrderDetailCellView extends com.meituan.android.pay.halfpage.widget.CellView {

    /**
     * One CellInfo is created per view and reused, so the label set once in initViews carries over
     * to every setPreTransInfo call.
     */
    private final CellView.CellInfo cellInfo;

    public MTHalfPageOrderDetailCellView(final Context context) {
        super(context);

        // Must be created before initViews, which writes the label into it.
        cellInfo = new CellView.CellInfo();

        initViews();
    }

    public MTHalfPageOrderDetailCellView(final Context context,
            final AttributeSet attrs) {
        super(context, attrs);

        cellInfo = new CellView.CellInfo();

        initViews();
    }

    public MTHalfPageOrderDetailCellView(final Context context,
            final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        cellInfo = new CellView.CellInfo();

        initViews();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public MTHalfPageOrderDetailCellView(final Context context,
            final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        cellInfo = new CellView.CellInfo();

        initViews();
    }

    private void initViews() {
        // A long subject is cut at its end with an ellipsis instead of wrapping.
        contentView.setEllipsize(TextUtils.TruncateAt.END);
        cellInfo.label = "";
    }

    /**
     * Only the content changes per call; the empty label set at construction is kept.
     */
    public void setPreTransInfo(final PreTransInfo info) {
        cellInfo.content = info.getOrderSubject();
        setCellInfo(cellInfo);
    }
}
