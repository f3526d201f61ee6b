/*
 * Runs the WeChat share once a registered event completes, picking one payload from the
 * ShareAction's bean: plain text, a local image file path, a mini-program card built by a
 * template, or a remote image loaded with Picasso. It reads and writes state on the ShareAction it
 * was built with (monitor, listener, wxApi, contextRef). Asynchronous image work is handed back to
 * that action through its imageTarget or a MiniProgramImageCallback. If WeChat is not installed it
 * shows a toast, dispatches a failure and reports it. After whichever branch runs, onShareFinished
 * is called with the bean held by this callback.
 */
package com.sankuai.android.share.action;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.meituan.android.base.share.PageUtils;
import com.meituan.retail.v.android.R;
import com.sankuai.android.share.ShareHelper;
import com.sankuai.android.share.bean.MiniProgramBaseBean;
import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.constant.Constant;
import com.sankuai.android.share.interfaces.IShareBase;
import com.sankuai.android.share.interfaces.OnShareListener;
import com.sankuai.android.share.interfaces.presenter.ShareResultDispatcher;
import com.sankuai.android.share.keymodule.shareChannel.weixin.template.WeixinImageTemplate;
import com.sankuai.android.share.keymodule.shareChannel.weixin.template.WeixinMiniProgramTemplate;
import com.sankuai.android.share.keymodule.shareChannel.weixin.template.WeixinMusicTemplate;
import com.sankuai.android.share.keymodule.shareChannel.weixin.template.WeixinTemplate;
import com.sankuai.android.share.monitor.ShareResultMonitor;
import com.sankuai.android.share.monitor.WeixinResultMonitor;
import com.sankuai.android.share.util.ShareChannelHelper;
import com.sankuai.android.share.util.ShareEventRegistrar;
import com.sankuai.android.share.common.util.ShareImageUtils;
import com.sankuai.meituan.skyeye.library.core.SkyeyeMonitorFacade;
import com.sankuai.meituan.skyeye.library.core.SkyeyeMonitorImpl;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;

import java.lang.ref.Reference;
import java.util.HashMap;
import java.util.Objects;

/**
 * Binds one ShareAction and one bean at construction so the share can run later, when the
 * registrar signals completion.
 */
public final class WeixinShareCallback implements ShareEventRegistrar.CompleteCallback {
    public final ShareAction presenter;
    /**
     * The branch logic reads the bean from the action instead; this field is used only in the
     * final onShareFinished call.
     */
    public final ShareBaseBean shareBean;

    @Override
    public final void onComplete() {
        ShareAction action = presenter;
        ShareBaseBean bean = shareBean;
        // A null presenter throws here, before a monitor is created or anything is sent.
        Objects.requireNonNull(action);
        // Both failure reports below pass this same Uninstalled code.
        Constant.ErrorCode code = Constant.ErrorCode.Uninstalled;
        // A new monitor replaces the action's previous one on every run; the cast throws
        // ClassCastException if create returns another monitor type for this key.
        action.monitor = (WeixinResultMonitor) ShareResultMonitor.create("share_wx_response", action.shareType, action.shareBean);
        boolean wxAppInstalled = action.wxApi.isWXAppInstalled();
        WeixinTemplate template = null;
        if (wxAppInstalled) {
            // Branch order sets priority: non-empty text wins, then a local image (only on API
            // level P or lower), then a template mini program, then a remote image URL, and
            // otherwise shareImage(null).
            if (!TextUtils.isEmpty(action.shareBean.getWxText())) {
                // Plain text share
                String s = action.shareBean.getWxText();
                WXTextObject object = new WXTextObject();
                object.text = s;
                WXMediaMessage message = new WXMediaMessage();
                message.mediaObject = object;
                message.description = s;
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // The transaction id is the current millisecond time as a decimal string.
                req.transaction = String.valueOf(System.currentTimeMillis());
                req.message = message;
                // Text always goes to scene 0, whatever the share type; the image branch below
                // picks the scene from the share type instead.
                req.scene = 0;
                action.wxApi.sendReq(req);
                ShareChannelHelper.reportShareSent(action.contextRef.get(), action.shareType, action.shareBean);
            } else if (!TextUtils.isEmpty(action.shareBean.getImgUrl()) && action.shareBean.isLocalImage() && Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                // Local image file share
                OnShareListener listener = action.listener;
                Reference<Context> contextRef = action.contextRef;
                if (contextRef != null && contextRef.get() != null) {
                    action.listener = listener;
                    // Installation is checked again here; the else branch repeats the outer
                    // failure path using the listener captured above.
                    if (action.wxApi.isWXAppInstalled()) {
                        WXMediaMessage message = new WXMediaMessage();
                        WXImageObject object = new WXImageObject();
                        object.setImagePath(action.shareBean.getImgUrl());
                        message.mediaObject = object;
                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        // With shareId "42" the transaction becomes "action_42"; with an empty id
                        // it falls back to the millisecond timestamp.
                        if (!TextUtils.isEmpty(action.shareBean.getShareId())) {
                            req.transaction = "action_" + action.shareBean.getShareId();
                        } else {
                            req.transaction = String.valueOf(System.currentTimeMillis());
                        }
                        req.message = message;
                        IShareBase.ShareType type = IShareBase.ShareType.WEIXIN_FRIEDN;
                        IShareBase.ShareType shareType = action.shareType;
                        // Friend shares use scene 0 and circle shares scene 1; any other share
                        // type leaves the scene field unset.
                        if (type == shareType) {
                            req.scene = 0;
                        } else if (IShareBase.ShareType.WEIXIN_CIRCLE == shareType) {
                            req.scene = 1;
                        }
                        action.wxApi.sendReq(req);
                        ShareChannelHelper.reportShareSent(action.contextRef.get(), action.shareType, action.shareBean);
                    } else {
                        Reference<Context> toastContextRef = action.contextRef;
                        if (toastContextRef != null && toastContextRef.get() != null) {
                            ShareHelper.showToast(action.contextRef.get(), R.string.share_no_weixin_client);
                        }
                        ShareResultDispatcher.handleShareFailed(action.shareType, listener, null);
                        com.alipay.sdk.m.c.c_2.q0(action.monitor);
                        Reference<Context> reportContextRef = action.contextRef;
                        if (reportContextRef != null) {
                            ShareChannelHelper.reportShareFailed(reportContextRef.get(), action.shareType, action.shareBean, code);
                        }
                    }
                    if (action.shareBean.isLocalImage() && !TextUtils.isEmpty(action.shareBean.getImgUrl())) {
                        // Report local images outside the usual app and screenshot folders
                        String s = action.shareBean.getImgUrl();
                        // A path such as "/sdcard/DCIM/a.jpg" matches none of the three prefixes
                        // and is reported with the current page; a path under "/data/user/" is not
                        // reported.
                        if (!s.startsWith("/data/user/") && !s.startsWith("/storage/emulated/0/Android/data")
                                && !s.startsWith("/storage/emulated/0/Pictures/Screenshots")) {
                            HashMap<String, Object> map = new HashMap<>();
                            map.put("localImg", s);
                            map.put("page", PageUtils.getCurrentPage());
                            ((SkyeyeMonitorImpl) SkyeyeMonitorFacade.getMonitor()).report("biz_share", map);
                        }
                    }
                }
            } else if (action.shareBean.getMiniProgramBean() != null && action.shareBean.getTemplateType() >= 0 && !TextUtils.isEmpty(action.shareBean.getMiniProgramBean().imageUrl)) {
                // Mini program share rendered through a template
                ShareBaseBean templateBean = action.shareBean;
                MiniProgramBaseBean miniProgram = templateBean.getMiniProgramBean();
                Reference<Context> contextRef = action.contextRef;
                if (contextRef != null && contextRef.get() != null) {
                    // Type 0 maps to the image template, 1 to the mini-program template and 2 to
                    // the music template; any other value leaves template null.
                    int templateType = templateBean.getTemplateType();
                    if (templateType != 0) {
                        if (templateType != 1) {
                            if (templateType == 2) {
                                template = new WeixinMusicTemplate(action.contextRef.get());
                            }
                        } else {
                            template = new WeixinMiniProgramTemplate(action.contextRef.get());
                        }
                    } else {
                        template = new WeixinImageTemplate(action.contextRef.get());
                    }
                }
                // With no template (unknown type or no live context), nothing is generated and
                // this branch reports no result.
                if (template != null) {
                    // Generation may finish later; its output reaches the action through the
                    // callback bound to it.
                    template.generate(miniProgram, new MiniProgramImageCallback(action));
                }
            } else if (!TextUtils.isEmpty(action.shareBean.getImgUrl())) {
                // Remote image loaded before sharing
                Reference<Context> contextRef = action.contextRef;
                if (contextRef != null) {
                    Context context = contextRef.get();
                    if (context != null) {
                        // When a resize is needed, the image is scaled to 250 by 200 dp, converted
                        // to pixels for this context, and center-cropped to fill those bounds.
                        if (action.needsThumbnailResize()) {
                            RequestCreator request = Picasso.with(context).load(ShareImageUtils.fixImageUrl(action.shareBean.getImgUrl()));
                            request.resize(ShareImageUtils.dpToPx(context, 250.0F),
                                    ShareImageUtils.dpToPx(context, 200.0F));
                            request.centerCrop();
                            // Loading is asynchronous; the share continues in the action's
                            // imageTarget once Picasso delivers the bitmap.
                            request.into(action.imageTarget);
                        } else {
                            Picasso.with(action.contextRef.get()).load(ShareImageUtils.fixImageUrl(action.shareBean.getImgUrl())).into(action.imageTarget);
                        }
                    }
                } else {
                    // Only a null reference reaches this fallback; a reference whose context has
                    // been cleared does nothing in this branch.
                    action.shareImage(null);
                }
            } else {
                // With no text, image or usable mini program, the action shares without a bitmap.
                action.shareImage(null);
            }
        } else {
            // WeChat is missing: the toast needs a live context, but the failure dispatch and
            // report run regardless.
            Reference<Context> contextRef = action.contextRef;
            if (contextRef != null && contextRef.get() != null) {
                ShareHelper.showToast(action.contextRef.get(), R.string.share_no_weixin_client);
            }
            ShareResultDispatcher.handleShareFailed(action.shareType, action.listener, null);
            com.alipay.sdk.m.c.c_2.q0(action.monitor);
            Reference<Context> reportContextRef = action.contextRef;
            if (reportContextRef != null) {
                // The context passed to the report may be null if the reference has been cleared.
                ShareChannelHelper.reportShareFailed(reportContextRef.get(), action.shareType, action.shareBean, code);
            }
        }
        // Runs right after the branch, even while an image load or template generation is still
        // pending, and uses this callback's bean, not action.shareBean.
        ShareChannelHelper.onShareFinished(action.source, action.shareType, bean);
    }

    /**
     * Both references are stored as given, with no null checks; a null presenter fails only when
     * onComplete runs.
     */
    public WeixinShareCallback(ShareAction presenter, ShareBaseBean shareBean) {
        this.presenter = presenter;
        this.shareBean = shareBean;
    }
}
