/*
 * FAQ link handler: it reads faceFaqActionRef from the fragment's faqJson and opens that URL
 * through the held fragment, or dismisses the held fragment when no URL is found.
 */
package com.meituan.android.yoda.fragment.face;

import android.text.TextUtils;
import android.view.View;

import org.json.JSONException;

public final class FaqClickListener implements View.OnClickListener {
    public final FaceVerifyFragment fragment;

    public FaqClickListener(FaceVerifyFragment fragment) {
        this.fragment = fragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // State is cleared first on both paths, dismiss or open.
        this.fragment.clearState();
        String faqUrl = null;
        // A null faqJson, a missing key or a JSONException all leave faqUrl null, which takes the
        // dismiss path.
        if (!(this.fragment.faqJson == null || !this.fragment.faqJson.has("faceFaqActionRef"))) {
            try {
                faqUrl = this.fragment.faqJson.getString("faceFaqActionRef");
            } catch (JSONException ignored) {
            }
        }
        // TextUtils.isEmpty covers both null and "", so an empty value in the JSON also dismisses.
        if (TextUtils.isEmpty(faqUrl)) {
            this.fragment.fragment.dismiss();
            return;
        }
        this.fragment.clearState();
        this.fragment.fragment.openUrl(faqUrl);
    }
}
