package com.meituan.retail.c.android.newhome.components.foodmarket;

import android.app.Activity;
import android.text.TextUtils;

import com.meituan.retail.c.android.newhome.NewHomeResources;
import com.meituan.retail.c.android.newhome.model.foodmarket.FoodMarketGoodsItem;
import com.meituan.retail.c.android.newhome.model.foodmarket.MarketShare;
import com.meituan.retail.c.android.widget.ToastUtils2;
import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.interfaces.IShareBase;
import com.sankuai.android.share.interfaces.OnShareListener;
import com.sankuai.android.share.util.AppInstallChecker;
import com.sankuai.android.share.util.ShareUtils;

import java.util.List;

/**
 * Shares the food market scene to a WeChat friend as its mini-program card: the scene's friend
 * description, link and picture (else the first best goods' picture), and its program.
 */
public class ShareHelper {
    private Activity activity;
    private MarketShare shareInfo;
    private List<FoodMarketGoodsItem> bestGoods;

    public ShareHelper(Activity activity) {
        this.activity = activity;
    }

    public void setShareData(MarketShare shareInfo, List<FoodMarketGoodsItem> bestGoods) {
        this.shareInfo = shareInfo;
        this.bestGoods = bestGoods;
    }

    public void share() {
        if (activity == null) {
            return;
        }
        MarketShare.MarketShareToFriend friend = shareInfo == null ? null : shareInfo.getMarketShareToFriend();
        if (friend == null) {
            ToastUtils2.show(activity, NewHomeResources.string.home_board_share_unavailable);
            return;
        }
        if (!AppInstallChecker.isWeChatInstalled(activity)) {
            ToastUtils2.show(activity, NewHomeResources.string.maicai_platform_share_error_wechat_not_installed);
            return;
        }
        String picture = friend.getPicUrl();
        if (TextUtils.isEmpty(picture) && bestGoods != null && !bestGoods.isEmpty()) {
            picture = bestGoods.get(0).picUrl;
        }
        ShareBaseBean bean = new ShareBaseBean(friend.getDesc(), friend.getDesc(), friend.getJumpUrl(), picture);
        bean.setMiniProgramId(friend.getUserName());
        // The share module tells the user how the share went; the page has nothing to add.
        ShareUtils.share(activity, IShareBase.ShareType.WEIXIN_FRIEDN, bean, (OnShareListener) (type, status) -> {
        });
    }

    public void release() {
        activity = null;
    }
}
