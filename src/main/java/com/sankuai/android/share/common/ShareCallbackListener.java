package com.sankuai.android.share.common;

import com.sankuai.android.share.interfaces.OnShareListener;

/**
 * OnShareListener that is also told when the shared image changes.
 */
public interface ShareCallbackListener extends OnShareListener {

    void onImageUpdated();

}
