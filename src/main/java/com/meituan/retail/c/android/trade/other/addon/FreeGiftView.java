/*
 * Builds a dimmed full-size cover with a white panel at its bottom, which prepare fills from the
 * add-on promotion data. The view starts invisible: callers pass or set the data, call prepare to
 * build the rows, then call show. Dismissal hides the view and finishes the host when the context
 * is an Activity.
 */
package com.meituan.retail.c.android.trade.other.addon;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.meituan.retail.c.android.trade.bean.PromotionAddonItem;

/**
 * Bottom panel over a dimmed cover that lists an add-on promotion's gift tiers: each tier's rule,
 * then its gifts with spec and count. A tap on the cover or on the close button finishes the
 * hosting activity.
 */
public class FreeGiftView extends FrameLayout {

    private PromotionAddonItem data;
    private final LinearLayout panel;

    public FreeGiftView(Context context, PromotionAddonItem data) {
        super(context);
        this.data = data;
        // Semi-transparent black cover; its click listener dismisses the view.
        setBackgroundColor(0x99000000);
        setVisibility(INVISIBLE);
        setOnClickListener(v -> dismiss());
        panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.WHITE);
        // Clickable so that taps on the panel are consumed there and don't reach the cover's
        // dismiss listener.
        panel.setClickable(true);
        addView(panel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    /**
     * Only stores the data; the rows change on the next prepare.
     */
    public void setData(PromotionAddonItem data) {
        this.data = data;
    }

    /** Builds the panel's rows from the data; call before show(). */
    public void prepare() {
        // Cleared first, so a second prepare replaces the rows instead of adding to them.
        panel.removeAllViews();
        Context context = getContext();
        LinearLayout head = new LinearLayout(context);
        head.setOrientation(LinearLayout.HORIZONTAL);
        // The title is giftAccessDesc, or promotionName when that is empty. With no data the title
        // is blank and no tier rows follow.
        TextView title = text(context, data == null ? "" : firstNonEmpty(data.giftAccessDesc, data.promotionName), 16);
        head.addView(title, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        TextView close = text(context, "关闭", 14);
        close.setOnClickListener(v -> dismiss());
        head.addView(close);
        panel.addView(head);
        LinearLayout rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        if (data != null) {
            for (PromotionAddonItem.GiftItemsInfo tier : data.giftItemsInfo) {
                TextView rule = text(context, tier.promotionCurRule, 14);
                // Valid tiers are shown in orange and the others in grey.
                rule.setTextColor(tier.valid ? 0xFFFF6633 : 0xFF999999);
                rows.addView(rule);
                for (PromotionAddonItem.GiftItem gift : tier.giftItems) {
                    String spec = TextUtils.isEmpty(gift.spec) ? "" : " " + gift.spec;
                    // For example, title Milk, spec 250ml and count 2 give "Milk 250ml x2"; an
                    // empty spec gives "Milk x2".
                    rows.addView(text(context, gift.title + spec + " x" + gift.count, 14));
                }
            }
        }
        // Only the tier rows scroll; the head with the close button stays at the top of the panel.
        ScrollView scroll = new ScrollView(context);
        scroll.addView(rows);
        panel.addView(scroll);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    private void dismiss() {
        setVisibility(GONE);
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).finish();
        }
    }

    private static String firstNonEmpty(String first, String second) {
        return TextUtils.isEmpty(first) ? second : first;
    }

    private static TextView text(Context context, String value, int sizeSp) {
        TextView view = new TextView(context);
        view.setText(value);
        view.setTextSize(sizeSp);
        view.setTextColor(0xFF333333);
        // Side padding is 12 dp and top and bottom padding is half that, so at density 3 they are
        // 36 px and 18 px. The text size is in sp.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad / 2, pad, pad / 2);
        return view;
    }
}
