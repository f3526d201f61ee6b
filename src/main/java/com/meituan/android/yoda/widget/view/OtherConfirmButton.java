/*
 * A button with the common button style. A click reports the same fixed bid that getBid returns
 * and then passes the confirm action to the VerifyModel found from this view through
 * onOtherConfirm.
 */
package com.meituan.android.yoda.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.meituan.android.yoda.model.VerifyModel;
import com.meituan.retail.v.android.R;

public class OtherConfirmButton extends BaseButton {

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    public OtherConfirmButton(Context context, AttributeSet attrs) {
        super(context, attrs, R.style.YodaBase_CommonButton);
    }

    @Override
    public String getBid() {
        return "b_xrl5o12c";
    }

    @Override
    public final void onConfirmClicked() {
        reportBid("b_xrl5o12c");
        VerifyModel.from(this).onOtherConfirm();
    }
}
