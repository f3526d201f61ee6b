/*
 * Answers the payment SDK's questions about the host app, the device and the signed-in user. Most
 * answers are fetched at call time from shared helpers: the app init manager, the account manager,
 * the UUID provider and the app-info utilities. They therefore reflect current state, not values
 * captured at construction. A few answers are constants, and the stored context is used only for
 * the two version lookups.
 */
package com.meituan.retail.android.launchtask.main.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;

import com.google.zxing.BarcodeFormat;
import com.meituan.android.common.locate.MtLocation;
import com.meituan.android.paycommon.lib.config.MTPayProvider;
import com.meituan.retail.core.android.base.uuid.UuidProvider;
import com.meituan.retail.c.android.launchtask.main.io.safety.DeviceFingerprintHelper;
import com.meituan.retail.core.android.launchtask.main.wallet.PayResourceMap;
import com.meituan.retail.common.android.utils.AppInfoUtils;
import com.meituan.retail.common.android.utils.PayUrlUtils;
import com.meituan.retail.elephant.initimpl.app.AppInitManager;

import java.util.Map;

public class PayProviderImpl extends MTPayProvider {
    public final Context context;

    public PayProviderImpl(Context context) {
        this.context = context;
    }

    /**
     * 应用程序的名称
     */
    @Override
    public String getAppName() {
        return "imaicai_c";
    }

    @Override
    public String getPlatform() {
        return AppInitManager.getInstance().getOsType();
    }

    /**
     * 应用当前版本名称
     */
    @Override
    public String getAppVersionName() {
        return AppInfoUtils.getVersionName(context);
    }

    /**
     * 应用当前版本号
     */
    @Override
    public int getAppVersionCode() {
        return AppInfoUtils.getVersionCode(context);
    }

    /**
     * 收银台所属城市
     */
    @Override
    public String getCityId() {
        // Converts whatever the init manager returns to text with String.valueOf, so a city ID of
        // 10 becomes "10".
        return String.valueOf(AppInitManager.getInstance().getCityId());
    }

    /**
     * 应用传递的渠道号
     */
    @Override
    public String getChannel() {
        return AppInfoUtils.getChannel();
    }

    @Override
    public String getCampaign() {
        return "AretailBretail";
    }

    /**
     * 设备 ID，使用 UUID
     */
    @Override
    public String getDeviceId() {
        // Device ID and UUID return the same non-null UUID, so the SDK sees identical values for
        // the two.
        return UuidProvider.getNonNullUuid();
    }

    /**
     * 设备标识
     */
    @Override
    public String getUuid() {
        return UuidProvider.getNonNullUuid();
    }

    /**
     * 用户 ID
     */
    @Override
    public String getUserId() {
        // The user ID and the user token are both read from the account manager at each call, so
        // they follow the current login state.
        return AppInitManager.requireAccountManager().getUserIdAsString();
    }

    @Override
    public String getHost() {
        return PayUrlUtils.getPayBaseUrl();
    }

    /**
     * 设备指纹信息
     */
    @Override
    public String getFingerprint() {
        return DeviceFingerprintHelper.getDeviceFingerprint();
    }

    @Override
    public com.meituan.android.paybase.imageloader.ImageLoader getImageLoader() {
        // getApplicationContext is inherited from the provider base class, not taken from the
        // context field. A new image loader is built on every call.
        return new com.meituan.android.payimage.mtpicasso.PicassoRequestBuilder(getApplicationContext());
    }

    @Override
    public MtLocation getLocation() {
        // Location is read through the privacy locator, not directly, with a fixed token string
        // passed on each call.
        return com.meituan.android.privacy.locate.PrivacyLocator.getInstance().getLocation("YOUR_LOCATION_TOKEN");
    }

    /**
     * 系统版本
     */
    @Override
    public String getOsVersion() {
        // Joins the SDK string and the release name with an underscore; for example, SDK "30" and
        // release "11" give "30_11".
        return Build.VERSION.SDK + "_" + Build.VERSION.RELEASE;
    }

    @Override
    public com.meituan.android.paybase.login.AccountLogin getAccountLogin() {
        // A new account-login adapter is created on every call.
        return new com.meituan.android.paypassport.PassportAccountLogin();
    }

    @Override
    public String getWechatKey() {
        return AppInitManager.getInstance().getWechatKey();
    }

    @Override
    public Map<ResourceId, Integer> getResourceMap() {
        return PayResourceMap.getResourceMap();
    }

    @Override
    public Bitmap createQRCODE(final String content, final int width, final int height) {
        // QR and Code 128 images come from the same encoder and differ only in barcode format;
        // width and height pass through unchanged.
        return com.meituan.android.base.util.QrCodeUtils.encodeQrCode(content, BarcodeFormat.QR_CODE, width, height);
    }

    @Override
    public Bitmap createCode128(final String content, final int width, final int height) {
        return com.meituan.android.base.util.QrCodeUtils.encodeQrCode(content, BarcodeFormat.CODE_128, width, height);
    }

    @Override
    public String getUserToken() {
        return AppInitManager.requireAccountManager().getToken();
    }

}
