/*
 * Handles a tap on one row of the third-party verification list. It passes the row's item to the
 * holder's callback, cast to FingerprintListener, and then reports the row's thirdType click for
 * the holder's fragment. When the holder has no callback, nothing happens.
 */
package com.meituan.android.yoda.fragment;

import android.view.View;

import com.meituan.android.common.fingerprint.FingerprintListener;

/**
 * Click listener for an item of the third-party verification list.
 */

public final class ThirdPartyItemClickListener implements View.OnClickListener {

    public final ThirdPartyVerifyFragment.ThirdPartyAdapterHolder holder;
    public final int position;

    public ThirdPartyItemClickListener(ThirdPartyVerifyFragment.ThirdPartyAdapterHolder holder, int position) {
        this.holder = holder;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        String AccountUuid = holder.fragment.accountUuid;
        if (holder.callback != null) {
            ((FingerprintListener) holder.callback).onThirdPartySelected(holder.items.get(position));
            // Any failure while reporting is swallowed, so it cannot disturb the selection that
            // was already delivered.
            try {
                ThirdPartyVerifyFragment.reportThirdTypeClick(holder.fragment, holder.items.get(position).thirdType);
            } catch (Exception ignored) {
                //ignored
            }
        }
    }
}
