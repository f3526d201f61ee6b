/*
 * Plain mutable record of the outcome of one share selection, handed to
 * SharePanelListener.onSelectConfirm. Callers may fill only some fields: PermissionCloseListener
 * sets only status to FAILED and leaves the rest at their defaults.
 */
package com.sankuai.android.share.bean;

import androidx.annotation.Keep;

import com.sankuai.android.share.constant.Constant;
import com.sankuai.android.share.interfaces.IShareBase;
import com.sankuai.android.share.interfaces.OnShareListener;

@Keep
public class SelectShareData {

    /**
     * 分享的类型
     */
    public IShareBase.ShareType shareType;
    /**
     * 错误码
     */
    public Constant.ErrorCode errorCode;
    /**
     * 对应得扩展内容
     */
    public ShareExtData shareExtData;
    /**
     * 分享的渠道
     */
    public int channelId;
    /**
     * share返回的状态
     */
    public OnShareListener.ShareStatus status;
    /**
     * 是否来自海报分享
     */
    public boolean formPoster;
    public String password;
}
