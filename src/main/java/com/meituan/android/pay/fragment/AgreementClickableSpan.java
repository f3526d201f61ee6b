/*
 * Makes a stretch of agreement text clickable: a tap opens the agreement's URL in a web-view
 * dialog activity, using the owning fragment's context, and the text is drawn without an
 * underline.
 */
package com.meituan.android.pay.fragment;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

import com.meituan.android.pay.common.promotion.bean.Agreement;
import com.meituan.android.paycommon.lib.webview.specialcontainer.dialogclose.WebViewDialogCloseActivity;

public final class AgreementClickableSpan extends ClickableSpan {
    public final Agreement agreement;
    public final PayFragment fragment;

    public AgreementClickableSpan(PayFragment fragment, Agreement agreement) {
        this.fragment = fragment;
        this.agreement = agreement;
    }

    @Override
    public final void onClick(@NonNull View view) {
        WebViewDialogCloseActivity.start(fragment.getContext(), agreement.getUrl());
    }

    @Override
    public final void updateDrawState(@NonNull TextPaint ds) {
        // Keeps the base link styling, such as the link colour, and then turns off only the
        // underline.
        super.updateDrawState(ds);
        ds.setUnderlineText(false);
    }
}
