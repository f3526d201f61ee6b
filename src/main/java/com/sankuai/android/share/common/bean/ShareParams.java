/*
 * Plain mutable holder for one share's listener, bean, status and type. Every field starts null,
 * and nothing here checks them.
 */
package com.sankuai.android.share.common.bean;

import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.interfaces.IShareBase;
import com.sankuai.android.share.interfaces.OnShareListener;

public final class ShareParams {
    public OnShareListener listener;
    public ShareBaseBean shareBean;
    public OnShareListener.ShareStatus status;
    public IShareBase.ShareType shareType;
}
