/*
 * Handles clicks on the share panel's background and cancel button. It builds a statistics
 * parameter map from the activity's share state, sends it as a click event bound to the activity,
 * and then closes the activity unless it is already finishing. Clicks on any other view id return
 * without logging. Fields missing from the share bean fall back to placeholder values.
 */
package com.meituan.android.screenshot;

import android.text.TextUtils;
import android.view.View;

import com.meituan.android.base.util.StatisticsEvents;
import com.meituan.retail.v.android.R;
import com.meituan.screenshare.entity.ScreenShareBean;
import com.meituan.screenshare.utils.ScreenShareUtils;
import com.sankuai.android.share.interfaces.IShareBase;
import com.sankuai.android.share.util.ShareBeanUtil;

import java.util.HashMap;

public final class ShareClickListener implements View.OnClickListener {
  public final ScreenShotFloatWindowActivity activity;

  public ShareClickListener(ScreenShotFloatWindowActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View view) {
    ScreenShotFloatWindowActivity activity = this.activity;
    int id = view.getId();
    if (id != R.id.screen_share_bg && id != R.id.tv_screen_share_cancel) {
      return;
    }

    String wxApp = "";
    String bgName = "";
    String defaultBuName = "";
    String titleName = "";
    // defaultValue is the placeholder for an absent url, page url, trace and sub channel, and
    // defaultIcon fills the icon flag.
    int defaultIcon = -999;
    String defaultValue = "-999";
    String emptyValue = "";
    HashMap<String, Object> params = new HashMap<>();
    params.put("bg_name", bgName);
    ScreenShareBean bean = activity.shareBean;
    // Each read of shareBean is null-checked on its own, so a null bean yields a placeholder
    // instead of a NullPointerException.
    params.put("bu_name", bean == null ? defaultBuName : bean.getBuName());
    params.put("wxapp", wxApp);
    params.put("pagenm", activity.pageName);
    ScreenShareBean screenShareBean = activity.shareBean;
    params.put("", screenShareBean != null ? screenShareBean.getCid() : emptyValue);
    params.put("title", emptyValue);
    params.put("title_name", titleName);
    params.put("haveicon", defaultIcon);
    params.put("appshare", activity.appShareSource);
    // share_id is added only when a share base exists, so the sent map may lack this key.
    if (activity.shareBase != null) {
      params.put("share_id", ShareBeanUtil.getShareId(activity.getBaseContext(), IShareBase.ShareType.fromValue(IShareBase.ShareType.NOCHANNELAVAILABLE.getValue()), activity.shareBase));
    }

    bean = activity.shareBean;
    // url falls back to the placeholder both when the bean is null and when its url is empty.
    params.put("url", bean != null && !TextUtils.isEmpty(activity.shareBean.getUrl()) ? activity.shareBean.getUrl() : defaultValue);
    params.put("type", activity.getString(R.string.type_screen_share));
    bean = activity.shareBean;
    params.put("mt_aurl", bean == null ? defaultValue : bean.getPageUrl());
    params.put("trace", defaultValue);
    params.put("qr_code_id", ScreenShareUtils.getShareIdOrDefault(activity.shareBean));
    params.put("sort_type", ScreenShareUtils.getShareMode(activity.shareBean));
    bean = activity.shareBean;
    // qrcode_url carries the bean's url only when the bean asks for a QR code and its url is
    // non-empty.
    params.put("qrcode_url", bean != null && bean.isAddQRCode() && !TextUtils.isEmpty(activity.shareBean.getUrl()) ? activity.shareBean.getUrl() : defaultValue);
    params.put("is_custom_medium", false);
    params.put("sub_channel", defaultValue);
    // Common parameters are appended before the event is built, so they are sent with it.
    ShareBeanUtil.appendCommonParams(emptyValue, params);
    StatisticsEvents.StatEventBuilder statEventBuilder = StatisticsEvents.clickEvent(emptyValue, params);
    statEventBuilder.bindPage(activity, "");
    statEventBuilder.send();
    // The isFinishing check avoids a second finish call while the activity is already closing.
    if (!activity.isFinishing()) {
      activity.finish();
    }
  }
}
