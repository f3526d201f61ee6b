/*
 * Implements the IMTShare adapter: share() reads the param's type and routes it to one of several
 * share flows. Some flows build a ShareBaseBean and hand it straight to ShareAction or ShareUtil
 * with an MTShareListener. Others register a ShareDialogListener under the instance's hash code
 * and then launch a share screen by intent. For the mini-program flows, checkShareParam must run
 * before buildShareBean, because it fills appId and localImage and refuses template 4, and
 * buildMiniProgramBean then lowers shareTemplate in place. The static shareListenerCode decides
 * which registered callback may answer, and the instance field useLocalImage is set by
 * shareByChannel and read by the image-sharing methods.
 */
package com.meituan.retail.c.android.msi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.webkit.URLUtil;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.meituan.msi.MsiEnvironment;
import com.meituan.msi.addapter.share.IMTShare;
import com.meituan.msi.addapter.share.MTShareParam;
import com.meituan.msi.addapter.share.MTShareResponse;
import com.meituan.msi.addapter.share.MTShareTemplateConfig;
import com.meituan.msi.api.ApiCallback;
import com.meituan.msi.api.ApiError;
import com.meituan.msi.bean.ApiContext;
import com.meituan.msi.bean.BroadcastEvent;
import com.meituan.msi.util.FeatureSwitch;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.sankuai.android.share.ShareActivity;
import com.sankuai.android.share.bean.MiniProgramBaseBean;
import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.constant.Constant;
import com.sankuai.android.share.interfaces.IShareBase;
import com.sankuai.android.share.interfaces.OnShareListener;
import com.sankuai.android.share.interfaces.PasswordShareListener;
import com.sankuai.android.share.interfaces.ShareDialogListener;
import com.sankuai.android.share.util.IntentUtil;
import com.sankuai.android.share.util.ShareUtil;
import com.tencent.tauth.Tencent;

import java.io.File;
import java.util.Collections;

public class MTShare extends IMTShare {
    /**
     * Each method declared directly in MTShare reads this at its start. Whenever
     * PatchProxy.isSupport reports a redirect for the method's numeric id, accessDispatch runs
     * instead and the method's own body is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * This field is static, so every MTShare instance shares it. registerShareCallback stores the
     * identity hash of the newest callback here, and any earlier listener whose callback hash
     * differs ignores status reports.
     */
    public static int shareListenerCode;
    /**
     * Set by shareByChannel when the image resolves to a local file, and cleared there for a
     * network image.
     */
    public boolean useLocalImage;

    public MTShare() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect = MTShare.changeQuickRedirect;
        // With a redirect present, the constructor returns before the field is set.
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect, 16456909)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect, 16456909);
            return;
        }
        useLocalImage = false;
    }

    /**
     * Returns a copy of the view's drawing cache. It returns null when the view is null, when no
     * cache bitmap can be built, or when the copy runs out of memory.
     */
    public static Bitmap captureViewBitmap(View view) {
        Object[] objArr = {view};
        ChangeQuickRedirect changeQuickRedirect = MTShare.changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, null, changeQuickRedirect, 6138047)) {
            return (Bitmap) PatchProxy.accessDispatch(objArr, null, changeQuickRedirect, 6138047);
        }
        if (view == null) {
            return null;
        }
        // The drawing cache must be on before getDrawingCache can produce a bitmap. The finally
        // block turns it off and frees it again on every path, including the early returns.
        view.setDrawingCacheEnabled(true);
        try {
            Bitmap drawingCache = view.getDrawingCache();
            // A copy is needed because the finally block destroys the cache. Returning the cache
            // bitmap itself would hand out a bitmap that destroyDrawingCache has released.
            return drawingCache != null ? Bitmap.createBitmap(drawingCache) : null;
        } catch (OutOfMemoryError e) {
            return null;
        } finally {
            view.setDrawingCacheEnabled(false);
            view.destroyDrawingCache();
        }
    }

    /**
     * Copies the param's text, ids, path and mini-program settings into a ShareBaseBean. It
     * expects checkShareParam to have run first, since appId may have been filled in there.
     */
    private ShareBaseBean buildShareBean(MTShareParam mTShareParam) {
        Object[] objArr = {mTShareParam};
        ChangeQuickRedirect changeQuickRedirect = MTShare.changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect, 4919872)) {
            return (ShareBaseBean) PatchProxy.accessDispatch(objArr, this, changeQuickRedirect, 4919872);
        }
        ShareBaseBean shareBaseBean = new ShareBaseBean(mTShareParam.title, mTShareParam.content);
        shareBaseBean.setCid(mTShareParam.cid);
        shareBaseBean.setAppId(mTShareParam.appId);
        shareBaseBean.setPath(mTShareParam.path);
        shareBaseBean.setImageUrl(mTShareParam.imageUrl);
        // An empty url is replaced on the param object itself with a fixed default, so the
        // caller's param carries the new url afterwards.
        if (TextUtils.isEmpty(mTShareParam.url)) {
            mTShareParam.url = "http://i.shop.example/";
        }
        shareBaseBean.setUrl(mTShareParam.url);
        shareBaseBean.setMiniProgramType(mTShareParam.shareMiniProgramType);
        shareBaseBean.setWithShareTicket(mTShareParam.withShareTicket);
        MiniProgramBaseBean buildMiniProgramBean = buildMiniProgramBean(mTShareParam);
        // The template, mini-program bean and share source are set only when a template was
        // requested and a template config was supplied. Otherwise the bean stays a plain link
        // share.
        if (buildMiniProgramBean != null) {
            shareBaseBean.setShareTemplate(mTShareParam.shareTemplate);
            shareBaseBean.setMiniProgramBean(buildMiniProgramBean);
            shareBaseBean.setShareSource(mTShareParam.shareSource);
        }
        return shareBaseBean;
    }

    /**
     * Returns null unless shareTemplate is positive and shareTemplateConfig is present. In that
     * case it fills the image, address and landmark fields, plus one group of fields chosen by the
     * template number.
     */
    private MiniProgramBaseBean buildMiniProgramBean(MTShareParam mTShareParam) {
        Object[] objArr = {mTShareParam};
        ChangeQuickRedirect changeQuickRedirect = MTShare.changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect, 8932572)) {
            return (MiniProgramBaseBean) PatchProxy.accessDispatch(objArr, this, changeQuickRedirect, 8932572);
        }
        MTShareTemplateConfig mTShareTemplateConfig;
        if (mTShareParam.shareTemplate > 0 && (mTShareTemplateConfig = mTShareParam.shareTemplateConfig) != null) {
            // The decrement writes back to the caller's param, turning the one-based template
            // number into the zero-based index tested below. A second call on the same param
            // lowers it once more.
            mTShareParam.shareTemplate--;
            MiniProgramBaseBean miniProgramBaseBean = new MiniProgramBaseBean();
            miniProgramBaseBean.imageUrl = mTShareParam.imageUrl;
            miniProgramBaseBean.addressName = mTShareTemplateConfig.address;
            miniProgramBaseBean.landMarkName = mTShareTemplateConfig.landmarkName;
            int i = mTShareParam.shareTemplate;
            // Example: template 1 becomes 0 and gets the poi phone, category, star and per-price
            // fields. Template 2 gets the deal fields, 3 the hotel fields and 4 the movie fields.
            // A result of 4 or more fills only the shared fields set above.
            if (i == 0) {
                miniProgramBaseBean.poiPhone = mTShareTemplateConfig.poiPhone;
                miniProgramBaseBean.poiCategory = mTShareTemplateConfig.poiCategory;
                miniProgramBaseBean.poiStar = mTShareTemplateConfig.poiStar;
                miniProgramBaseBean.poiPerPrice = mTShareTemplateConfig.poiPerPrice;
            } else if (i == 1) {
                miniProgramBaseBean.dealPoiName = mTShareTemplateConfig.dealPoiName;
                miniProgramBaseBean.dealGroupName = mTShareTemplateConfig.dealGroupName;
                miniProgramBaseBean.dealGroupPrice = mTShareTemplateConfig.dealGroupPrice;
                miniProgramBaseBean.dealMarketPrice = mTShareTemplateConfig.dealMarketPrice;
            } else if (i == 2) {
                miniProgramBaseBean.hotelScore = mTShareTemplateConfig.hotelScore;
                miniProgramBaseBean.hotelArea = mTShareTemplateConfig.hotelArea;
                miniProgramBaseBean.hotelDescription = mTShareTemplateConfig.hotelScoreDesc;
                miniProgramBaseBean.hotelLevel = mTShareTemplateConfig.hotelLevel;
            } else if (i == 3) {
                // The field names cross over here: the bean's movieName receives the config's
                // cinema name, and filmName receives the config's movie name.
                miniProgramBaseBean.movieName = mTShareTemplateConfig.movieCinemaName;
                miniProgramBaseBean.filmName = mTShareTemplateConfig.movieName;
                miniProgramBaseBean.filmType = mTShareTemplateConfig.movieFilmType;
                miniProgramBaseBean.movieDuration = mTShareTemplateConfig.movieDuration;
                miniProgramBaseBean.moviePlayer = mTShareTemplateConfig.moviePlayer;
                miniProgramBaseBean.movieLanguageType = mTShareTemplateConfig.movieLanguageType;
                miniProgramBaseBean.moviePlayTime = mTShareTemplateConfig.movieShowDate;
                miniProgramBaseBean.movieScoreOrHeat = mTShareTemplateConfig.movieScoreOrHeat;
            }
            return miniProgramBaseBean;
        }
        return null;
    }

    private Context resolveContext(ApiContext apiContext) {
        Object[] objArr = {apiContext};
        ChangeQuickRedirect changeQuickRedirect = MTShare.changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect, 6332179)) {
            return (Context) PatchProxy.accessDispatch(objArr, this, changeQuickRedirect, 6332179);
        }
        // With the feature switch on and an activity available, the activity is used. Otherwise,
        // including whenever the switch is off, the context from MsiEnvironment is used.
        return (FeatureSwitch.isEnabled("1221200_84598288_shareTemplate") && apiContext.getActivity() != null) ? apiContext.getActivity() : MsiEnvironment.getContext();
    }

    /**
     * Fills param.localImage for the mini-program path. It returns false only when a non-empty,
     * non-network imageUrl maps to no existing file, and checkShareParam turns that false into a
     * "file is null" error.
     */
    private boolean prepareLocalImage(ApiContext apiContext, MTShareParam mTShareParam) {
        File file;
        Object[] objArr = {apiContext, mTShareParam};
        ChangeQuickRedirect changeQuickRedirect = MTShare.changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect, 13004308)) {
            return ((Boolean) PatchProxy.accessDispatch(objArr, this, changeQuickRedirect, 13004308)).booleanValue();
        } else if (!TextUtils.isEmpty(mTShareParam.imageUrl) && !URLUtil.isNetworkUrl(mTShareParam.imageUrl)) {
            // getFileProvider is not null here, because checkShareParam has already rejected a
            // non-network imageUrl when no file provider exists.
            String filePath = apiContext.getFileProvider().getLocalPath(mTShareParam.imageUrl);
            if (TextUtils.isEmpty(filePath)) {
                file = null;
            } else {
                File localFile = new File(filePath);
                // A path that resolves but points to no file is treated the same as no path at
                // all.
                file = localFile.exists() ? localFile : null;
            }
            if (file == null) {
                return false;
            }
            // BitmapFactory.decodeFile returns null for an image it cannot decode, and the method
            // still reports success in that case.
            mTShareParam.localImage = BitmapFactory.decodeFile(file.getAbsolutePath());
            return true;
        } else {
            // This branch is reached with an empty imageUrl or with a network URL. A network URL
            // leaves localImage untouched and is passed on as the image address.
            if (!TextUtils.isEmpty(mTShareParam.imageUrl) && mTShareParam.imageUrl.startsWith("http")) {
                return true;
            }
            // Without an image, the current screen is used
            mTShareParam.localImage = captureScreen(apiContext.getActivity());
            // captureScreen yields null when the context has no activity, yet true is still
            // returned here.
            return true;
        }
    }

    /**
     * Listeners are keyed by listenerKey, the instance hash code. Repeated shares from one instance
     * therefore register under the same key, and the static code decides which callback may
     * answer.
     */
    private void registerShareCallback(final String listenerKey, final ApiCallback callback, final ApiContext apiContext) {
        Object[] objArr = {listenerKey, callback, apiContext};
        ChangeQuickRedirect changeQuickRedirect = MTShare.changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect, 14000090)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect, 14000090);
            return;
        }
        // This line is recorded before the new listener is registered. From this point, listeners
        // created for earlier callbacks (from any instance) stop reporting status.
        shareListenerCode = System.identityHashCode(callback);
        ShareActivity.listenerRegistry.register(listenerKey, new ShareDialogListener() {
            @Override
            public void onShareStatus(IShareBase.ShareType shareType, OnShareListener.ShareStatus shareStatus) {
                // Only the latest registered callback reports the result
                if (MTShare.shareListenerCode != System.identityHashCode(callback)) {
                    return;
                }
                // FAILED and CANCEL go through apiContext.onError, each with its own ApiError
                // code. COMPLETE calls callback.onSuccess with no payload, and any other status is
                // ignored.
                switch (shareStatus) {
                    case FAILED:
                        apiContext.onError(500, "failed", new ApiError(2, 20001));
                        return;
                    case CANCEL:
                        apiContext.onError(500, "cancel", new ApiError(1, 10017));
                        return;
                    case COMPLETE:
                        callback.onSuccess(null);
                        return;
                    default:
                        return;
                }
            }

            @Override
            public void onChannelClick(int i) {
                // A click is broadcast only when the call carried an innerArgs object with a
                // taskId. Without one, the click is silently dropped.
                JsonObject innerArgs = apiContext.getInnerArgs();
                if (innerArgs == null) {
                    return;
                }
                JsonElement jsonElement = innerArgs.get("taskId");
                if (jsonElement == null) {
                    return;
                }
                // A taskId that is not a primitive, such as an object or array, is logged and the
                // click is dropped.
                String asString = jsonElement.isJsonPrimitive() ? jsonElement.getAsString() : null;
                if (asString == null) {
                    com.meituan.msi.log.MsiLog.log("Share InnerArg error: " + jsonElement);
                    return;
                }
                // Map the channel flag to the channel index reported to the page
                int channel = -1;
                // The input is a single-bit channel flag. For example, flag 4 becomes channel 3
                // and flag 16 becomes channel 5, while 1024 and 2048 map to 12 and 11. An unknown
                // flag is logged, and the event still goes out with channel -1.
                switch (i) {
                    case 1:
                        channel = 1;
                        break;
                    case 2:
                        channel = 2;
                        break;
                    case 4:
                        channel = 3;
                        break;
                    case 8:
                        channel = 4;
                        break;
                    case 16:
                        channel = 5;
                        break;
                    case 32:
                        channel = 6;
                        break;
                    case 64:
                        channel = 7;
                        break;
                    case 128:
                        channel = 8;
                        break;
                    case 256:
                        channel = 9;
                        break;
                    case 512:
                        channel = 10;
                        break;
                    case 1024:
                        channel = 12;
                        break;
                    case 2048:
                        channel = 11;
                        break;
                    case 4096:
                        channel = 13;
                        break;
                    case 8192:
                        channel = 14;
                        break;
                    default:
                        com.meituan.msi.log.MsiLog.log("Share Channel error: " + asString + ", " + i);
                        break;
                }
                com.meituan.msi.dispather.EventDispatcher dispatcher = apiContext.getEventDispatcher();
                // The event's payload holds only the channel number; the taskId travels separately
                // in the event's inner data.
                BroadcastEvent broadcastEvent = new BroadcastEvent("MTShare.onClickChannel", Collections.singletonMap("channel", Integer.valueOf(channel)));
                broadcastEvent.setInnerData(Collections.singletonMap("taskId", asString));
                dispatcher.dispatch(broadcastEvent);
            }
        });
    }

    /**
     * Handles type 6. checkShareParam validates the param and reports its own errors, and may fill
     * appId and localImage. The common share dialog is then opened by intent with the full bean,
     * including any mini-program part.
     */
    private void shareViaDialog(ApiContext apiContext, MTShareParam mTShareParam, ApiCallback callback) {
        Object[] objArr = {apiContext, mTShareParam, callback};
        ChangeQuickRedirect changeQuickRedirect = MTShare.changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect, 4685488)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect, 4685488);
        } else if (checkShareParam(apiContext, mTShareParam, callback)) {
            ShareBaseBean buildShareBean = buildShareBean(mTShareParam);
            Intent intent = new Intent("com.meituan.android.intent.action.COMMON_SHARE_DIALOG");
            // Here the extra holds a single ShareBaseBean, whereas shareViaDialogWithChannels puts
            // a Bundle under the same key.
            intent.putExtra("extra_share_data", buildShareBean);
            // Limiting the implicit action to this app's package keeps it from resolving to an
            // activity in another app.
            intent.setPackage(MsiEnvironment.getContext().getPackageName());
            // The same hashCode string is sent as listenercode and used as the registry key on the
            // next line, which pairs the launched screen with its listener.
            intent.putExtra("listenercode", String.valueOf(hashCode()));
            // Registration happens before the activity starts, so the listener is in place before
            // the screen can report anything.
            registerShareCallback(String.valueOf(hashCode()), callback, apiContext);
            apiContext.startActivityForResult(intent, 97);
        }
    }

    /**
     * Handles type 0 with any channel other than "WXSceneSession". There is no checkShareParam
     * call; one bean is built from title, content, url, cid and imageUrl and offered under five
     * channel flags.
     */
    private void shareViaDialogWithChannels(ApiContext apiContext, MTShareParam mTShareParam, ApiCallback callback) {
        Object[] objArr = {apiContext, mTShareParam, callback};
        ChangeQuickRedirect changeQuickRedirect = MTShare.changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect, 14056857)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect, 14056857);
            return;
        }
        Intent intent = new Intent("com.meituan.android.intent.action.COMMON_SHARE_DIALOG");
        Bundle bundle = new Bundle();
        SparseArray sparseArray = new SparseArray();
        ShareBaseBean shareBaseBean = new ShareBaseBean(mTShareParam.title, mTShareParam.content, mTShareParam.url);
        shareBaseBean.setCid(mTShareParam.cid);
        shareBaseBean.setImageUrl(mTShareParam.imageUrl);
        // Each SparseArray key is a channel flag with the same bit values that onChannelClick
        // translates. All five keys share one bean, so every offered channel gets identical
        // content.
        sparseArray.put(512, shareBaseBean);
        sparseArray.put(2, shareBaseBean);
        sparseArray.put(256, shareBaseBean);
        sparseArray.put(128, shareBaseBean);
        sparseArray.put(1024, shareBaseBean);
        bundle.putSparseParcelableArray("extra_share_data", sparseArray);
        intent.putExtra("extra_share_data", bundle);
        intent.setPackage(MsiEnvironment.getContext().getPackageName());
        intent.putExtra("listenercode", String.valueOf(hashCode()));
        registerShareCallback(String.valueOf(hashCode()), callback, apiContext);
        apiContext.startActivityForResult(intent, 97);
    }

    private void shareToWeixinFriend(ApiContext apiContext, MTShareParam mTShareParam, ApiCallback callback) {
        Object[] objArr = {apiContext, mTShareParam, callback};
        ChangeQuickRedirect changeQuickRedirect = MTShare.changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect, 11774162)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect, 11774162);
            return;
        }
        // Handles type 0 with channel "WXSceneSession". Title, content, url and image go straight
        // to ShareAction with no dialog and no param checks, and MTShareListener receives the
        // outcome.
        ShareBaseBean shareBaseBean = new ShareBaseBean(mTShareParam.title, mTShareParam.content, mTShareParam.url, mTShareParam.imageUrl);
        shareBaseBean.setCid(mTShareParam.cid);
        // The context comes from MsiEnvironment rather than resolveContext, so the template
        // feature switch has no effect here.
        new com.sankuai.android.share.action.ShareAction(MsiEnvironment.getContext(), IShareBase.ShareType.WEIXIN_FRIEDN).share(shareBaseBean, new MTShareListener(callback, mTShareParam, apiContext));
    }

    private void shareByChannel(ApiContext apiContext, MTShareParam mTShareParam, ApiCallback callback) {
        // Handles type 2, an image-only share. It requires a non-empty imageUrl, replaces a local
        // one with its resolved file path, records that in useLocalImage, and then picks a target
        // from channel.
        int channelIndex;
        Object[] objArr = {apiContext, mTShareParam, callback};
        ChangeQuickRedirect changeQuickRedirect = MTShare.changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect, 12857031)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect, 12857031);
            return;
        }
        // The checks run in order: an empty imageUrl fails first. A missing file provider matters
        // only for a non-network URL.
        if (TextUtils.isEmpty(mTShareParam.imageUrl)) {
            apiContext.onError(500, "url should not be null!", new ApiError(2, 20030));
            return;
        } else if (!URLUtil.isNetworkUrl(mTShareParam.imageUrl) && apiContext.getFileProvider() == null) {
            apiContext.onError(500, "failed to get FileProvider!", new ApiError(2, 20012));
            return;
        } else {
            // Local images are shared by their resolved file path
            this.useLocalImage = false;
            if (!URLUtil.isNetworkUrl(mTShareParam.imageUrl) || mTShareParam.imageUrl.startsWith(File.separator)) {
                String filePath = apiContext.getFileProvider().getLocalPath(mTShareParam.imageUrl);
                this.useLocalImage = true;
                mTShareParam.imageUrl = filePath;
            }
            // With no channel, the share screen opens so the user can choose a target. This
            // happens after path resolution, so that screen also receives the local path.
            if (TextUtils.isEmpty(mTShareParam.channel)) {
                shareImageViaActivity(apiContext, mTShareParam, callback);
                return;
            }
            String channelName = mTShareParam.channel;
            // The four known names map to 0 through 3. Any other non-empty channel leaves -1, none
            // of the branches below run, and the method returns without starting a share.
            switch (channelName) {
                case "WXTimeline":
                    channelIndex = 0;
                    break;
                case "QQZone":
                    channelIndex = 1;
                    break;
                case "WXSceneSession":
                    channelIndex = 2;
                    break;
                case "QQ":
                    channelIndex = 3;
                    break;
                default:
                    channelIndex = -1;
                    break;
            }
            if (channelIndex == 0) {
                shareImage(apiContext, mTShareParam, callback, IShareBase.ShareType.WEIXIN_CIRCLE);
            } else if (channelIndex == 1) {
                // With the switch on, the QQ targets go through shareImageToQQ, which first asks
                // the Tencent SDK whether the target is supported. With it off, they use the
                // generic shareImage path.
                if (FeatureSwitch.isEnabled("1217400_83060344_share_to_qq")) {
                    shareImageToQQ(apiContext, mTShareParam, callback, IShareBase.ShareType.QZONE);
                } else {
                    shareImage(apiContext, mTShareParam, callback, IShareBase.ShareType.QZONE);
                }
            } else if (channelIndex == 2) {
                shareImage(apiContext, mTShareParam, callback, IShareBase.ShareType.WEIXIN_FRIEDN);
            } else if (channelIndex == 3) {
                if (FeatureSwitch.isEnabled("1217400_83060344_share_to_qq")) {
                    shareImageToQQ(apiContext, mTShareParam, callback, IShareBase.ShareType.QQ);
                } else {
                    shareImage(apiContext, mTShareParam, callback, IShareBase.ShareType.QQ);
                }
            }
        }
    }

    /**
     * Handles type 1 with a non-empty path. After checkShareParam, it shares the full bean,
     * including any mini-program template, with the bitmap prepared by prepareLocalImage attached.
     */
    private void shareToWeixinFriendWithPath(ApiContext apiContext, MTShareParam mTShareParam, ApiCallback callback) {
        Object[] objArr = {apiContext, mTShareParam, callback};
        ChangeQuickRedirect changeQuickRedirect = MTShare.changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect, 15178866)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect, 15178866);
        } else if (checkShareParam(apiContext, mTShareParam, callback)) {
            ShareBaseBean buildShareBean = buildShareBean(mTShareParam);
            // When the template feature switch is on, resolveContext may supply the activity
            // instead of the MsiEnvironment context.
            com.sankuai.android.share.action.ShareAction shareAction = new com.sankuai.android.share.action.ShareAction(resolveContext(apiContext), IShareBase.ShareType.WEIXIN_FRIEDN);
            // localImage may be null here, for example after a failed screenshot, an undecodable
            // file or a network image URL.
            shareAction.setBitmap(mTShareParam.localImage);
            shareAction.share(buildShareBean, new MTShareListener(callback, mTShareParam, apiContext));
        }
    }

    /**
     * Handles type 3 in two stages. It first generates a password through ShareUtil with the
     * PASSWORD type, then sends it to a friend unless justGeneratePassword is set. The callback
     * gets an MTShareResponse carrying the password.
     */
    private void sharePassword(final ApiContext apiContext, final MTShareParam mTShareParam, final ApiCallback callback) {
        Object[] objArr = {apiContext, mTShareParam, callback};
        ChangeQuickRedirect changeQuickRedirect = MTShare.changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect, 10590049)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect, 10590049);
        } else if (TextUtils.isEmpty(mTShareParam.title)) {
            apiContext.onError(500, "param title must not be null!", new ApiError(2, 20031));
        } else if (TextUtils.isEmpty(mTShareParam.url)) {
            apiContext.onError(500, "param url must not be null!", new ApiError(2, 20030));
        } else if (TextUtils.isEmpty(mTShareParam.channel)) {
            apiContext.onError(500, "param channel must not be null!", new ApiError(2, 20031));
        } else if (!TextUtils.equals(mTShareParam.channel, "WXSceneSession") && !TextUtils.equals(mTShareParam.channel, "WXFriend")) {
            apiContext.onError(500, "PasswordShare only supported WXFriend channel!", new ApiError(2, 20011));
        } else {
            // The password-generation bean has empty content, and its button text is taken from
            // btnText.
            ShareBaseBean shareBaseBean = new ShareBaseBean(mTShareParam.title, "", mTShareParam.url, mTShareParam.imageUrl);
            shareBaseBean.setButtonText(mTShareParam.btnText);
            ShareUtil.share(MsiEnvironment.getContext(), IShareBase.ShareType.PASSWORD, shareBaseBean, new PasswordShareListener() {
                @Override
                public void onPasswordShare(IShareBase.ShareType shareType, OnShareListener.ShareStatus shareStatus, String password) {
                    // Any status other than COMPLETE, including CANCEL, ends at the "create
                    // password failed!" error at the bottom.
                    if (shareStatus == OnShareListener.ShareStatus.COMPLETE) {
                        if (TextUtils.isEmpty(password)) {
                            apiContext.onError(500, "password is empty!", new ApiError(2, 20010));
                            return;
                        }
                        final MTShareResponse mTShareResponse = new MTShareResponse();
                        mTShareResponse.password = password;
                        // Example: with justGeneratePassword true and a generated password "abc",
                        // the response holding "abc" is returned at once and nothing is sent.
                        if (mTShareParam.justGeneratePassword) {
                            callback.onSuccess(mTShareResponse);
                            return;
                        }
                        // Send the generated password to a WeChat friend
                        ShareBaseBean passwordBean = new ShareBaseBean(mTShareParam.title, password, "", "");
                        new com.sankuai.android.share.action.ShareAction(MsiEnvironment.getContext(), IShareBase.ShareType.WEIXIN_FRIEDN).share(passwordBean, new com.sankuai.android.share.interfaces.ShareCallback() {
                            @Override
                            public void onShareResult(IShareBase.ShareType sendShareType, OnShareListener.ShareStatus sendStatus, Constant.ErrorCode errorCode) {
                                // The response built before sending is reused, so success reports
                                // the same password. The FAILED and CANCEL errors carry the
                                // library's errorCode through MTShareListener.buildError.
                                switch (sendStatus) {
                                    case FAILED:
                                        apiContext.onError(500, "failed", MTShareListener.buildError(OnShareListener.ShareStatus.FAILED, errorCode));
                                        return;
                                    case CANCEL:
                                        apiContext.onError(500, "cancel", MTShareListener.buildError(OnShareListener.ShareStatus.CANCEL, errorCode));
                                        return;
                                    case COMPLETE:
                                        callback.onSuccess(mTShareResponse);
                                        return;
                                    default:
                                        return;
                                }
                            }
                        });
                        return;
                    }
                    apiContext.onError(500, "create password failed!", new ApiError(2, 20010));
                }
            });
        }
    }

    /**
     * Handles type 5. It opens the in-app share activity by deep-link intent, copying title,
     * content and url only when non-empty, so empty values keep the bean's "" defaults.
     */
    private void shareToActivity(ApiContext apiContext, MTShareParam mTShareParam, ApiCallback callback) {
        Object[] objArr = {apiContext, mTShareParam, callback};
        ChangeQuickRedirect changeQuickRedirect = MTShare.changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect, 6089976)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect, 6089976);
            return;
        }
        ShareBaseBean shareBaseBean = new ShareBaseBean("", "");
        if (!TextUtils.isEmpty(mTShareParam.content)) {
            shareBaseBean.setContent(mTShareParam.content);
        }
        if (!TextUtils.isEmpty(mTShareParam.title)) {
            shareBaseBean.setTitle(mTShareParam.title);
        }
        if (!TextUtils.isEmpty(mTShareParam.url)) {
            shareBaseBean.setUrl(mTShareParam.url);
        }
        // The intent targets a fixed app-scheme URI and is limited to this package, with the
        // listener key passed as in the dialog flows.
        Intent intent = IntentUtil.createIntent(Uri.parse("ishop://www.shop.example/shareActivity"));
        intent.putExtra("extra_share_data", shareBaseBean);
        intent.setPackage(MsiEnvironment.getContext().getPackageName());
        intent.putExtra("listenercode", String.valueOf(hashCode()));
        registerShareCallback(String.valueOf(hashCode()), callback, apiContext);
        // This flow passes request code -1, while the dialog flows use 97.
        apiContext.startActivityForResult(intent, -1);
    }

    @VisibleForTesting
    public boolean checkShareParam(ApiContext apiContext, MTShareParam mTShareParam, ApiCallback callback) {
        Object[] objArr = {apiContext, mTShareParam, callback};
        ChangeQuickRedirect changeQuickRedirect = MTShare.changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect, 3759799)) {
            return ((Boolean) PatchProxy.accessDispatch(objArr, this, changeQuickRedirect, 3759799)).booleanValue();
        } else if (!URLUtil.isNetworkUrl(mTShareParam.imageUrl) && apiContext.getFileProvider() == null) {
            apiContext.onError(500, "failed to get FileProvider", new ApiError(2, 20012));
            return false;
        } else if (!prepareLocalImage(apiContext, mTShareParam)) {
            apiContext.onError(500, "file is null", new ApiError(2, 20003));
            return false;
        } else {
            // The app's own appId is the fallback; the call fails with 400 only when both are
            // empty.
            if (TextUtils.isEmpty(mTShareParam.appId)) {
                mTShareParam.appId = apiContext.getAppInfo().appId;
            }
            if (TextUtils.isEmpty(mTShareParam.appId)) {
                apiContext.onError(400, "no appId", new ApiError(2, 20029));
                return false;
            } else if (mTShareParam.shareTemplate == 4) {
                apiContext.onError(500, "不支持的小程序模版类型", new ApiError(2, 20025));
                return false;
            } else {
                return true;
            }
        }
    }

    @Override
    public Bitmap captureScreen(Activity activity) {
        Object[] objArr = {activity};
        ChangeQuickRedirect changeQuickRedirect = MTShare.changeQuickRedirect;
        // Captures the activity's whole decor view, so the bitmap covers the full window. A null
        // activity yields null without touching any view.
        return PatchProxy.isSupport(objArr, this, changeQuickRedirect, 1521345) ? (Bitmap) PatchProxy.accessDispatch(objArr, this, changeQuickRedirect, 1521345) : activity == null ? null : captureViewBitmap(activity.getWindow().getDecorView());
    }

    @Override
    public void share(ApiContext apiContext, MTShareParam mTShareParam, ApiCallback callback) {
        Object[] objArr = {apiContext, mTShareParam, callback};
        ChangeQuickRedirect changeQuickRedirect = MTShare.changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect, 12060551)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect, 12060551);
            return;
        }
        // Routes by type: 0 goes to a direct friend share or the multi-channel dialog, 1 to the
        // path share, 2 to the channel image share, 3 to the password share, 5 to the share
        // activity and 6 to the template dialog. Any other type, such as 4, returns without any
        // callback.
        int i = mTShareParam.type;
        if (i == 0) {
            // Only "WXSceneSession" goes direct; any other channel, including none, opens the
            // multi-channel dialog.
            if (TextUtils.equals(mTShareParam.channel, "WXSceneSession")) {
                shareToWeixinFriend(apiContext, mTShareParam, callback);
                return;
            } else {
                shareViaDialogWithChannels(apiContext, mTShareParam, callback);
                return;
            }
        }
        if (i == 1) {
            // Without a mini-program path, type 1 is refused before any check or image work.
            if (TextUtils.isEmpty(mTShareParam.path)) {
                apiContext.onError(500, "not support", new ApiError(2, 20029));
                return;
            } else {
                shareToWeixinFriendWithPath(apiContext, mTShareParam, callback);
                return;
            }
        }
        if (i == 2) {
            shareByChannel(apiContext, mTShareParam, callback);
            return;
        }
        if (i == 3) {
            sharePassword(apiContext, mTShareParam, callback);
            return;
        }
        if (i == 5) {
            shareToActivity(apiContext, mTShareParam, callback);
        } else if (i == 6) {
            shareViaDialog(apiContext, mTShareParam, callback);
        }
    }

    @Override
    public void shareImage(ApiContext apiContext, MTShareParam mTShareParam, ApiCallback callback, IShareBase.ShareType shareType) {
        Object[] objArr = {apiContext, mTShareParam, callback, shareType};
        ChangeQuickRedirect changeQuickRedirect = MTShare.changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect, 9298486)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect, 9298486);
            return;
        }
        // Sends only an image: the bean has empty title and content and carries useLocalImage, so
        // a path resolved by shareByChannel is marked local. It uses the MsiEnvironment context.
        ShareBaseBean shareBaseBean = new ShareBaseBean("", "");
        // useLocalImage is instance state left by the last shareByChannel call, so a direct call
        // to this method uses whatever that call left behind.
        shareBaseBean.setIsLocalImage(this.useLocalImage);
        shareBaseBean.setImageUrl(mTShareParam.imageUrl);
        new com.sankuai.android.share.action.ShareAction(MsiEnvironment.getContext(), shareType).share(shareBaseBean, new MTShareListener(callback, mTShareParam, apiContext));
    }

    @Override
    public void shareImageToQQ(ApiContext apiContext, MTShareParam mTShareParam, ApiCallback callback, IShareBase.ShareType shareType) {
        if (PatchProxy.isSupport(new Object[]{apiContext, mTShareParam, callback, shareType}, this, changeQuickRedirect, 3946042)) {
            PatchProxy.accessDispatch(new Object[]{apiContext, mTShareParam, callback, shareType}, this, changeQuickRedirect, 3946042);
        } else if (IShareBase.ShareType.QQ.equals(shareType) && !Tencent.isSupportShareToQQ(apiContext.getActivity())) {
            apiContext.onError(500, "failed", new ApiError(1, 10015));
        } else if (IShareBase.ShareType.QZONE.equals(shareType) && !Tencent.isSupportPushToQZone(apiContext.getActivity())) {
            apiContext.onError(500, "failed", new ApiError(1, 10015));
        } else {
            ShareBaseBean shareBaseBean = new ShareBaseBean("", "");
            shareBaseBean.setIsLocalImage(this.useLocalImage);
            // Unlike shareImage, this bean is marked image-only, and ShareUtil receives the
            // activity rather than the MsiEnvironment context.
            shareBaseBean.setImageOnly(true);
            shareBaseBean.setImageUrl(mTShareParam.imageUrl);
            ShareUtil.share(apiContext.getActivity(), shareType, shareBaseBean, new MTShareListener(callback, mTShareParam, apiContext));
            // markPending is called only on this path, after ShareUtil.share has been started.
            apiContext.markPending("");
        }
    }

    @Override
    public void shareImageViaActivity(ApiContext apiContext, MTShareParam mTShareParam, ApiCallback callback) {
        Object[] objArr = {apiContext, mTShareParam, callback};
        ChangeQuickRedirect changeQuickRedirect = MTShare.changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect, 16536112)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect, 16536112);
            return;
        }
        // Used by shareByChannel when no channel is given. It opens the same share activity as
        // shareToActivity, but the bean is image-only and carries useLocalImage plus any non-empty
        // title, content and url.
        ShareBaseBean shareBaseBean = new ShareBaseBean("", "");
        shareBaseBean.setIsLocalImage(this.useLocalImage);
        shareBaseBean.setImageUrl(mTShareParam.imageUrl);
        shareBaseBean.setImageOnly(true);
        if (!TextUtils.isEmpty(mTShareParam.content)) {
            shareBaseBean.setContent(mTShareParam.content);
        }
        if (!TextUtils.isEmpty(mTShareParam.title)) {
            shareBaseBean.setTitle(mTShareParam.title);
        }
        if (!TextUtils.isEmpty(mTShareParam.url)) {
            shareBaseBean.setUrl(mTShareParam.url);
        }
        Intent intent = IntentUtil.createIntent(Uri.parse("ishop://www.shop.example/shareActivity"));
        intent.putExtra("extra_share_data", shareBaseBean);
        intent.putExtra("listenercode", String.valueOf(hashCode()));
        // As in the other intent flows, the listener is registered before the activity starts;
        // calling setPackage afterward does not change the pairing.
        registerShareCallback(String.valueOf(hashCode()), callback, apiContext);
        intent.setPackage(MsiEnvironment.getContext().getPackageName());
        apiContext.startActivityForResult(intent, -1);
    }
}
