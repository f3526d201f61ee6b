/*
 * Receives per-channel share status events and integer progress updates.
 */
package com.sankuai.android.share.interfaces;

public interface ShareEventListener2 {
    void onShareEvent(IShareBase.ShareType shareType, OnShareListener.ShareStatus shareStatus);

    void onShareProgress(int progress);
}
