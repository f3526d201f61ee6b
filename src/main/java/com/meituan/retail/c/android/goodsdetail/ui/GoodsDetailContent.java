/*
 * Puts a loaded GoodsDetail into the page's text views and turns the scroll position back into
 * page events for the presenter. onFinishInflate must run before any bind, since it finds the
 * views and the three module views that scrolling measures; setPresenter must come next, or clicks
 * and scroll events go nowhere. The presenter sends a detail through showGoodsDetail, or a Module
 * through bindModel, which scrolls to the view tagged with the module's name.
 */
package com.meituan.retail.c.android.goodsdetail.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.meituan.retail.c.android.goodsdetail.R;
import com.meituan.retail.c.android.model.goods.GoodsDetail;

/**
 * The scrolling content of the goods-detail page, in three modules: the header (title, prices,
 * the spec entrance that opens the selector and the service description entry), the detail (spec,
 * weight, unit) and the recommend module. Scrolling fades the title bar in (event 13) and tells
 * which module is on top (events 7 to 9).
 */
public class GoodsDetailContent extends ScrollView implements GoodsDetailContract.View2 {

    private GoodsDetailPresenter presenter;
    private TextView titleView;
    private TextView priceView;
    private TextView dashPriceView;
    private TextView specEntrance;
    private TextView detailView;
    private View[] modules;
    /**
     * Index of the module last reported as on top; starting at -1 makes the first scroll report
     * one.
     */
    private int topModule = -1;

    public GoodsDetailContent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        titleView = (TextView) findViewById(R.id.tv_goods_detail_title);
        priceView = (TextView) findViewById(R.id.tv_goods_detail_price);
        dashPriceView = (TextView) findViewById(R.id.tv_goods_detail_dash_price);
        specEntrance = (TextView) findViewById(R.id.tv_goods_detail_spec);
        detailView = (TextView) findViewById(R.id.tv_goods_detail_detail);
        modules = new View[]{findViewById(R.id.module_header), findViewById(R.id.module_detail), findViewById(R.id.module_recommend)};
        // Clicks are dropped before a presenter is set and while a load runs, because
        // isClickBlocked is true then.
        specEntrance.setOnClickListener(v -> {
            if (presenter != null && !presenter.isClickBlocked()) {
                presenter.showSkuSelector();
            }
        });
        findViewById(R.id.tv_goods_detail_service_desc).setOnClickListener(v -> {
            if (presenter != null && !presenter.isClickBlocked()) {
                presenter.onClickEvent(new GoodsDetailContract.ClickEvent(11));
            }
        });
    }

    @Override
    public void setPresenter(GoodsDetailPresenter presenter) {
        this.presenter = presenter;
    }

    /** A detail shows it; a module scrolls to it. */
    public void bind(Object model) {
        bindModel(model);
    }

    @Override
    public void bindModel(Object model) {
        if (model instanceof GoodsDetail) {
            showGoodsDetail((GoodsDetail) model);
        } else if (model instanceof GoodsDetailPresenter.Module) {
            // A module whose name matches no view tag scrolls nothing.
            View module = findViewWithTag(((GoodsDetailPresenter.Module) model).name);
            if (module != null) {
                smoothScrollTo(0, module.getTop());
            }
        }
    }

    @Override
    public void showGoodsDetail(GoodsDetail detail) {
        // A missing field sets null text and empties the view, so a reload never keeps the last
        // detail's values.
        titleView.setText(detail.skuTitle == null ? null : detail.skuTitle.text);
        priceView.setText(detail.sellPrice == null ? null : detail.sellPrice.text);
        dashPriceView.setText(detail.dashPrice == null ? null : detail.dashPrice.text);
        // A detail without a title hides the spec entrance, whatever its spec area would say.
        setupSpecEntrance(detail.skuTitle == null ? null : detail.getSpecAreaText());
        StringBuilder lines = new StringBuilder();
        // Joins the non-empty lines with newlines and no leading break: spec "500g", empty weight
        // and unit "bag" give "500g\nbag"; all three empty give empty text.
        for (String line : new String[]{detail.spec, detail.weight, detail.buyUnit}) {
            if (!TextUtils.isEmpty(line)) {
                lines.append(lines.length() == 0 ? "" : "\n").append(line);
            }
        }
        detailView.setText(lines);
        // A new detail starts at the top; if the position moves, onScrollChanged resets the title
        // bar's alpha and the top module.
        scrollTo(0, 0);
    }

    /** The spec line of the chosen goods; none hides the entrance. */
    public void setupSpecEntrance(String text) {
        specEntrance.setText(text);
        specEntrance.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    @Override
    protected void onScrollChanged(int left, int top, int oldLeft, int oldTop) {
        super.onScrollChanged(left, top, oldLeft, oldTop);
        // Scrolls before a presenter is set, or before inflation finishes, report nothing.
        if (presenter == null || modules == null) {
            return;
        }
        GoodsDetailContract.ClickEvent alpha = new GoodsDetailContract.ClickEvent(13);
        // Alpha is the scroll offset over the header's height, capped at 1: with a 400px header,
        // top 100 gives "0.25" and top 600 gives "1.0". Math.max(1, ...) stops a division by zero
        // before the header is laid out.
        alpha.text = String.valueOf(Math.min(1f, top / (float) Math.max(1, modules[0].getHeight())));
        presenter.onClickEvent(alpha);
        // Picks the last module whose top is at or above the scroll offset, so modules must stay
        // in top-to-bottom order: tops 0, 800 and 1500 at scroll 900 give index 1 and event 8.
        int index = 0;
        for (int i = 0; i < modules.length; i++) {
            if (modules[i].getTop() <= top) {
                index = i;
            }
        }
        // Only a change is reported, so events 7 to 9 fire once per module switch, not on every
        // scrolled pixel.
        if (index != topModule) {
            topModule = index;
            presenter.onClickEvent(new GoodsDetailContract.ClickEvent(7 + index));
        }
    }
}
