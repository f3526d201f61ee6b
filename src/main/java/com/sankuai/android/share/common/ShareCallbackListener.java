package com.sankuai.android.share.common;

import com.sankuai.android.share.interfaces.OnShareListener;

/**
 * OnShareListener that is also told when the share starts and the panel goes away.
 */
public interface ShareCallbackListener extends OnShareListener {

    void onDismiss();

}
