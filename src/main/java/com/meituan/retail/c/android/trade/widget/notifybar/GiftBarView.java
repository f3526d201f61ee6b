package com.meituan.retail.c.android.trade.widget.notifybar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.meituan.retail.c.android.trade.model.shoppingcart.CartPresentInfo;

/** The bar over the cart that tells of the present the cart earned; hidden when there is none. */
public class GiftBarView extends TextView {

    public GiftBarView(Context context) {
        this(context, null);
    }

    public GiftBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
    }

    public void setPresentInfo(CartPresentInfo presentInfo) {
        boolean shown = presentInfo != null && presentInfo.text != null && !presentInfo.text.isEmpty();
        setText(shown ? presentInfo.text : null);
        setVisibility(shown ? VISIBLE : GONE);
    }
}
