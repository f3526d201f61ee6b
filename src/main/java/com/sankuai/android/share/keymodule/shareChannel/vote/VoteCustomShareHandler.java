/*
 * Runs a custom share button: it picks the button's config, builds a jump URI from its jumpUrl,
 * extra params and cateId, and opens that URI inside this app. A config found in the channel-info
 * map under the poster URL wins over the bean's default config. If jumpUrl carries a targetPath
 * query parameter, the params are added to that nested path and the outer URI is rebuilt around
 * it; otherwise they are added to jumpUrl itself. Every outcome goes to both ShareResultDispatcher
 * and ShareChannelHelper, and failures also show a snackbar.
 */
package com.sankuai.android.share.keymodule.shareChannel.vote;

import com.sankuai.android.share.keymodule.ShareLauncher;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;


import com.meituan.android.common.horn2.storage.DeskDataUtils;
import com.meituan.android.loader.impl.utils.AppUtils;
import com.meituan.retail.v.android.R;
import com.sankuai.android.share.bean.PTCustomConfig;
import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.constant.Constant;
import com.sankuai.android.share.interfaces.IShareBase;
import com.sankuai.android.share.interfaces.OnShareListener;
import com.sankuai.android.share.interfaces.presenter.ShareResultDispatcher;
import com.sankuai.android.share.util.CustomConfigResolver;
import com.sankuai.android.share.util.ShareChannelHelper;
import com.sankuai.meituan.android.ui.widget.SnackbarBuilder;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 自定义按钮分享：按配置的 jumpUrl 拼接参数后跳转。
 */
public final class VoteCustomShareHandler implements ShareLauncher {
    // 已有查询参数时用 & 连接，否则用 ?
    public final String getQuerySeparator(StringBuilder targetPath) {
        // The whole builder is checked, so the first added pair gets "?" and later ones get "&":
        // "/p" becomes "/p?a=1", then "/p?a=1&buId=7".
        return targetPath.indexOf("?") != -1 ? "&"
                : "?";
    }

    @Override
    public final void launch(Context context, IShareBase.ShareType shareType, ShareBaseBean shareBaseBean,
                                        OnShareListener onShareListener) {
        // The poster URL also serves as the key that picks a channel's config, and the same key is
        // used to look up the channel name for error codes.
        CustomConfigResolver customConfigResolver = shareBaseBean.getChannelInfo();
        String pic = shareBaseBean.getPosterUrl();
        Map<String, CustomConfigResolver> channelInfoMap = shareBaseBean.getChannelInfoMap();
        if (channelInfoMap != null && !channelInfoMap.isEmpty() && !TextUtils.isEmpty(pic) && channelInfoMap.containsKey(pic)) {
            customConfigResolver = channelInfoMap.get(pic);
        }
        // A missing resolver or matchedConfig takes the failure path, which casts context to
        // Activity for the snackbar.
        if (customConfigResolver == null || customConfigResolver.matchedConfig == null) {
            showShareFailure(context, shareType, shareBaseBean, onShareListener);
            DeskDataUtils.logShareTag("Custom share failed,  ConfigManager == null ");
            return;
        }
        String jumpUrl = customConfigResolver.matchedConfig.jumpUrl;
        // An empty jumpUrl still counts as success. The listener is told CUSTOM, while
        // ShareChannelHelper gets the caller's shareType.
        if (TextUtils.isEmpty(jumpUrl)) {
            ShareResultDispatcher.handleShareSuccess(IShareBase.ShareType.CUSTOM, onShareListener);
            ShareChannelHelper.notifyShareSuccess(
                    context, shareType, shareBaseBean);
            DeskDataUtils.logShareTag("业务配置的自定义按钮的 jumpUrl 为空，平台sdk直接关闭分享面板，不做后续跳转逻辑。业务根据自定义按钮的点击回调事件，自行处理后续的交互逻辑");
            return;
        }
        Map<String, String> params = customConfigResolver.params;
        PTCustomConfig matchConfig = customConfigResolver.matchedConfig;
        String cateId = matchConfig.cateId;
        String channel = matchConfig.channel;
        Uri uri = Uri.parse(jumpUrl);
        if (uri != null) {
            String jumpUrlTargetPath = uri.getQueryParameter("targetPath");
            if (!TextUtils.isEmpty(jumpUrlTargetPath)) {
                try {
                    // The targetPath value from getQueryParameter is passed through URLDecoder
                    // before params are added to it.
                    jumpUrlTargetPath = URLDecoder.decode(jumpUrlTargetPath, "UTF-8");
                    StringBuilder targetPath = new StringBuilder();
                    targetPath.append(jumpUrlTargetPath);
                    // Pairs follow the map's iteration order and are appended as raw text without
                    // encoding. For example, targetPath "/p", params {a=1} and cateId "7" give
                    // "/p?a=1&buId=7".
                    if (params != null) {
                        for (String s : params.keySet()) {
                            targetPath.append(getQuerySeparator(targetPath));
                            targetPath.append(s);
                            targetPath.append("=");
                            targetPath.append(
                                    params.get(s));
                        }
                    }
                    // buId is always added last, and a null cateId is written as the text "null".
                    targetPath.append(getQuerySeparator(targetPath));
                    targetPath.append("buId=");
                    targetPath.append(cateId);
                    Set<String> uriParamNames = uri.getQueryParameterNames();
                    HashMap<String, String> uriParamMap = new HashMap<>();
                    // Every outer parameter is copied, with targetPath replaced by the rebuilt
                    // path. getQueryParameter keeps only the first value of a repeated key, and
                    // the HashMap does not keep the original order.
                    for (String s : uriParamNames) {
                        uriParamMap.put(s,
                                TextUtils.equals(s, "targetPath") ?
                                        targetPath.toString() : uri.getQueryParameter(s));
                    }
                    Uri.Builder builder = uri.buildUpon();
                    // appendQueryParameter encodes each value, so the rebuilt targetPath, with its
                    // own ? and &, stays a single outer parameter.
                    builder.clearQuery();
                    for (String s : uriParamMap.keySet()) {
                        builder.appendQueryParameter(s, uriParamMap.get(s));
                    }
                    uri = builder.build();
                    launchJumpUri(
                            context, shareType, shareBaseBean, onShareListener, uri);
                } catch (UnsupportedEncodingException e) {
                    // The log message starts with the configured channel so the failing button can
                    // be identified.
                    String exceptionMsg = channel + " share failed, jumpUrl encode fail: " + "+ " + e.getMessage();
                    showShareFailure(context, shareType, shareBaseBean, onShareListener);
                    DeskDataUtils.logShareTag(exceptionMsg);
                }
            } else {
                StringBuilder targetPath = new StringBuilder(jumpUrl);
                if (params != null) {
                    for (String s : params.keySet()) {
                        targetPath.append(getQuerySeparator(targetPath));
                        targetPath.append(s);
                        targetPath.append("=");
                        targetPath.append(params.get(s));
                    }
                }

                targetPath.append(getQuerySeparator(targetPath));
                targetPath.append("buId=");
                targetPath.append(cateId);
                uri = Uri.parse(targetPath.toString());
                launchJumpUri(
                        context, shareType, shareBaseBean, onShareListener, uri);
            }
        }
    }

    /**
     * 分享失败的处理：弹提示、回调分享失败并上报
     */
    public final void showShareFailure(Context context, IShareBase.ShareType shareType,
                                  ShareBaseBean shareBaseBean,
                                  OnShareListener onShareListener) {
        // A context that is not an Activity makes this cast throw before any failure callback
        // runs.
        new SnackbarBuilder((Activity) context,
                context.getString(R.string.vote_share_fail),
                -1).show();
        // The failure code is computed twice, once for each receiver; both calls use the same
        // bean, so they get the same code.
        ShareResultDispatcher.handleShareFailed(shareType,
                onShareListener, resolveFailureCode(shareBaseBean));
        ShareChannelHelper.notifyShareFailed(
                context, shareType, shareBaseBean, resolveFailureCode(shareBaseBean));
    }

    /**
     * 依据ShareBaseBean中的ChannelName（无论新老接口）返回对应的分享失败错误码
     */
    public static Constant.ErrorCode resolveFailureCode(ShareBaseBean shareBaseBean) {
        // With a poster URL, the channel name is looked up by that key; without one, the old-style
        // name is used. Only the exact name "vote" maps to VoteShareFailed.
        String posterUrl = shareBaseBean.getPosterUrl();
        String channelName = !TextUtils.isEmpty(posterUrl)
                ? shareBaseBean.getChannelNameByKey(posterUrl) : shareBaseBean.getChannelNameOld();

        boolean isVoteShare = TextUtils.equals(channelName, "vote");
        return isVoteShare ? Constant.ErrorCode.VoteShareFailed : Constant.ErrorCode.DefaultCustomShareFailed;
    }

    public final void launchJumpUri(Context context,
                               IShareBase.ShareType shareType,
                               ShareBaseBean shareBaseBean,
                               OnShareListener onShareListener,
                               Uri uri) {
        Intent intent = AppUtils.buildViewIntent(uri);
        // Limiting the intent to this app's package means it can only open this app's own
        // activities; if none matches, startActivity throws ActivityNotFoundException.
        intent.setPackage(context.getPackageName());
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            showShareFailure(context, shareType, shareBaseBean, onShareListener);
            DeskDataUtils.logShareTag("share failed, no activity for uri = " + uri);
            return;
        }
        // Success is reported only once startActivity has returned without throwing.
        ShareResultDispatcher.handleShareSuccess(IShareBase.ShareType.CUSTOM, onShareListener);
        ShareChannelHelper.notifyShareSuccess(
                context, shareType, shareBaseBean);
        DeskDataUtils.logShareTag("share success, uri = " + uri);
    }
}
