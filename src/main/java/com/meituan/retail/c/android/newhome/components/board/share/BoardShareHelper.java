package com.meituan.retail.c.android.newhome.components.board.share;

import android.app.Activity;
import android.text.TextUtils;

import com.meituan.retail.c.android.newhome.NewHomeResources;
import com.meituan.retail.c.android.widget.ToastUtils2;
import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.interfaces.IShareBase;
import com.sankuai.android.share.interfaces.OnShareListener;
import com.sankuai.android.share.util.AppInstallChecker;
import com.sankuai.android.share.util.ShareUtils;

/**
 * Shares a leaderboard to a WeChat friend as its mini-program card: the friends' description and
 * picture (else the first goods' picture), the board's link, program and path.
 */
public class BoardShareHelper {
    private Activity activity;

    public BoardShareHelper(Activity activity) {
        this.activity = activity;
    }

    public void share(BoardShareParams params) {
        if (activity == null || params.shareBoard == null) {
            return;
        }
        if (!AppInstallChecker.isWeChatInstalled(activity)) {
            ToastUtils2.show(activity, NewHomeResources.string.maicai_platform_share_error_wechat_not_installed);
            return;
        }
        String picture = params.shareBoard.shareToFriendsPic;
        if (TextUtils.isEmpty(picture) && params.products != null && !params.products.isEmpty()) {
            picture = params.products.get(0).picUrl;
        }
        ShareBaseBean bean = new ShareBaseBean(params.shareBoard.shareToFriendsBoardDesc,
                params.shareBoard.shareToCycleDesc, params.shareBoard.shareCodeUrl, picture);
        bean.setMiniProgramId(params.shareBoard.miniProgramId);
        bean.setMiniProgramPath(params.shareBoard.path);
        // The share module tells the user how the share went; the page has nothing to add.
        ShareUtils.share(activity, IShareBase.ShareType.WEIXIN_FRIEDN, bean, (OnShareListener) (type, status) -> {
        });
    }

    /** The board can't be shared (not loaded, or too few goods). */
    public void onShareUnavailable() {
        if (activity != null) {
            ToastUtils2.show(activity, NewHomeResources.string.home_board_share_unavailable);
        }
    }

    public void release() {
        activity = null;
    }
}
