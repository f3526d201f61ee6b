/*
 * Turns share requests from the MSI API layer into calls on the share library. dispatchShare picks
 * a path from param.type and may validate the param, read or capture an image, and build a
 * ShareBaseBean. It then calls ShareAction or ShareUtils directly, or starts a share activity by
 * intent. Results come back through ShareErrorHandler, PasswordShareListener, or a listener
 * registered in ShareActivity.ShareActivityRegistry under this instance's hashCode, which the
 * intent also carries as "listenercode". useLocalImage is reset at the start of each
 * dispatchShare, and only type 2 can set it before shareWithChannel, shareWithOptions or
 * shareDefault read it; MTShareParam fields are changed along the way.
 */
package com.meituan.retail.android.mall.msi;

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

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.meituan.msi.MsiEnvironment;
import com.meituan.msi.addapter.share.IMTShare;
import com.meituan.msi.addapter.share.MTShareParam;
import com.meituan.msi.addapter.share.MTShareTemplateConfig;
import com.meituan.msi.api.ApiCallback;
import com.meituan.msi.api.LegacyError;
import com.meituan.msi.bean.ApiContext;
import com.meituan.msi.bean.BroadcastEvent;
import com.meituan.msi.dispather.EventDispatcher;
import com.meituan.msi.log.MsiLogger;
import com.meituan.msi.util.GrayscaleManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.sankuai.android.share.ShareActivity;
import com.sankuai.android.share.action.ShareAction;
import com.sankuai.android.share.bean.MiniProgramBaseBean;
import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.interfaces.IShareBase;
import com.sankuai.android.share.interfaces.OnShareListener;
import com.sankuai.android.share.interfaces.ShareEventListener2;
import com.sankuai.android.share.util.ShareBeanUtil;
import com.sankuai.android.share.util.ShareUtils;
import com.tencent.tauth.Tencent;

import java.io.File;
import java.util.Collections;

public class MTShare extends IMTShare {
    /**
     * Passed to PatchProxy in captureScreen, buildMiniProgramTemplateBean and
     * getContextBySupportRollback; when PatchProxy.isSupport reports true for a method id, the
     * result of accessDispatch is returned instead of running the local body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Written into param.url by buildShareBean when the caller gives no url, so the built bean
     * always has a url.
     */
    private static final String H5_FALLBACK_URL = "http://i.shop.example/";
    /**
     * Static, so shared by every instance: it holds the identity hash of the callback registered
     * most recently, and each registered listener compares against it, so only events for the
     * latest callback get through.
     */
    public static int listenerHash;
    /**
     * Becomes true only in the type 2 path when imageUrl is resolved to a local path; every other
     * path leaves it false after the reset in dispatchShare.
     */
    public boolean useLocalImage = false;

    /**
     * Registers a listener under index that turns share status into callback or error reports, and
     * forwards channel clicks as a broadcast event. The same index string must be sent in the
     * intent's "listenercode" extra.
     */
    private void registerShareListener(String index, ApiCallback callback, ApiContext context) {
        // Set before registering, so any listener left from an older callback fails the hash check
        // below and returns without reporting.
        listenerHash = System.identityHashCode(callback);
        ShareActivity.ShareActivityRegistry.register(index, new ShareEventListener2() {
            @Override
            public void onShareEvent(IShareBase.ShareType shareType, OnShareListener.ShareStatus shareStatus) {
                if (listenerHash != System.identityHashCode(callback)) {
                    return;
                }
                // The switch uses the enum ordinal, so the mapping follows the declaration order
                // of ShareStatus constants; any other ordinal reports nothing.
                switch (shareStatus.ordinal()) {
                    case 0: // 分享成功
                        callback.onSuccess(null);
                        break;
                    case 1: // 分享失败
                        context.reportDeprecatedError(500, "failed", new LegacyError(2, 20001));
                        break;
                    case 2: // 取消分享
                        context.reportDeprecatedError(500, "cancel", new LegacyError(1, 10017));
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onShareProgress(int channel) {
                // Without inner args or a primitive taskId there is nothing to tag the event with,
                // so no event is sent.
                JsonObject innerArgs = context.getInnerArgs();
                if (innerArgs == null) {
                    return;
                }
                JsonElement taskIdObj = innerArgs.get("taskId");
                if (taskIdObj == null) {
                    return;
                }
                String taskId = null;
                if (taskIdObj.isJsonPrimitive()) {
                    taskId = taskIdObj.getAsString();
                }
                if (taskId == null) {
                    MsiLogger.d("Share InnerArg error: " + taskIdObj);
                    return;
                }
                // 分享库的渠道位值转换为面板渠道编号
                int sharePannelChannel = -1;
                // Maps the library's bit value to a panel number. For example, 4 becomes 3, while
                // 1024 becomes 12 and 2048 becomes 11, so those two are not in bit order. An
                // unknown value is logged and still sent as -1.
                switch (channel) {
                    case 1:
                        sharePannelChannel = 1;
                        break;
                    case 2:
                        sharePannelChannel = 2;
                        break;
                    case 4:
                        sharePannelChannel = 3;
                        break;
                    case 8:
                        sharePannelChannel = 4;
                        break;
                    case 16:
                        sharePannelChannel = 5;
                        break;
                    case 32:
                        sharePannelChannel = 6;
                        break;
                    case 64:
                        sharePannelChannel = 7;
                        break;
                    case 128:
                        sharePannelChannel = 8;
                        break;
                    case 256:
                        sharePannelChannel = 9;
                        break;
                    case 512:
                        sharePannelChannel = 10;
                        break;
                    case 1024:
                        sharePannelChannel = 12;
                        break;
                    case 2048:
                        sharePannelChannel = 11;
                        break;
                    case 4096:
                        sharePannelChannel = 13;
                        break;
                    case 8192:
                        sharePannelChannel = 14;
                        break;
                    default:
                        MsiLogger.d("Share Channel error: " + taskId + ", " + channel);
                        break;
                }
                EventDispatcher dispatcher = context.getEventDispatcher();
                BroadcastEvent event = new BroadcastEvent("MTShare.onClickChannel",
                        Collections.singletonMap("channel", sharePannelChannel));
                // The taskId goes in as inner data, kept apart from the channel payload that the
                // event carries.
                event.setInnerData(Collections.singletonMap("taskId", taskId));
                dispatcher.dispatchEvent(event);
            }
        });
    }

    /**
     * Checks run in a fixed order; the first failure reports its error and returns false. Passing
     * has side effects: param.localImage is set and an empty param.appId is filled from the
     * container. An empty imageUrl is not a network URL, so it also needs a FileProvider.
     */
    @VisibleForTesting
    public final boolean validateParam(@NonNull ApiContext apiContext, @NonNull MTShareParam param,
                          @NonNull ApiCallback callback) {
        // 如果图片是网络路径不需要 fileProvider
        if (!URLUtil.isNetworkUrl(param.imageUrl) && apiContext.getFileProvider() == null) {
            apiContext.reportDeprecatedError(500, "failed to get FileProvider", new LegacyError(2, 20012));
            return false;
        }

        // 把图片读到内存中
        boolean readImage = readImageIntoMemory(apiContext, param);
        // Fails only when a local image path does not resolve to an existing file; see
        // readImageIntoMemory.
        if (!readImage) {
            apiContext.reportDeprecatedError(500, "file is null", new LegacyError(2, 20003));
            return false;
        }

        //如果没有appId则取应用的appId
        if (TextUtils.isEmpty(param.appId)) {
            // Falls back to the container's appId; the next check catches the case where that is
            // empty too.
            param.appId = apiContext.getContainerInfo().appId;
        }

        //应用的appId在配置未获取到的情况下仍然为空，反馈异常
        if (TextUtils.isEmpty(param.appId)) {
            apiContext.reportDeprecatedError(400, "no appId", new LegacyError(2, 20029));
            return false;
        }

        //模版类型4不支持
        if (param.shareTemplate == 4) {
            apiContext.reportDeprecatedError(500, "不支持的小程序模版类型", new LegacyError(2, 20025));
            return false;
        }
        return true;
    }

    /**
     * 读取图片到localImage中，包括所有可能的图片路径类型
     *
     * @return 读取是否成功
     */
    private boolean readImageIntoMemory(@NonNull ApiContext apiContext, @NonNull MTShareParam param) {
        // Starts true, so only the missing-file branch can make the read fail.
        boolean successReadImage = true;
        // 根据imageUrl读取bitmap
        if (!TextUtils.isEmpty(param.imageUrl) && !URLUtil.isNetworkUrl(param.imageUrl)) {
            // Reached only for a non-empty, non-network imageUrl, where validateParam has already
            // made sure a FileProvider exists.
            String path = apiContext.getFileProvider().getLocalPath(param.imageUrl);
            File file = !TextUtils.isEmpty(path) ? new File(path) : null;
            if (file != null && file.exists()) {
                // BitmapFactory.decodeFile returns null for a file it cannot decode; localImage is
                // then null but the flag stays true, because the flag only reports that the file
                // exists.
                param.localImage = BitmapFactory.decodeFile(file.getAbsolutePath());
            } else {
                successReadImage = false;
            }
        } else {
            // 没有图片链接时截屏作为图片
            if (TextUtils.isEmpty(param.imageUrl) || !param.imageUrl.startsWith("http")) {
                param.localImage = captureScreen(apiContext.getActivity());
            }
        }
        return successReadImage;
    }

    /**
     * 全屏截图
     */
    @Override
    public final Bitmap captureScreen(Activity activity) {
        // With no activity there is no window to draw, so the caller gets null and any localImage
        // it sets is null.
        if (activity == null) {
            return null;
        }
        final View view = activity.getWindow().getDecorView();
        Bitmap thumb = null;
        // A dispatched result replaces the drawing-cache capture below when PatchProxy supports
        // this id.
        if (PatchProxy.isSupport(new Object[]{view}, null, changeQuickRedirect, 6138047)) {
            thumb = (Bitmap) PatchProxy.accessDispatch(new Object[]{view}, null, changeQuickRedirect, 6138047);
        } else {
            if (view != null) {
                // The drawing cache must be enabled for getDrawingCache to return the window's
                // bitmap.
                view.setDrawingCacheEnabled(true);
                try {
                    Bitmap source = view.getDrawingCache();
                    if (source != null) {
                        // The cache is copied because the finally block destroys it; without the
                        // copy, thumb would point at a recycled cache.
                        thumb = Bitmap.createBitmap(source);
                    }
                } catch (OutOfMemoryError e) {
                } finally {
                    view.setDrawingCacheEnabled(false);
                    view.destroyDrawingCache();
                }
            }
        }
        return thumb;
    }

    /**
     * 调用分享
     */
    @Override
    public final void dispatchShare(@NonNull final ApiContext apiContext, @NonNull final MTShareParam param,
                              @NonNull final ApiCallback callback) {
        // Reset on every call, because the field outlives a single share and only the type 2 path
        // sets it again.
        useLocalImage = false;
        // Branches on param.type: 0, 1, 2, 3, 5 and 6 are handled, and any other type returns
        // without a callback or error.
        if (param.type == 0) {
            if (TextUtils.equals(param.channel, "WXSceneSession")) {
                ShareBaseBean shareBaseBean = new ShareBaseBean(param.title, param.content, param.url, param.imageUrl);
                shareBaseBean.setCid(param.cid);
                // The WXSceneSession channel skips the dialog and shares straight to WEIXIN_FRIEDN
                // with the raw imageUrl, without validation.
                new ShareAction(MsiEnvironment.getContext(), IShareBase.ShareType.WEIXIN_FRIEDN)
                        .share(shareBaseBean, new ShareErrorHandler(callback, param, apiContext));
            } else {
                Intent intent = new Intent("com.meituan.android.intent.action.COMMON_SHARE_DIALOG");
                Bundle bundle = new Bundle();
                SparseArray shareData = new SparseArray<>();
                ShareBaseBean shareBaseBean = new ShareBaseBean(param.title, param.content, param.url);
                shareBaseBean.setCid(param.cid);
                shareBaseBean.setMiniImageUrl(param.imageUrl);
                // The same bean is stored under five channel keys; these keys use the same bit
                // values that onShareProgress converts to panel numbers.
                shareData.put(512, shareBaseBean);
                shareData.put(2, shareBaseBean);
                shareData.put(256, shareBaseBean);
                shareData.put(128, shareBaseBean);
                shareData.put(1024, shareBaseBean);
                bundle.putSparseParcelableArray("extra_share_data", shareData);
                intent.putExtra("extra_share_data", bundle);
                intent.setPackage(MsiEnvironment.getContext().getPackageName());
                // The listenercode matches the registry key below, so events from the share
                // activity reach this listener; both come from this instance's hashCode, so shares
                // started by one instance share one key.
                intent.putExtra("listenercode", String.valueOf(hashCode()));
                registerShareListener(String.valueOf(hashCode()), callback, apiContext);
                // Request code 97 is also used by the type 6 dialog; system share paths use -1.
                apiContext.startActivityForResult(intent, 97);
            }
        } else if (param.type == 1) {
            // A mini-program share needs a path; without one it is rejected before any image work.
            if (TextUtils.isEmpty(param.path)) {
                apiContext.reportDeprecatedError(500, "not support", new LegacyError(2, 20029));
                return;
            }
            if (validateParam(apiContext, param, callback)) {
                // The context depends on a rollback flag, and the image is the one validateParam
                // read into localImage.
                ShareAction shareAction = new ShareAction(getContextBySupportRollback(apiContext), IShareBase.ShareType.WEIXIN_FRIEDN);
                shareAction.setShareImage(param.localImage);
                ShareBaseBean shareBaseBean = buildShareBean(param);
                shareAction.share(shareBaseBean, new ShareErrorHandler(callback, param, apiContext));
            }
        } else if (param.type == 2) {
            // Image share requires imageUrl; a local path additionally needs a FileProvider to
            // resolve it.
            if (TextUtils.isEmpty(param.imageUrl)) {
                apiContext.reportDeprecatedError(500, "url should not be null!", new LegacyError(2, 20030));
                return;
            } else if (!URLUtil.isNetworkUrl(param.imageUrl) && apiContext.getFileProvider() == null) {
                apiContext.reportDeprecatedError(500, "failed to get FileProvider!", new LegacyError(2, 20012));
                return;
            } else {
                // Network URLs are kept as they are for download; anything else is resolved to a
                // local path.
                if (URLUtil.isNetworkUrl(param.imageUrl) && !param.imageUrl.startsWith(File.separator)) {
                    // empty, 走URL下载分享
                } else {
                    String path = apiContext.getFileProvider().getLocalPath(param.imageUrl);
                    // imageUrl is overwritten with the resolved path, and useLocalImage tells the
                    // later bean builders to treat it as a local file.
                    useLocalImage = true;
                    param.imageUrl = path;
                }
            }

            // 没有渠道参数走系统通用分享面板
            if (TextUtils.isEmpty(param.channel)) {
                shareDefault(apiContext, param, callback);
            } else {
                // A channel string not listed here leaves the switch with no share started and no
                // callback.
                switch (param.channel) {
                    case "WXSceneSession":
                        shareWithChannel(apiContext, param, callback, IShareBase.ShareType.WEIXIN_FRIEDN);
                        break;
                    case "WXTimeline":
                        shareWithChannel(apiContext, param, callback, IShareBase.ShareType.WEIXIN_CIRCLE);
                        break;
                    case "QQZone":
                        // When this rollback flag is on, QQ targets go through shareWithOptions,
                        // which checks that the target is supported and reports success right
                        // away.
                        if (GrayscaleManager.isRollBackBundle("1217400_83060344_share_to_qq")) {
                            shareWithOptions(apiContext, param, callback, IShareBase.ShareType.QZONE);
                        } else {
                            shareWithChannel(apiContext, param, callback, IShareBase.ShareType.QZONE);
                        }
                        break;
                    case "QQ":
                        if (GrayscaleManager.isRollBackBundle("1217400_83060344_share_to_qq")) {
                            shareWithOptions(apiContext, param, callback, IShareBase.ShareType.QQ);
                        } else {
                            shareWithChannel(apiContext, param, callback, IShareBase.ShareType.QQ);
                        }
                        break;
                }
            }
        } else if (param.type == 3) {
            // Password share checks title, url and channel in that order; only the first failure
            // is reported.
            if (TextUtils.isEmpty(param.title)) {
                apiContext.reportDeprecatedError(500, "param title must not be null!", new LegacyError(2, 20031));
            } else if (TextUtils.isEmpty(param.url)) {
                apiContext.reportDeprecatedError(500, "param url must not be null!", new LegacyError(2, 20030));
            } else if (TextUtils.isEmpty(param.channel)) {
                apiContext.reportDeprecatedError(500, "param channel must not be null!", new LegacyError(2, 20031));
            } else if (!TextUtils.equals(param.channel, "WXSceneSession") && !TextUtils.equals(param.channel, "WXFriend")) {
                apiContext.reportDeprecatedError(500, "PasswordShare only supported WXFriend channel!", new LegacyError(2, 20011));
            } else {
                // The content is empty; only title, url, image and button text go into the
                // password share.
                ShareBaseBean shareBaseBean = new ShareBaseBean(param.title, "", param.url, param.imageUrl);
                shareBaseBean.setPwConfigBtn(param.btnText);
                ShareUtils.shareInternal(MsiEnvironment.getContext(), IShareBase.ShareType.PASSWORD, shareBaseBean, new PasswordShareListener(apiContext, param, callback));
            }
        } else if (param.type == 5) {
            // 系统分享
            ShareBaseBean shareBaseBean = new ShareBaseBean("", "");
            // Each field overrides the empty default only when the param gives a non-empty value.
            if (!TextUtils.isEmpty(param.content)) {
                shareBaseBean.setContent(param.content);
            }
            if (!TextUtils.isEmpty(param.title)) {
                shareBaseBean.setTitle(param.title);
            }
            if (!TextUtils.isEmpty(param.url)) {
                shareBaseBean.setUrl(param.url);
            }
            // Opens the share activity by deep link, with the same listener registration as the
            // dialog paths.
            Intent intent = ShareBeanUtil.createIntent(Uri.parse("appshare://www.shop.example/shareActivity"));
            intent.putExtra("extra_share_data", shareBaseBean);
            intent.setPackage(MsiEnvironment.getContext().getPackageName());
            intent.putExtra("listenercode", String.valueOf(hashCode()));
            registerShareListener(String.valueOf(hashCode()), callback, apiContext);
            // Request code -1 is used for system share, as in shareDefault.
            apiContext.startActivityForResult(intent, -1);
        } else if (param.type == 6) {
            // Type 6 builds the full mini-program bean, so it needs the same validation as type 1,
            // but it shows it in the common share dialog.
            if (validateParam(apiContext, param, callback)) {
                ShareBaseBean shareBaseBean = buildShareBean(param);
                Intent intent = new Intent("com.meituan.android.intent.action.COMMON_SHARE_DIALOG");
                intent.putExtra("extra_share_data", shareBaseBean);
                intent.setPackage(MsiEnvironment.getContext().getPackageName());
                intent.putExtra("listenercode", String.valueOf(hashCode()));
                registerShareListener(String.valueOf(hashCode()), callback, apiContext);
                apiContext.startActivityForResult(intent, 97);
            }
        }
    }

    @Override
    public final void shareWithChannel(@NonNull ApiContext apiContext, @NonNull MTShareParam param, @NonNull ApiCallback callback, IShareBase.ShareType shareType) {
        ShareBaseBean shareBean = new ShareBaseBean("", "");
        shareBean.setLocalImage(useLocalImage);
        shareBean.setMiniImageUrl(param.imageUrl);
        new ShareAction(MsiEnvironment.getContext(), shareType).share(shareBean, new ShareErrorHandler(callback, param, apiContext));
    }


    @Override
    public final void shareWithOptions(@NonNull ApiContext apiContext, @NonNull MTShareParam param, @NonNull ApiCallback callback,
                                    IShareBase.ShareType shareType) {
        //校验下Qzone和Qq是否已安装，没安装返回分享渠道不支持
        if (IShareBase.ShareType.QQ.equals(shareType) && !Tencent.isSupportShareToQQ(apiContext.getActivity())) {
            apiContext.reportDeprecatedError(500, "failed", new LegacyError(1, 10015));
            return;
        }
        if (IShareBase.ShareType.QZONE.equals(shareType) && !Tencent.isSupportPushToQZone(apiContext.getActivity())) {
            apiContext.reportDeprecatedError(500, "failed", new LegacyError(1, 10015));
            return;
        }
        ShareBaseBean shareBean = new ShareBaseBean("", "");
        shareBean.setLocalImage(useLocalImage);
        // Marked as an image share, so the target receives only the image set through
        // setMiniImageUrl.
        shareBean.setImageShare(true);
        shareBean.setMiniImageUrl(param.imageUrl);
        ShareUtils.shareInternal(apiContext.getActivity(), shareType, shareBean, new ShareErrorHandler(callback, param, apiContext));
        // Success is reported as soon as shareInternal returns, whatever ShareErrorHandler later
        // receives.
        apiContext.succeed("");
    }

    @Override
    public final void shareDefault(@NonNull ApiContext apiContext, @NonNull MTShareParam param, @NonNull ApiCallback callback) {
        ShareBaseBean shareBaseBean = new ShareBaseBean("", "");
        shareBaseBean.setLocalImage(useLocalImage);
        shareBaseBean.setMiniImageUrl(param.imageUrl);
        shareBaseBean.setImageShare(true);

        if (!TextUtils.isEmpty(param.content)) {
            shareBaseBean.setContent(param.content);
        }
        if (!TextUtils.isEmpty(param.title)) {
            shareBaseBean.setTitle(param.title);
        }
        if (!TextUtils.isEmpty(param.url)) {
            shareBaseBean.setUrl(param.url);
        }
        Intent intent = ShareBeanUtil.createIntent(Uri.parse("appshare://www.shop.example/shareActivity"));
        intent.putExtra("extra_share_data", shareBaseBean);
        intent.putExtra("listenercode", String.valueOf(hashCode()));
        registerShareListener(String.valueOf(hashCode()), callback, apiContext);
        intent.setPackage(MsiEnvironment.getContext().getPackageName());
        apiContext.startActivityForResult(intent, -1);
    }

    /**
     * Builds the mini-program bean used by types 1 and 6. It writes the url fallback back into
     * param, and through buildMiniProgramTemplateBean it lowers param.shareTemplate by one, so
     * calling it twice on the same param changes the template again.
     */
    public final ShareBaseBean buildShareBean(MTShareParam param) {

        ShareBaseBean shareBaseBean = new ShareBaseBean(param.title, param.content);

        shareBaseBean.setCid(param.cid);
        shareBaseBean.setMiniProgramId(param.appId);
        shareBaseBean.setMiniProgramPath(param.path);
        shareBaseBean.setMiniImageUrl(param.imageUrl);

        if (TextUtils.isEmpty(param.url)) {
            // The fallback is stored in param as well, so later readers of param.url see it too.
            param.url = H5_FALLBACK_URL;
        }
        shareBaseBean.setUrl(param.url);
        shareBaseBean.setMiniProgramType(param.shareMiniProgramType);
        shareBaseBean.setFromH5(param.withShareTicket);

        // 植入小程序模版
        MiniProgramBaseBean miniProgramBean = buildMiniProgramTemplateBean(param);
        if (miniProgramBean != null) {
            shareBaseBean.setTemplateType(param.shareTemplate);
            shareBaseBean.setMiniProgramBean(miniProgramBean);
            shareBaseBean.setSource(param.shareSource);
        }

        return shareBaseBean;
    }

    /**
     * Returns null when shareTemplate is not positive or there is no config; in that case
     * buildShareBean leaves the template fields unset.
     */
    private MiniProgramBaseBean buildMiniProgramTemplateBean(MTShareParam param) {
        MiniProgramBaseBean miniProgramTplBean = null;
        if (PatchProxy.isSupport(new Object[]{param}, this, changeQuickRedirect, 8932572)) {
            return (MiniProgramBaseBean) PatchProxy.accessDispatch(new Object[]{param}, this, changeQuickRedirect, 8932572);
        }
        int shareTemplate = param.shareTemplate;
        MTShareTemplateConfig config = param.shareTemplateConfig;
        if (shareTemplate > 0 && config != null) {
            // Converts the one-based input to the zero-based index that the branches below test;
            // indexes above 3 get only the image, address and landmark.
            param.shareTemplate = shareTemplate - 1;
            miniProgramTplBean = new MiniProgramBaseBean();
            miniProgramTplBean.imageUrl = param.imageUrl;
            miniProgramTplBean.addressName = config.address;
            miniProgramTplBean.landMarkName = config.landmarkName;
            if (0 == param.shareTemplate) {
                miniProgramTplBean.poiPhone = config.poiPhone;
                miniProgramTplBean.poiCategory = config.poiCategory;
                miniProgramTplBean.poiStar = config.poiStar;
                miniProgramTplBean.poiPerPrice = config.poiPerPrice;
            } else if (1 == param.shareTemplate) {
                miniProgramTplBean.dealPoiName = config.dealPoiName;
                miniProgramTplBean.dealGroupName = config.dealGroupName;
                miniProgramTplBean.dealGroupPrice = config.dealGroupPrice;
                miniProgramTplBean.dealMarketPrice = config.dealMarketPrice;
            } else if (2 == param.shareTemplate) {
                miniProgramTplBean.hotelScore = config.hotelScore;
                miniProgramTplBean.hotelArea = config.hotelArea;
                miniProgramTplBean.hotelDescription = config.hotelScoreDesc;
                miniProgramTplBean.hotelLevel = config.hotelLevel;
            } else if (3 == param.shareTemplate) {
                miniProgramTplBean.movieName = config.movieCinemaName;
                miniProgramTplBean.filmName = config.movieName;
                miniProgramTplBean.filmType = config.movieFilmType;
                miniProgramTplBean.movieDuration = config.movieDuration;
                miniProgramTplBean.moviePlayer = config.moviePlayer;
                miniProgramTplBean.movieLanguageType = config.movieLanguageType;
                miniProgramTplBean.moviePlayTime = config.movieShowDate;
                miniProgramTplBean.movieScoreOrHeat = config.movieScoreOrHeat;
            }
        }
        return miniProgramTplBean;
    }


    /**
     * With the shareTemplate rollback flag on and an activity available, the activity is used;
     * otherwise, or without an activity, the application context from MsiEnvironment is used.
     */
    Context getContextBySupportRollback(ApiContext apiContext) {
        if (PatchProxy.isSupport(new Object[]{apiContext}, this, changeQuickRedirect, 6332179)) {
            return (Context) PatchProxy.accessDispatch(new Object[]{apiContext}, this, changeQuickRedirect, 6332179);
        }

        if (GrayscaleManager.isRollBackBundle("1221200_84598288_shareTemplate")) {
            if (apiContext.getActivity() != null) {
                return apiContext.getActivity();
            }
        }

        return MsiEnvironment.getContext();
    }


}
