/*
 * Offers screenshot-share register and unregister as annotated custom API methods that take a
 * ScreenshotShareParam. Each method first needs a context with an activity and then a non-null
 * parameter object; register also needs the screenshot-share switch on. Both copy the fields into
 * a ScreenShareBean and hand it, with the activity, to the ScreenShareManager singleton. They then
 * report success or a numeric error through the ApiContext.
 */
package com.meituan.screenshare.msi;

import android.app.Activity;

import com.facebook.react.views.scroll.k;
import com.meituan.android.common.horn2.storage.DeskDataUtils;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.ApiError;
import com.meituan.msi.api.IMsiCustomApi;
import com.meituan.msi.bean.ApiContext;
import com.meituan.msi.bean.EmptyResponse;
import com.meituan.screenshare.ScreenShareManager;
import com.meituan.screenshare.entity.ScreenShareBean;
import com.meituan.screenshare.utils.ScreenShareUtils;

public class ScreenshotAdaptorImpl implements IMsiCustomApi {

    @MsiApiMethod(name = "registerScreenShotShare", request = ScreenshotShareParam.class)
    public void registerScreenShotShare(ScreenshotShareParam bean, ApiContext context) {
        // Without a context or activity, the call only logs and returns, and neither succeed nor
        // an error is reported.
        if (context == null || context.getActivity() == null) {
            DeskDataUtils.logShareTag("registerScreenshotShare: context is null");
            return;
        }
        if (bean == null) {
            // Error codes: 29999 marks a null parameter object, 57998 the switch being off, and
            // 57995 an unregister that finds no match.
            context.reportLegacyError(29999, "参数对象为空", ApiError.serviceError(29999));
            k.Y("share_screenshotShare_MSI", "参数对象为空");
            return ;
        }
        // The parameter object is checked first, so a null bean reports 29999 even when sharing is
        // off.
        if (!ScreenShareUtils.isScreenshotShareEnabled()) {
            context.reportLegacyError(57998, "截图分享开关已关闭", ApiError.serviceError(57998));
            k.X("share_screenshotShare_MSI");
            return;
        }
        k.Z("share_screenshotShare_MSI");

        /*获取ScreenshotShareParam类中参数数值*/
        String buName = bean.buName;
        String cid = bean.cid;
        String pageUrlString = bean.pageUrlString;
        String urlString = bean.urlString;
        String identifier = bean.identifier;
        boolean addQRCode = bean.addQRCode;
        String qrCodeDesc = bean.qrCodeDesc;
        String logoImageUrl = bean.logoImageUrl;
        String qrCodeSubtitle = bean.qrCodeSubtitle;
        boolean customQR = bean.customQR;
        // The value is passed through as received, with no forcing to 1 or 2 as in the JS bridge
        // handler; when the field is unset, its default of 1 applies.
        int qrViewStyle = bean.qrViewStyle;
        boolean isShowShareSwitch = bean.isScreenHideSwitch;
        boolean hideMoreEntry = bean.hideMoreEntry;
        Activity activity = context.getActivity();
        // This method makes no empty-string check on buName, cid or pageUrlString.
        ScreenShareBean screenShareBean = new ScreenShareBean(buName, cid, pageUrlString, urlString, identifier);
        screenShareBean.setAddQRCode(addQRCode);
        screenShareBean.setQrCodeDesc(qrCodeDesc);
        screenShareBean.setLogoImageUrl(logoImageUrl);
        screenShareBean.setCustomQR(customQR);
        screenShareBean.setQrCodeSubtitle(qrCodeSubtitle);
        screenShareBean.setQrViewStyle(qrViewStyle);
        screenShareBean.setShowShareSwitch(isShowShareSwitch);
        screenShareBean.setHideMoreEntry(hideMoreEntry);

        ScreenShareManager.getInstance().register(activity, screenShareBean);
        // Success is reported after register without reading any result from it.
        context.succeed(EmptyResponse.INSTANCE);
    }

    @MsiApiMethod(name = "unRegisterScreenShotShare", request = ScreenshotShareParam.class)
    public void unRegisterScreenShotShare(ScreenshotShareParam bean, ApiContext context) {
        if (context == null || context.getActivity() == null) {
            DeskDataUtils.logShareTag("unregisterScreenshotShare: context is null");
            return;
        }
        if (bean == null) {
            // Unlike register, this path makes no k.Y call for a null parameter and does not
            // consult the switch.
            context.reportLegacyError(29999, "参数对象为空", ApiError.serviceError(29999));
            return;
        }

        /*获取ScreenshotShareParam类中参数数值*/
        String buName = bean.buName;
        String cid = bean.cid;
        String pageUrlString = bean.pageUrlString;
        String urlString = bean.urlString;
        String identifier = bean.identifier;
        Activity activity = context.getActivity();

        // Only the five identifying fields are set; the options in the parameter object play no
        // part in unregistering.
        ScreenShareBean screenShareBean = new ScreenShareBean(buName, cid, pageUrlString, urlString, identifier);
        boolean isSuccess = ScreenShareManager.getInstance().unregister(activity, screenShareBean);
        if (isSuccess) {
            context.succeed(EmptyResponse.INSTANCE);
        } else {
            // A miss is reported as a system error, while the other failures in this class are
            // service errors.
            context.reportLegacyError(57995, "传入数据不是注册数据", ApiError.systemError(57995));
        }
    }

}
