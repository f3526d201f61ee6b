/*
 * Extends the share action callbacks with panel events: item selection, selection confirmation,
 * and changes to or readiness of extra share data.
 */
package com.sankuai.android.share.interfaces;

import com.sankuai.android.share.bean.SelectShareData;
import com.sankuai.android.share.bean.ShareExtData;

public interface SharePanelListener extends ShareActionListener {
    void onSelectItem(SelectShareData data);

    void onSelectConfirm(SelectShareData data);

    void onExtDataChanged(ShareExtData extData);

    void onExtDataReady(ShareExtData extData);
}
