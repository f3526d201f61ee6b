/*
 * Implements the share and update-share-info APIs on top of the share SDK. share wraps the MSI
 * context in an ApiContext and a ShareCallback, then dispatchShare switches on param.type to pick
 * a path. Each path either shares directly through ShareUtils.shareInternal, ShareAction or
 * ShareHelper, or launches a share activity or dialog by intent. Intent paths first call
 * registerListener under the string of this instance's hashCode, the same value put in the
 * intent's listenercode extra, so the result can be routed back to the callback. The bean builders
 * also read imageLocalized, which dispatchShare resets and the image path may set before any bean
 * is built.
 */
package com.meituan.msi.addapter.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.webkit.URLUtil;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.meituan.msi.annotations.MsiApiDefaultImpl;
import com.meituan.msi.api.ApiCallback;
import com.meituan.msi.api.ApiError;
import com.meituan.msi.bean.ApiContext;
import com.meituan.msi.bean.MsiContext;
import com.meituan.msi.context.IMsiContext;
import com.meituan.msi.MsiEnvironment;
import com.meituan.msi.util.GrayscaleManager;
import com.sankuai.android.share.ShareActivity;
import com.sankuai.android.share.ShareHelper;
import com.sankuai.android.share.action.ShareAction;
import com.sankuai.android.share.bean.MiniProgramBaseBean;
import com.sankuai.android.share.bean.PosterConfig;
import com.sankuai.android.share.bean.SelectShareData;
import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.interfaces.IShareBase;
import com.sankuai.android.share.interfaces.OnShareListener;
import com.sankuai.android.share.interfaces.SelectShareListener;
import com.sankuai.android.share.util.ShareBeanUtil;
import com.sankuai.android.share.util.ShareUtils;
import com.tencent.tauth.Tencent;

import java.io.File;
import java.util.List;

public class IMTShare implements IShare, IUpdateShareInfo {

    /**
     * Static, so it is shared by every instance; registerListener overwrites it with the identity
     * hash of the most recently registered callback.
     */
    public static int listenerCode;

    /**
     * Copied into the bean as its local-image flag by buildShareBean, shareDefault,
     * shareWithChannel and shareWithOptions; it becomes true only after the image type has turned
     * a non-network imageUrl into a file path.
     */
    public boolean imageLocalized = false;

    /**
     * Stores the info object, serialized with toString, against the session id in the share SDK
     * and then succeeds with no data. A null info is rejected with a client error and nothing is
     * stored.
     */
    @Override
    public final void updateShareInfo(@NonNull UpdateShareInfoParam param, @NonNull IMsiContext context) {
        if (param.info == null) {
            context.onError("info 禁止为空", ApiError.clientError(29999));
            return;
        }
        ShareUtils.updateSessionExt(param.sessionId, param.info.toString());
        context.onSuccess(null);
    }

    /**
     * The cast assumes the MSI context is a MsiContext; any other implementation throws
     * ClassCastException before anything is shared.
     */
    @MsiApiDefaultImpl
    @Override
    public final void share(@NonNull MTShareParam param, @NonNull IMsiContext context) {
        dispatchShare(new ApiContext((MsiContext) context), param, new ShareCallback(context));
    }

    /**
     * 封装各个业务方在分享弹窗中通用的信息，包括要分享的话题，内容，图片，链接
     */
    public final ShareBaseBean buildShareBean(MTShareParam param, boolean isImageShare) {
        // The bean reads imageLocalized at the moment of the call, so it must be built after
        // dispatchShare has cleared or set the flag. extraParameters are applied last, as a
        // string.
        ShareBaseBean data = new ShareBaseBean(param.title, param.content, param.url);
        data.setCid(resolveCid(param));
        data.setMiniImageUrl(param.imageUrl);
        data.setWxTimeLineTitle(param.wxTimeLineTitle);
        data.setLocalImage(imageLocalized);
        data.setImageShare(isImageShare);
        data.setPwConfigBtn(param.btnText);
        if (param.extraParameters != null) {
            data.parseExtra(param.extraParameters.toString());
        }
        return data;
    }

    /**
     * Builds the dialog intent for a prepared bean, resolved only within this app's package.
     * Callers must still call registerListener with the same hashCode key before starting it.
     */
    public final Intent buildShareIntent(@NonNull ShareBaseBean data) {
        Intent intent = new Intent("com.meituan.android.intent.action.COMMON_SHARE_DIALOG");
        intent.putExtra("extra_share_data", data);
        intent.setPackage(MsiEnvironment.getContext().getPackageName());
        //这里采用传一个业务标识，方便后面异步回调
        intent.putExtra("listenercode", String.valueOf(hashCode()));
        return intent;
    }

    /**
     * Copies the request's poster fields one to one into the SDK's PosterConfig. The poster image
     * list is not copied here; type 9 sets it on the result itself.
     */
    public final PosterConfig buildPosterConfig(SharePosterConfig sharePosterConfig) {
        PosterConfig posterConfig = new PosterConfig();
        posterConfig.setPosterTitle(sharePosterConfig.posterTitle);
        posterConfig.setPosterMainTitle(sharePosterConfig.mainTitle);
        posterConfig.setPosterImageString(sharePosterConfig.imageUrl);
        posterConfig.setLogoImageUrl(sharePosterConfig.logoImageUrl);
        posterConfig.setQrCodeDesc(sharePosterConfig.qrCodeDesc);
        posterConfig.setQrCodeJumpUrl(sharePosterConfig.qrCodeJumpUrl);
        posterConfig.setHidePosterMainTitle(sharePosterConfig.isHideMainTitie);
        posterConfig.setCustomPoster(sharePosterConfig.customPoster);
        posterConfig.setDirectPoster(sharePosterConfig.directPoster);
        return posterConfig;
    }

    /**
     * Prepares and checks a mini-program request, possibly filling localImage and appId on the
     * param itself. A false return means an error has already been reported through the context,
     * so callers only return; the callback is not used.
     */
    @VisibleForTesting
    boolean validateParam(ApiContext context, MTShareParam shareParam, ApiCallback callback) {
        // isNetworkUrl is false for local paths and for an empty or null imageUrl, so all of these
        // need a FileProvider.
        if (!URLUtil.isNetworkUrl(shareParam.imageUrl) && context.getFileProvider() == null) {
            context.reportLegacyError(500, "failed to get FileProvider", ApiError.clientError(20012));
            return false;
        }
        boolean existsFile = true;
        // A local path is resolved through the FileProvider and decoded into a bitmap. An
        // unresolvable path or a missing file marks the image as absent, which fails below.
        if (!TextUtils.isEmpty(shareParam.imageUrl) && !URLUtil.isNetworkUrl(shareParam.imageUrl)) {
            String path = context.getFileProvider().getLocalPath(shareParam.imageUrl);
            File file = null;
            if (!TextUtils.isEmpty(path)) {
                File localFile = new File(path);
                if (localFile.exists()) {
                    file = localFile;
                }
            }
            if (file == null) {
                existsFile = false;
            } else {
                shareParam.localImage = BitmapFactory.decodeFile(file.getAbsolutePath());
            }
        } else {
            // Here imageUrl is either empty or an http(s) URL, so only the empty case takes a
            // screenshot. The screenshot is null when there is no activity.
            if (TextUtils.isEmpty(shareParam.imageUrl) || !shareParam.imageUrl.startsWith("http")) {
                shareParam.localImage = captureScreen(context.getActivity());
            }
        }

        //判空
        if (!existsFile) {
            context.reportLegacyError(500, "file is null", ApiError.clientError(20003));
            return false;
        }
        // A missing appId falls back to the container's appId and is rejected only when both are
        // empty.
        if (TextUtils.isEmpty(shareParam.appId)) {
            shareParam.appId = context.getContainerInfo().appId;
        }
        if (TextUtils.isEmpty(shareParam.appId)) {
            context.reportLegacyError(400, "no appId", ApiError.clientError(20029));
            return false;
        }
        // Template 4 is refused for the types that validate. buildMiniProgramBean would otherwise
        // turn it into the zero-based template 3.
        if (shareParam.shareTemplate == 4) {
            context.reportLegacyError(500, "不支持的小程序模版类型", ApiError.clientError(20025));
            return false;
        }
        return true;
    }

    /**
     * QQ and QZone need the installed QQ client to support the action. On failure a system error
     * is reported and false returned, so callers stop; every other type passes.
     */
    public final boolean checkChannelSupported(ApiContext context, IShareBase.ShareType shareType) {
        //判断qq版本支不支持
        if (IShareBase.ShareType.QQ.equals(shareType) && !Tencent.isSupportShareToQQ(context.getActivity())) {
            context.reportLegacyError(500, "failed", ApiError.systemError(10015));
            return false;
        } else if (IShareBase.ShareType.QZONE.equals(shareType) && !Tencent.isSupportPushToQZone(context.getActivity())) {
            context.reportLegacyError(500, "failed", ApiError.systemError(10015));
            return false;
        }
        return true;
    }

    /**
     * Like buildShareIntent, but addressed through the shareActivity URI built by ShareBeanUtil,
     * with the same bean extra, listener key and package restriction.
     */
    public final Intent buildActivityIntent(ShareBaseBean bean) {
        Uri uri = Uri.parse("imeituan://www.meituan.com/shareActivity");
        Intent intent = ShareBeanUtil.buildIntent(uri);
        intent.putExtra("extra_share_data", bean);
        intent.putExtra("listenercode", String.valueOf(hashCode()));
        intent.setPackage(MsiEnvironment.getContext().getPackageName());
        return intent;
    }


    /**
     * Opens the share dialog with one and the same bean stored under each of the five channel
     * flags. Every channel in the dialog therefore shares the same title, content, URL and image;
     * the SparseArray is wrapped in a Bundle under the extra key used for single beans elsewhere.
     */
    public final void shareViaDialog(ApiContext context, MTShareParam shareParam, ApiCallback callback) {
        Intent intent = new Intent("com.meituan.android.intent.action.COMMON_SHARE_DIALOG");
        Bundle data = new Bundle();
        SparseArray<ShareBaseBean> shareBaseBeanSparseArray = new SparseArray<>();
        ShareBaseBean shareBaseBean = new ShareBaseBean(shareParam.title, shareParam.content, shareParam.url);
        shareBaseBean.setWxTimeLineTitle(shareParam.wxTimeLineTitle);
        shareBaseBean.setCid(resolveCid(shareParam));
        shareBaseBean.setMiniImageUrl(shareParam.imageUrl);
        if (shareParam.extraParameters != null) {
            shareBaseBean.parseExtra(shareParam.extraParameters.toString());
        }
        // 渠道标志位：QQ、QQZone、WXTimeline、WXSceneSession、More
        shareBaseBeanSparseArray.put(512, shareBaseBean);
        shareBaseBeanSparseArray.put(2, shareBaseBean);
        shareBaseBeanSparseArray.put(256, shareBaseBean);
        shareBaseBeanSparseArray.put(128, shareBaseBean);
        shareBaseBeanSparseArray.put(1024, shareBaseBean);
        data.putSparseParcelableArray("extra_share_data", shareBaseBeanSparseArray);
        intent.putExtra("extra_share_data", data);
        intent.setPackage(MsiEnvironment.getContext().getPackageName());
        intent.putExtra("listenercode", String.valueOf(hashCode()));
        // Registered before the activity starts and under the same key as the listenercode extra,
        // so the result has a listener waiting for it.
        registerListener(String.valueOf(hashCode()), callback, context);
        context.startActivityForResult(intent, 97);
    }

    /**
     * Direct SDK share of an already built bean with the activity as context. It stops without
     * sharing when checkChannelSupported fails, which has then already reported the error.
     */
    public final void shareWithType(ApiContext context, MTShareParam shareParam, ShareBaseBean shareBaseBean, ApiCallback callback, IShareBase.ShareType shareType) {
        if (!checkChannelSupported(context, shareType)) {
            return;
        }
        shareBaseBean.setShareType(shareType);
        ShareUtils.shareInternal(context.getActivity(), shareType, shareBaseBean, new ShareEventListener(callback, shareParam, context));
    }

    /**
     * Every caller passes the string of this instance's hashCode as the key, so it matches the
     * listenercode extra of the intent it launches.
     */
    public final void registerListener(String key, ApiCallback callback, ApiContext context) {
        listenerCode = System.identityHashCode(callback);
        // The callback reaches ShareActivity's registry wrapped in a ShareResultListener together
        // with the key and context.
        ShareActivity.ShareActivityRegistry.register(key, new ShareResultListener(key, callback, context));
    }

    /**
     * Starts with an empty title and content and fills in only non-empty title, content and URL,
     * so absent title and content stay empty strings rather than null.
     */
    public final void shareViaActivity(ApiContext context, MTShareParam shareParam, ApiCallback callback) {
        ShareBaseBean shareBaseBean = new ShareBaseBean("", "");
        if (!TextUtils.isEmpty(shareParam.content)) {
            shareBaseBean.setContent(shareParam.content);
        }
        if (!TextUtils.isEmpty(shareParam.title)) {
            shareBaseBean.setTitle(shareParam.title);
        }
        if (!TextUtils.isEmpty(shareParam.url)) {
            shareBaseBean.setUrl(shareParam.url);
        }
        if (shareParam.extraParameters != null) {
            shareBaseBean.parseExtra(shareParam.extraParameters.toString());
        }
        Intent intent = buildActivityIntent(shareBaseBean);
        registerListener(String.valueOf(hashCode()), callback, context);
        context.startActivityForResult(intent, -1);
    }

    /**
     * Same as shareViaActivity, but the bean is marked as an image share carrying imageUrl and the
     * local-image flag; the image type uses it when no channel is given.
     */
    public void shareDefault(ApiContext context, MTShareParam shareParam, ApiCallback callback) {
        ShareBaseBean shareBaseBean = new ShareBaseBean("", "");
        shareBaseBean.setLocalImage(imageLocalized);
        shareBaseBean.setMiniImageUrl(shareParam.imageUrl);
        shareBaseBean.setImageShare(true);
        if (!TextUtils.isEmpty(shareParam.content)) {
            shareBaseBean.setContent(shareParam.content);
        }
        if (!TextUtils.isEmpty(shareParam.title)) {
            shareBaseBean.setTitle(shareParam.title);
        }
        if (!TextUtils.isEmpty(shareParam.url)) {
            shareBaseBean.setUrl(shareParam.url);
        }
        if (shareParam.extraParameters != null) {
            shareBaseBean.parseExtra(shareParam.extraParameters.toString());
        }
        Intent intent = buildActivityIntent(shareBaseBean);
        registerListener(String.valueOf(hashCode()), callback, context);
        context.startActivityForResult(intent, -1);
    }

    /**
     * Image share to one channel through ShareAction with the application context. Only the image,
     * local flag and extras are set, not title, content or URL; unlike shareWithOptions, no QQ
     * client check runs first.
     */
    public void shareWithChannel(ApiContext context, MTShareParam shareParam, ApiCallback callback, IShareBase.ShareType shareType) {
        ShareBaseBean shareBaseBean = new ShareBaseBean("", "");
        shareBaseBean.setLocalImage(imageLocalized);
        shareBaseBean.setMiniImageUrl(shareParam.imageUrl);
        if (shareParam.extraParameters != null) {
            shareBaseBean.parseExtra(shareParam.extraParameters.toString());
        }
        new ShareAction(MsiEnvironment.getContext(), shareType).share(shareBaseBean, new ShareEventListener(callback, shareParam, context));
    }

    /**
     * Image share through ShareUtils.shareInternal with the activity as context. It returns
     * without sharing when the QQ client check fails.
     */
    public void shareWithOptions(ApiContext context, MTShareParam shareParam, ApiCallback callback, IShareBase.ShareType shareType) {
        if (!checkChannelSupported(context, shareType)) {
            return;
        }
        ShareBaseBean shareBaseBean = new ShareBaseBean("", "");
        shareBaseBean.setLocalImage(imageLocalized);
        shareBaseBean.setImageShare(true);
        shareBaseBean.setMiniImageUrl(shareParam.imageUrl);
        if (shareParam.extraParameters != null) {
            shareBaseBean.parseExtra(shareParam.extraParameters.toString());
        }
        shareBaseBean.setShareType(shareType);
        ShareUtils.shareInternal(context.getActivity(), shareType, shareBaseBean, new ShareEventListener(callback, shareParam, context));
    }

    /**
     * Link share straight to WeChat friend, with title, content, URL and image in one bean and no
     * dialog.
     */
    public final void shareToWeixinFriend(ApiContext context, MTShareParam shareParam, ApiCallback callback) {
        ShareBaseBean shareBaseBean = new ShareBaseBean(shareParam.title, shareParam.content, shareParam.url, shareParam.imageUrl);
        shareBaseBean.setCid(resolveCid(shareParam));
        if (shareParam.extraParameters != null) {
            shareBaseBean.parseExtra(shareParam.extraParameters.toString());
        }
        new ShareAction(MsiEnvironment.getContext(), IShareBase.ShareType.WEIXIN_FRIEDN).share(shareBaseBean, new ShareEventListener(callback, shareParam, context));
    }

    /**
     * Combines the named channels into one bit mask for the share activity and starts it. For
     * example, [QQ, WXTimeline] gives 512 | 256 = 768.
     */
    public final void shareToChannels(ApiContext context, ShareBaseBean shareBaseBean, List<String> channels, ApiCallback callback) {
        int channelMask = 0;
        // Empty, unknown and repeated names add no new bit, so an empty list gives a mask of 0.
        // WXFriend, which parseShareType accepts, is not in this table.
        for (String channel : channels) {
            int shareType = -1;
            if (!TextUtils.isEmpty(channel)) {
                switch (channel) {
                    case "QQ": {
                        shareType = 512;
                        break;
                    }
                    case "More": {
                        shareType = 1024;
                        break;
                    }
                    case "WXTimeline": {
                        shareType = 256;
                        break;
                    }
                    case "QQZone": {
                        shareType = 2;
                        break;
                    }
                    case "WXSceneSession": {
                        shareType = 128;
                        break;
                    }
                    case "Copy": {
                        shareType = 2048;
                        break;
                    }
                }
                if (shareType != -1) {
                    channelMask |= shareType;
                }
            }
        }
        // The mask must be on the bean before buildActivityIntent puts the bean into the intent.
        shareBaseBean.setChannelMask(channelMask);
        Intent intent = buildActivityIntent(shareBaseBean);
        registerListener(String.valueOf(hashCode()), callback, context);
        context.startActivityForResult(intent, 97);
    }


    /**
     * Works in two steps. First the SDK creates a share password from title, URL and image; then,
     * in the listener, the password is either returned or shared as text. Errors in the listener
     * are reported through the context, not the callback.
     */
    public final void shareWithPassword(ApiContext context, MTShareParam shareParam, ApiCallback callback, List<String> shareTo) {
        ShareBaseBean shareBaseBean = new ShareBaseBean(shareParam.title, "", shareParam.url, shareParam.imageUrl);
        //口令分享的弹窗文案也要可以自定义
        shareBaseBean.setPwConfigBtn(shareParam.btnText);
        if (shareParam.extraParameters != null) {
            shareBaseBean.parseExtra(shareParam.extraParameters.toString());
        }
        ShareUtils.shareInternal(MsiEnvironment.getContext(), IShareBase.ShareType.PASSWORD, shareBaseBean, new SelectShareListener() {
            @Override
            public final void onSelectShare(final SelectShareData selectShareData) {
                // A status other than COMPLETE and an empty password both stop here with the same
                // client error.
                if (selectShareData.status != OnShareListener.ShareStatus.COMPLETE) {
                    context.reportLegacyError(500, "create password failed!", ApiError.clientError(20010));
                    return;
                }
                if (TextUtils.isEmpty(selectShareData.password)) {
                    context.reportLegacyError(500, "password is empty!", ApiError.clientError(20010));
                    return;
                }
                MTShareResponse response = new MTShareResponse();
                final String password = response.password = selectShareData.password;
                // With justGeneratePassword, the response carries the password, the channel name
                // mapped from the SDK's share type and the SDK's extra data, and nothing is
                // shared.
                if (shareParam.justGeneratePassword) {
                    //返回channel和sdkData
                    response.shareTo = ChannelMapper.toChannelName(selectShareData.shareType);
                    response.sdkData = selectShareData.shareExtData;
                    callback.onSuccess(response);
                    return;
                }
                //这条口令文案里面包括了分享的文字信息、链接和配置口令，所以不再需要传
                ShareBaseBean commonShareBean = new ShareBaseBean(shareParam.title, password, "", "");
                if (shareParam.extraParameters != null) {
                    commonShareBean.parseExtra(shareParam.extraParameters.toString());
                }
                // ResponseCallback is built from the caller's callback and this response, which
                // already holds the password; every share below goes through it.
                ResponseCallback responseCallback = new ResponseCallback(callback, response);
                // More than one channel opens the share activity with a mask. Exactly one channel
                // is shared directly, with QQ types passing the client check first. No list, as
                // when type 3 passes null, goes to WeChat friend.
                if (shareTo != null && shareTo.size() > 1) {
                    shareToChannels(context, commonShareBean, shareTo, responseCallback);
                } else if (shareTo != null && shareTo.size() == 1) {
                    IShareBase.ShareType shareType = parseShareType(shareTo.get(0));
                    if (shareType == null) {
                        context.reportLegacyError(500, "Unsupported share channel!", ApiError.clientError(20031));
                    } else if (isQqShareType(shareType)) {
                        shareWithType(context, shareParam, commonShareBean, responseCallback, shareType);
                    } else {
                        ShareUtils.shareInternal(MsiEnvironment.getContext(), shareType, commonShareBean, new ShareEventListener(responseCallback, shareParam, context));
                    }
                } else {
                    // Unlike the other branches, this listener gets no shareParam.
                    new ShareAction(MsiEnvironment.getContext(), IShareBase.ShareType.WEIXIN_FRIEDN).share(commonShareBean, new ShareEventListener(responseCallback, null, context));
                }
            }
        });
    }

    /**
     * Builds the mini-program bean and writes back to the param: an empty url is replaced by the
     * default, and a template with config is made zero-based. A mini-program image path is
     * resolved through resolveImageUrl; when it resolves, it also replaces imageUrl as the
     * template image.
     */
    public final ShareBaseBean buildMiniProgramBean(ApiContext context, MTShareParam shareParam) {
        ShareBaseBean shareBaseBean = new ShareBaseBean(shareParam.title, shareParam.content);
        String imageUrl = null;
        if (shareParam.wxMiniProgramParams != null && !TextUtils.isEmpty(shareParam.wxMiniProgramParams.wxMiniProgramImageUrl)) {
            imageUrl = resolveImageUrl(context, shareParam.wxMiniProgramParams.wxMiniProgramImageUrl);
        }
        if (!TextUtils.isEmpty(imageUrl)) {
            shareBaseBean.setMiniImageUrlOld(imageUrl);
        }
        shareBaseBean.setCid(resolveCid(shareParam));
        shareBaseBean.setMiniProgramId(shareParam.appId);
        shareBaseBean.setMiniProgramPath(shareParam.path);

        shareBaseBean.setMiniImageUrl(shareParam.imageUrl);
        if (TextUtils.isEmpty(shareParam.url)) {
            //默认url
            shareParam.url = "http://i.meituan.com/";
        }
        shareBaseBean.setUrl(shareParam.url);
        shareBaseBean.setMiniProgramType(shareParam.shareMiniProgramType);
        shareBaseBean.setFromH5(shareParam.withShareTicket);

        // The timeline title is copied only when isRollBackBundle returns true for this key.
        if (GrayscaleManager.isRollBackBundle("1245200_91748554_shareMini_title")) {
            shareBaseBean.setWxTimeLineTitle(shareParam.wxTimeLineTitle);
        }

        MiniProgramBaseBean miniProgramPageTemplate = null;
        // Template values arrive one-based; for example, shareTemplate 3 becomes 2 and fills the
        // hotel fields. Without a config, or at 0 or below, no page template is attached and
        // shareTemplate is left unchanged.
        if (shareParam.shareTemplate > 0 && shareParam.shareTemplateConfig != null) {
            // 模版类型减 1 后再使用
            shareParam.shareTemplate = shareParam.shareTemplate - 1;
            miniProgramPageTemplate = new MiniProgramBaseBean();
            miniProgramPageTemplate.imageUrl = TextUtils.isEmpty(imageUrl) ? shareParam.imageUrl : imageUrl;
            miniProgramPageTemplate.addressName = shareParam.shareTemplateConfig.address;
            miniProgramPageTemplate.landMarkName = shareParam.shareTemplateConfig.landmarkName;
            if (shareParam.shareTemplate == 0) {
                miniProgramPageTemplate.poiPhone = shareParam.shareTemplateConfig.poiPhone;
                miniProgramPageTemplate.poiCategory = shareParam.shareTemplateConfig.poiCategory;
                miniProgramPageTemplate.poiStar = shareParam.shareTemplateConfig.poiStar;
                miniProgramPageTemplate.poiPerPrice = shareParam.shareTemplateConfig.poiPerPrice;
            } else if (shareParam.shareTemplate == 1) {
                miniProgramPageTemplate.dealPoiName = shareParam.shareTemplateConfig.dealPoiName;
                miniProgramPageTemplate.dealGroupName = shareParam.shareTemplateConfig.dealGroupName;
                miniProgramPageTemplate.dealGroupPrice = shareParam.shareTemplateConfig.dealGroupPrice;
                miniProgramPageTemplate.dealMarketPrice = shareParam.shareTemplateConfig.dealMarketPrice;
            } else if (shareParam.shareTemplate == 2) {
                miniProgramPageTemplate.hotelScore = shareParam.shareTemplateConfig.hotelScore;
                miniProgramPageTemplate.hotelArea = shareParam.shareTemplateConfig.hotelArea;
                miniProgramPageTemplate.hotelDescription = shareParam.shareTemplateConfig.hotelScoreDesc;
                miniProgramPageTemplate.hotelLevel = shareParam.shareTemplateConfig.hotelLevel;
            } else if (shareParam.shareTemplate == 3) {
                miniProgramPageTemplate.movieName = shareParam.shareTemplateConfig.movieCinemaName;
                miniProgramPageTemplate.filmName = shareParam.shareTemplateConfig.movieName;
                miniProgramPageTemplate.filmType = shareParam.shareTemplateConfig.movieFilmType;
                miniProgramPageTemplate.movieDuration = shareParam.shareTemplateConfig.movieDuration;
                miniProgramPageTemplate.moviePlayer = shareParam.shareTemplateConfig.moviePlayer;
                miniProgramPageTemplate.movieLanguageType = shareParam.shareTemplateConfig.movieLanguageType;
                miniProgramPageTemplate.moviePlayTime = shareParam.shareTemplateConfig.movieShowDate;
                miniProgramPageTemplate.movieScoreOrHeat = shareParam.shareTemplateConfig.movieScoreOrHeat;
            }
        }
        // Template type, page bean and share source are set only when a template was built.
        if (miniProgramPageTemplate != null) {
            shareBaseBean.setTemplateType(shareParam.shareTemplate);
            shareBaseBean.setMiniProgramBean(miniProgramPageTemplate);
            shareBaseBean.setSource(shareParam.shareSource);
        }
        if (shareParam.extraParameters != null) {
            shareBaseBean.parseExtra(shareParam.extraParameters.toString());
        }
        return shareBaseBean;
    }

    /**
     * When isRollBackBundle returns true, the param's cid is returned as is, possibly null.
     * Otherwise a null cid is replaced by the fixed default, while an empty string is kept.
     */
    public final String resolveCid(MTShareParam shareParam) {
        String cid = null;
        if (GrayscaleManager.isRollBackBundle("1260200_94987109_fixShareCid")) {
            return shareParam.cid;
        } else {
            cid = shareParam.cid;
        }
        return (cid == null) ? "c_group_fv80awch" : cid;
    }

    /**
     * Network URLs come back unchanged. Other paths are mapped to a local file path through the
     * FileProvider; null is returned when there is no provider or the mapping is empty.
     */
    public final String resolveImageUrl(ApiContext context, String imagePath) {
        if (!URLUtil.isNetworkUrl(imagePath)) {
            if (context.getFileProvider() == null) {
                return null;
            }
            String path = context.getFileProvider().getLocalPath(imagePath);
            if (TextUtils.isEmpty(path)) {
                return null;
            }
            imagePath = path;
        }
        return imagePath;
    }

    /**
     * WXSceneSession and WXFriend both map to WeChat friend. Empty or unknown names give null,
     * which callers treat as unsupported or as a reason to fall back to the dialog or activity.
     */
    public final IShareBase.ShareType parseShareType(String channel) {
        if (TextUtils.isEmpty(channel)) {
            return null;
        }
        switch (channel) {
            case "QQ": {
                return IShareBase.ShareType.QQ;
            }
            case "More": {
                return IShareBase.ShareType.MORE_SHARE;
            }
            case "WXTimeline": {
                return IShareBase.ShareType.WEIXIN_CIRCLE;
            }
            case "QQZone": {
                return IShareBase.ShareType.QZONE;
            }
            case "WXSceneSession":
            case "WXFriend": {
                return IShareBase.ShareType.WEIXIN_FRIEDN;
            }
            case "Copy": {
                return IShareBase.ShareType.COPY;
            }
        }
        return null;
    }

    /**
     * 抓取当前屏幕
     *
     * @param activity activity
     * @return Bitmap 当前屏幕截图
     */
    public Bitmap captureScreen(Activity activity) {
        if (activity == null) {
            return null;
        }
        Bitmap temp = null;
        View view;
        // The decor view's drawing cache is copied into a new bitmap so the result survives
        // destroyDrawingCache below.
        view = activity.getWindow().getDecorView();
        if (view != null) {
            view.setDrawingCacheEnabled(true);//打开图形缓存
            // An OutOfMemoryError while copying is swallowed and leaves the result null; either
            // way, the finally block turns the cache off and frees it.
            try {
                Bitmap cache = view.getDrawingCache();
                if (cache != null) {
                    temp = Bitmap.createBitmap(cache);
                }
            } catch (OutOfMemoryError error) {
            } finally {
                view.setDrawingCacheEnabled(false);
                view.destroyDrawingCache();
            }
        }
        return temp;
    }

    /**
     * Callers send these two types through shareWithType so the QQ client check runs first.
     * shareType must not be null.
     */
    public final boolean isQqShareType(IShareBase.ShareType shareType) {
        return shareType.equals(IShareBase.ShareType.QQ) || shareType.equals(IShareBase.ShareType.QZONE);
    }

    /**
     * Routes a share by param.type. Each case either starts the share or reports an error through
     * the context and returns. A type with no case, 4 included, does nothing and the callback is
     * never called.
     */
    public void dispatchShare(ApiContext context, MTShareParam param, ApiCallback callback) {
        IShareBase.ShareType defaultShareType = IShareBase.ShareType.WEIXIN_FRIEDN;
        imageLocalized = false;
        switch (param.type) {
            // Link share. Several channels open the share activity with a mask. One channel is
            // shared directly, with WeChat friend going through ShareAction and unknown names
            // through the dialog. Without a list, param.channel or the dialog decides.
            case 0: {
                List<String> channels = param.channels;
                if (channels != null && channels.size() > 1) {
                    shareToChannels(context, buildShareBean(param, false), channels, callback);
                } else if (channels != null && channels.size() == 1) {
                    String channel = channels.get(0);
                    if (TextUtils.equals(channel, "WXSceneSession")) {
                        shareToWeixinFriend(context, param, callback);
                    } else {
                        IShareBase.ShareType shareType = parseShareType(channel);
                        if (shareType == null) {
                            shareViaDialog(context, param, callback);
                        } else {
                            ShareBaseBean shareBean = buildShareBean(param, false);
                            if (isQqShareType(shareType)) {
                                shareWithType(context, param, shareBean, callback, shareType);
                            } else {
                                ShareUtils.shareInternal(MsiEnvironment.getContext(), shareType, shareBean, new ShareEventListener(callback, param, context));
                            }
                        }
                    }
                } else if (TextUtils.equals(param.channel, "WXSceneSession")) {
                    shareToWeixinFriend(context, param, callback);
                } else {
                    shareViaDialog(context, param, callback);
                }
                break;
            }
            // Mini-program share straight to WeChat friend. It requires a path and a passing
            // validateParam, whose local image or screenshot is handed to ShareAction.
            case 1: {
                if (TextUtils.isEmpty(param.path)) {
                    context.reportLegacyError(500, "not support", ApiError.clientError(20029));
                    return;
                }
                if (!validateParam(context, param, callback)) {
                    return;
                }
                ShareBaseBean existShareBean = buildMiniProgramBean(context, param);
                // When isRollBackBundle returns true, the activity is ShareAction's context, with
                // the application context used if there is no activity; otherwise the application
                // context is always used.
                boolean disableCustom = GrayscaleManager.isRollBackBundle("1221200_84598288_shareTemplate");
                Context shareActionContext = (disableCustom ? context.getActivity() : null);
                if (shareActionContext == null) {
                    shareActionContext = MsiEnvironment.getContext();
                }
                ShareAction shareAction1 = new ShareAction(shareActionContext, defaultShareType);
                shareAction1.setShareImage(param.localImage);
                shareAction1.share(existShareBean, new ShareEventListener(callback, param, context));
                break;
            }
            // Image share: imageUrl must be present, and a non-network one needs a FileProvider.
            case 2: {
                if (TextUtils.isEmpty(param.imageUrl)) {
                    context.reportLegacyError(500, "url should not be null!", ApiError.clientError(20030));
                    return;
                } else if (!URLUtil.isNetworkUrl(param.imageUrl) && context.getFileProvider() == null) {
                    context.reportLegacyError(500, "failed to get FileProvider!", ApiError.clientError(20012));
                    return;
                }
                // Non-network images are replaced on the param by their file path before any bean
                // is built.
                if (!URLUtil.isNetworkUrl(param.imageUrl) || param.imageUrl.startsWith(File.separator)) {
                    String path = context.getFileProvider().getLocalPath(param.imageUrl);
                    // This field is reset to false at the start of each dispatch, so only beans
                    // built for this share are marked as local images.
                    imageLocalized = true;
                    param.imageUrl = path;
                }
                List<String> channels = param.channels;
                if (channels != null && channels.size() > 1) {
                    shareToChannels(context, buildShareBean(param, true), channels, callback);
                    break;
                }
                // A list of exactly one channel takes precedence over param.channel. With neither,
                // shareDefault opens the activity as an image share.
                String channel = (channels == null || channels.isEmpty()) ? param.channel : channels.get(0);
                if (TextUtils.isEmpty(channel)) {
                    shareDefault(context, param, callback);
                    break;
                }

                // For QQ and QZone, the isRollBackBundle result chooses between shareWithOptions,
                // which checks the QQ client, and shareWithChannel. Names that parseShareType
                // rejects are reported as unsupported.
                switch (channel) {
                    case "QQ":
                        IShareBase.ShareType shareTypeQQ = IShareBase.ShareType.QQ;
                        if (GrayscaleManager.isRollBackBundle("1217400_83060344_share_to_qq")) {
                            shareWithOptions(context, param, callback, shareTypeQQ);
                        } else {
                            shareWithChannel(context, param, callback, shareTypeQQ);
                        }
                        break;
                    case "QQZone":
                        IShareBase.ShareType shareTypeQZONE = IShareBase.ShareType.QZONE;
                        if (GrayscaleManager.isRollBackBundle("1217400_83060344_share_to_qq")) {
                            shareWithOptions(context, param, callback, shareTypeQZONE);
                        } else {
                            shareWithChannel(context, param, callback, shareTypeQZONE);
                        }
                        break;
                    case "WXTimeline":
                        shareWithChannel(context, param, callback, IShareBase.ShareType.WEIXIN_CIRCLE);
                        break;
                    case "WXSceneSession":
                        shareWithChannel(context, param, callback, defaultShareType);
                        break;
                    default:
                        IShareBase.ShareType shareType = parseShareType(channel);
                        if (shareType == null) {
                            context.reportLegacyError(500, "Unsupported share channel!", ApiError.clientError(20031));
                            return;
                        }
                        ShareBaseBean shareBaseBean = buildShareBean(param, true);
                        ShareUtils.shareInternal(MsiEnvironment.getContext(), shareType, shareBaseBean, new ShareEventListener(callback, param, context));
                }
                break;
            }
            // Password share, which requires title and url. A channel list goes to
            // shareWithPassword as is. A single param.channel is accepted only for WeChat friend
            // and passes null, so the password text goes to WeChat friend.
            case 3: {
                if (TextUtils.isEmpty(param.title)) {
                    context.reportLegacyError(500, "param title must not be null!", ApiError.clientError(20031));
                    return;
                }
                if (TextUtils.isEmpty(param.url)) {
                    context.reportLegacyError(500, "param url must not be null!", ApiError.clientError(20030));
                    return;
                }
                List<String> channels = param.channels;
                if (channels != null && !channels.isEmpty()) {
                    shareWithPassword(context, param, callback, channels);
                    break;
                }
                if (TextUtils.isEmpty(param.channel)) {
                    context.reportLegacyError(500, "param channel must not be null!", ApiError.clientError(20031));
                    return;
                }
                //口令分享支持微信好友
                if (TextUtils.equals(param.channel, "WXSceneSession") || TextUtils.equals(param.channel, "WXFriend")) {
                    shareWithPassword(context, param, callback, null);
                    break;
                }
                context.reportLegacyError(500, "PasswordShare only supported WXFriend channel!", ApiError.clientError(20011));
                break;
            }
            // Like type 0, but falls back to the shareActivity intent instead of the dialog, and a
            // single channel gets no special WeChat friend path.
            case 5: {
                List<String> channels = param.channels;
                if (channels != null && channels.size() > 1) {
                    shareToChannels(context, buildShareBean(param, false), channels, callback);
                } else if (channels != null && channels.size() == 1) {
                    final IShareBase.ShareType shareType = parseShareType(channels.get(0));
                    if (shareType == null) {
                        shareViaActivity(context, param, callback);
                    } else {
                        ShareBaseBean shareBean = buildShareBean(param, false);
                        if (isQqShareType(shareType)) {
                            shareWithType(context, param, shareBean, callback, shareType);
                        } else {
                            ShareUtils.shareInternal(MsiEnvironment.getContext(), shareType, shareBean, new ShareEventListener(callback, param, context));
                        }
                    }
                } else {
                    shareViaActivity(context, param, callback);
                }
                break;
            }
            // Mini-program share through the dialog intent, after validateParam has passed.
            case 6: {
                if (!validateParam(context, param, callback)) {
                    return;
                }
                Intent intent = buildShareIntent(buildMiniProgramBean(context, param));
                registerListener(String.valueOf(hashCode()), callback, context);
                context.startActivityForResult(intent, 97);
                break;
            }
            // Poster share: the mini-program bean is switched to poster mode with the QR code flag
            // and the poster fields, then opened through the shareActivity intent.
            case 7: {
                // This type requires posterConfig to be set.
                SharePosterConfig posterConfig = param.posterConfig;
                if (posterConfig == null) {
                    context.reportLegacyError(500, "param posterConfig must not be null!", ApiError.clientError(20031));
                    return;
                }
                ShareBaseBean existShareBean = buildMiniProgramBean(context, param);
                existShareBean.setWxTimeLineTitle(param.wxTimeLineTitle);
                existShareBean.enablePoster();
                existShareBean.setAddQRCode(posterConfig.showQrCode);
                existShareBean.setPosterConfig(buildPosterConfig(posterConfig));
                Intent shareIntent = buildActivityIntent(existShareBean);
                registerListener(String.valueOf(hashCode()), callback, context);
                context.startActivityForResult(shareIntent, -1);
                break;
            }
            // Copies title, content and URL through the SDK's COPY type without any dialog.
            case 8: {
                ShareBaseBean copyShareBaseBean = new ShareBaseBean(param.title, param.content, param.url);
                if (param.extraParameters != null) {
                    copyShareBaseBean.parseExtra(param.extraParameters.toString());
                }
                ShareUtils.shareInternal(MsiEnvironment.getContext(), IShareBase.ShareType.COPY, copyShareBaseBean, new ShareEventListener(callback, param, context));
                break;
            }
            // Single-channel mini-program share. appId falls back to the container's, and a
            // non-empty imageUrl is resolved in place, becoming null when resolveImageUrl cannot
            // map it.
            case 9: {
                if (TextUtils.isEmpty(param.appId)) {
                    param.appId = context.getContainerInfo().appId;
                }
                if (!TextUtils.isEmpty(param.imageUrl)) {
                    param.imageUrl = resolveImageUrl(context, param.imageUrl);
                }
                ShareBaseBean miniProgramBean = buildMiniProgramBean(context, param);
                miniProgramBean.setSingleChannel(true);
                if (!TextUtils.isEmpty(param.sessionId)) {
                    miniProgramBean.setPosterBg(param.sessionId);
                }

                SharePosterConfig posterConfig = param.posterConfig;
                if (posterConfig != null) {
                    miniProgramBean.enablePoster();
                    miniProgramBean.setAddQRCode(posterConfig.showQrCode);
                    PosterConfig posterConfigNew = buildPosterConfig(posterConfig);
                    // Unlike type 7, the poster image list is copied too.
                    posterConfigNew.setPosterImgList(posterConfig.posterList);
                    miniProgramBean.setPosterConfig(posterConfigNew);
                }

                // The activity is checked only after the bean is built and before anything is
                // launched; a missing or finishing activity is reported as an error.
                Activity activity = context.getActivity();
                if (activity == null || activity.isFinishing()) {
                    context.reportLegacyError(500, "activity is null or isFinishing", ApiError.clientError(58999));
                    return;
                }
                // When ShareHelper.isCopyOnly holds for the bean, it is shared in place with an
                // event listener. Otherwise the listener is registered and the share activity is
                // started through ShareHelper.
                if (ShareHelper.isCopyOnly(miniProgramBean)) {
                    ShareHelper.shareSingleChannel(context.getActivity(), miniProgramBean, new ShareEventListener(callback, param, context));
                } else {
                    Intent shareIntent = buildShareIntent(miniProgramBean);
                    registerListener(String.valueOf(hashCode()), callback, context);
                    ShareHelper.startShareActivityWithReceiver(activity, shareIntent, 97);
                }
                break;
            }
            default:
                break;
        }
    }
}
