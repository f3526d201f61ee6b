/*
 * Static helpers for the share flow: short toasts, a per-context string cache, starting the share
 * activity with a local broadcast receiver, and a single-channel share path. shareSingleChannel
 * collects the bean's non-empty per-channel medium maps and needs exactly one. It then calls
 * countAvailableMedia, which checks each map against the mediumType sets and sets flags and fields
 * on the bean. The first branch whose channel key and bean check both hold copies channel data
 * onto the bean and passes it to ShareUtils.shareInternal. The string cache is shared static
 * state: initCache must run before cacheValue stores anything, and clearCache resets it.
 */
package com.sankuai.android.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.SparseArray;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;
import androidx.annotation.StringRes;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alipay.sdk.m.b.b_2;
import com.meituan.android.common.horn2.storage.DeskDataUtils;
import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.constant.Constant;
import com.sankuai.android.share.interfaces.IShareBase;
import com.sankuai.android.share.interfaces.OnShareListener;
import com.sankuai.android.share.interfaces.ShareEventListener;
import com.sankuai.android.share.interfaces.presenter.ShareResultDispatcher;
import com.sankuai.android.share.keymodule.SharePanel.ShareBroadcastReceiver;
import com.sankuai.android.share.util.ShareUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public final class ShareHelper {
    /**
     * Allowed mediumType values for the QQ map, filled in the static block and checked before any
     * field of that map is tested.
     */
    public final static HashSet singleMediumTypes;
    /**
     * Allowed mediumType values for the QZONE map, which accepts only h5 and image.
     */
    public final static HashSet h5ImageMediumTypes;
    /**
     * Allowed mediumType values for the WEIXIN_FRIEDN map; this is the only set that also accepts
     * mmp.
     */
    public final static HashSet mmpMediumTypes;
    /**
     * Allowed mediumType values for the WEIXIN_CIRCLE map.
     */
    public final static HashSet textCardMediumTypes;
    /**
     * Stays null until initCache runs and is set back to null by clearCache; its keys are context
     * hash codes.
     */
    public static SparseArray<String> contextCache;
    public static ShareEventListener shareListener;

    /**
     * A single process-wide slot: each call replaces the previous listener, and null clears it.
     */
    public static void setShareListener(ShareEventListener listener) {
        shareListener = listener;
    }

    /** Shows a short toast of that string; nothing without a context. */
    public static void showToast(Context context, @StringRes int stringResId) {
        if (context != null) {
            showTextToast(context, context.getString(stringResId));
        }
    }

    /**
     * A null context or empty text shows nothing; the application context is used, so the toast
     * holds no reference to the caller's context.
     */
    public static void showTextToast(Context context, String text) {
        if (context != null && !TextUtils.isEmpty(text)) {
            Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Safe to call more than once, because an existing cache is kept with its entries.
     */
    public static void initCache() {
        if (contextCache == null) {
            contextCache = new SparseArray<>();
        }
    }

    @RestrictTo({RestrictTo.Scope.LIBRARY})
    public static void cacheStringRes(Context context, @StringRes int stringResId) {
        // The context must be non-null, since the string is resolved before cacheValue checks
        // anything.
        cacheValue(context, context.getString(stringResId));
    }

    @RestrictTo({RestrictTo.Scope.LIBRARY})
    public static void cacheValue(Context context, String value) {
        // The key is the context's hash code, so two contexts with equal hash codes share, and
        // overwrite, one entry.
        int key = context.hashCode();
        // Before initCache, or after clearCache, the value is silently dropped.
        if (contextCache != null) {
            contextCache.put(key, value);
        }
    }

    /**
     * Returns "" when the cache is not initialized, when there is no entry for this context, or
     * when the stored value is empty.
     */
    public static String getCachedValue(Context context) {
        if (contextCache == null) {
            return "";
        }
        String cachedValue = contextCache.get(context.hashCode(), "");
        if (TextUtils.isEmpty(cachedValue)) {
            return "";
        }
        return cachedValue;
    }

    public static void startShareActivityWithReceiver(Activity act, Intent intent, int requestCode) {
        // For a finishing activity nothing happens: no receiver is registered and no activity is
        // started.
        if (!act.isFinishing()) {
            // The activity's hash code, as a string, is both the "filter" extra and the broadcast
            // action, so the receiver only gets broadcasts sent with that key.
            String key = Integer.toString(act.hashCode());
            // Setting the package limits the intent to activities inside this app.
            intent.setPackage(act.getPackageName());
            intent.putExtra("filter", key);
            IntentFilter intentFilter = new IntentFilter(key);
            ShareBroadcastReceiver mReceiver = new ShareBroadcastReceiver(act);
            // The receiver is registered before the launch so that broadcasts sent while the
            // started activity is open can reach it.
            LocalBroadcastManager.getInstance(act).registerReceiver(mReceiver, intentFilter);
            try {
                // Exceptions from the launch are swallowed, so the caller gets no signal that the
                // activity did not start.
                act.startActivityForResult(intent, requestCode);
            } catch (Exception e) {
            }
        }
    }

    public static void clearCache() {
        if (contextCache == null) {
            return;
        }
        // Drops every cached entry; from now on cacheValue stores nothing until initCache is
        // called again.
        contextCache = null;
    }

    /**
     * Shares through the one channel whose medium map is non-empty, reporting the outcome through
     * shareListener. ShareUtils.shareInternal gets the bean after the channel's URL, copy or
     * password fields have been applied.
     */
    public static void shareSingleChannel(@NonNull Context context, @NonNull ShareBaseBean shareBaseInfo, OnShareListener shareListener) {
        Constant.ErrorCode errorCode = Constant.ErrorCode.Data;
        IShareBase.ShareType qq = IShareBase.ShareType.QQ;
        IShareBase.ShareType qzone = IShareBase.ShareType.QZONE;
        IShareBase.ShareType wxFriened = IShareBase.ShareType.WEIXIN_FRIEDN;
        IShareBase.ShareType wxCircle = IShareBase.ShareType.WEIXIN_CIRCLE;
        IShareBase.ShareType copy = IShareBase.ShareType.COPY;
        IShareBase.ShareType password = IShareBase.ShareType.PASSWORD;
        IShareBase.ShareType noChannel = IShareBase.ShareType.NOCHANNELAVAILABLE;

        // Each channel's map is added only when it has at least one entry. The getters' results
        // are used directly, so they are expected to be non-null here.
        Map<IShareBase.ShareType, Map<String, String>> channelMap = new HashMap<>();
        if (shareBaseInfo.getQqMediumMap().size() > 0) channelMap.put(qq, shareBaseInfo.getQqMediumMap());
        if (shareBaseInfo.getQqZoneMediumMap().size() > 0) channelMap.put(qzone, shareBaseInfo.getQqZoneMediumMap());
        if (shareBaseInfo.getWxMediumMap().size() > 0) channelMap.put(wxFriened, shareBaseInfo.getWxMediumMap());
        if (shareBaseInfo.getPyqMediumMap().size() > 0) channelMap.put(wxCircle, shareBaseInfo.getPyqMediumMap());
        if (shareBaseInfo.getCopyMediumMap().size() > 0) channelMap.put(copy, shareBaseInfo.getCopyMediumMap());
        if (shareBaseInfo.getPasswordMediumMap().size() > 0) channelMap.put(password, shareBaseInfo.getPasswordMediumMap());

        // Exactly one channel must be present: for example, non-empty QQ and COPY maps give a size
        // of 2, and zero maps give 0; both fail with NOCHANNELAVAILABLE and the Data error code.
        if (channelMap.size() != 1) {
            ShareResultDispatcher.handleShareFailed(noChannel, shareListener, errorCode);
            DeskDataUtils.logError("MTShareT9SingleChannelShare map size != 1");
        } else {
            // Runs before the branch tests so that the flags it sets on the bean are in place when
            // they are read; its count is not used.
            countAvailableMedia(shareBaseInfo);
            // The branches are tried in fixed order (QQ, QZONE, WEIXIN_FRIEDN, WEIXIN_CIRCLE,
            // COPY, PASSWORD). Only the QQ and QZONE branches also record the share type on the
            // bean.
            if(channelMap.containsKey(qq) && shareBaseInfo.isPosterShare()) {
                applyChannelUrl(shareBaseInfo, 512);
                shareBaseInfo.setShareType(qq);
                ShareUtils.shareInternal(context, qq, shareBaseInfo, shareListener);
            } else if (channelMap.containsKey(qzone) && shareBaseInfo.hasPosterConfig()) {
                applyChannelUrl(shareBaseInfo, 2);
                shareBaseInfo.setShareType(qzone);
                ShareUtils.shareInternal(context, qzone, shareBaseInfo, shareListener);
            } else if (channelMap.containsKey(wxFriened) && shareBaseInfo.hasShareTimeout()) {
                applyChannelUrl(shareBaseInfo, 128);
                ShareUtils.shareInternal(context, wxFriened, shareBaseInfo, shareListener);
            } else if (channelMap.containsKey(wxCircle) && shareBaseInfo.isPasswordShare()) {
                applyChannelUrl(shareBaseInfo, 256);
                ShareUtils.shareInternal(context, wxCircle, shareBaseInfo, shareListener);
            } else if (channelMap.containsKey(copy) && shareBaseInfo.isPosterMode()) {
                fillCopyContent(shareBaseInfo);
                ShareUtils.shareInternal(context, copy, shareBaseInfo, shareListener);
            } else if (channelMap.containsKey(password) && shareBaseInfo.isCustomShare()) {
                fillPasswordFields(shareBaseInfo);
                ShareUtils.shareInternal(context, password, shareBaseInfo, shareListener);
            } else {
                // Reached when the single channel's map is present but its bean check is false,
                // for example a QQ image map with an empty imageUrl.
                ShareResultDispatcher.handleShareFailed(noChannel, shareListener, errorCode);
            }
        }

    }

    /**
     * When this returns true, countAvailableMedia leaves blank copy fields empty instead of
     * filling them from the bean.
     */
    public static boolean isCopyOnly(@NonNull ShareBaseBean shareBaseInfo) {
        return shareBaseInfo.isSingleChannelOn();
    }

    /**
     * Checks each channel's medium map against the rules for its mediumType; a map that passes
     * adds one to the count and sets a matching marker on the bean. For example, a QQ map
     * {mediumType: "image", imageUrl: "x"} adds 1 and calls markPosterShare. The copy and password
     * maps also update the bean but never add to the count. Null maps are skipped.
     */
    public static int countAvailableMedia(@NonNull ShareBaseBean shareBaseInfo) {
        int availableCount = 0;
        // h5, image, text
        Map<String, String> mediumMap = shareBaseInfo.getQqMediumMap();
        // A missing mediumType gives contains(null), which is false for these sets, so the whole
        // map is skipped.
        if (mediumMap != null && singleMediumTypes.contains(mediumMap.get("mediumType"))) {
            boolean hasShare = false;
            String mediumType = mediumMap.get("mediumType");
            if (TextUtils.equals(mediumType, "h5")) {
                boolean hasTitle = !TextUtils.isEmpty(mediumMap.get("title"));
                boolean hasUrl = !TextUtils.isEmpty(mediumMap.get("url"));
                boolean hasIcon = !TextUtils.isEmpty(mediumMap.get("imageUrl"));
                // For QQ, h5 needs title, url and imageUrl, but not content.
                hasShare = hasTitle && hasUrl && hasIcon;
            } else if (TextUtils.equals(mediumType, "image")) {
                boolean hasImage = !TextUtils.isEmpty(mediumMap.get("imageUrl"));
                hasShare = hasImage;
            } else if (TextUtils.equals(mediumType, "text")) {
                boolean hasContent = !TextUtils.isEmpty(mediumMap.get("content"));
                hasShare = hasContent;
            }
            if (hasShare) {
                availableCount += 1;
                shareBaseInfo.markPosterShare();
            }
        }
        // h5, image
        Map<String, String> mediumMap2 = shareBaseInfo.getQqZoneMediumMap();
        // Only h5 or image pass for QZONE; text is rejected by the set check before any field is
        // read.
        if (mediumMap2 != null && h5ImageMediumTypes.contains(mediumMap2.get("mediumType"))) {
            boolean hasShare = false;
            String mediumType = mediumMap2.get("mediumType");
            if (TextUtils.equals(mediumType, "h5")) {
                boolean hasTitle = !TextUtils.isEmpty(mediumMap2.get("title"));
                boolean hasUrl = !TextUtils.isEmpty(mediumMap2.get("url"));
                boolean hasIcon = !TextUtils.isEmpty(mediumMap2.get("imageUrl"));
                hasShare = hasTitle && hasUrl && hasIcon;
            } else if (TextUtils.equals(mediumType, "image")) {
                boolean hasImage = !TextUtils.isEmpty(mediumMap2.get("imageUrl"));
                hasShare = hasImage;
            }
            if (hasShare) {
                availableCount += 1;
                shareBaseInfo.setPosterConfigFlag(true);
            }
        }
        // mmp, h5, image, text
        Map<String, String> mediumMap3 = shareBaseInfo.getWxMediumMap();
        if (mediumMap3 != null && mmpMediumTypes.contains(mediumMap3.get("mediumType"))) {
            boolean hasShare = false;
            String mediumType = mediumMap3.get("mediumType");
            // For mmp, the mini program id and path come from the bean itself; only imageUrl and
            // title come from the map.
            if (TextUtils.equals(mediumType, "mmp")) {
                boolean hasMpUserName = !TextUtils.isEmpty(shareBaseInfo.getMiniProgramId());
                boolean hasPath = !TextUtils.isEmpty(shareBaseInfo.getMiniProgramPath());
                boolean hasIcon = !TextUtils.isEmpty(mediumMap3.get("imageUrl"));
                boolean hasTitle = !TextUtils.isEmpty(mediumMap3.get("title"));
                hasShare = hasMpUserName && hasPath && hasIcon && hasTitle;
            } else if (TextUtils.equals(mediumType, "h5")) {
                boolean hasTitle = !TextUtils.isEmpty(mediumMap3.get("title"));
                boolean hasContent = !TextUtils.isEmpty(mediumMap3.get("content"));
                boolean hasUrl = !TextUtils.isEmpty(mediumMap3.get("url"));
                boolean hasIcon = !TextUtils.isEmpty(mediumMap3.get("imageUrl"));
                // The WEIXIN_FRIEDN h5 check is stricter than the others because it also requires
                // content.
                hasShare = hasTitle && hasContent && hasUrl && hasIcon;
            } else if (TextUtils.equals(mediumType, "image")) {
                boolean hasImage = !TextUtils.isEmpty(mediumMap3.get("imageUrl"));
                hasShare = hasImage;
            } else if (TextUtils.equals(mediumType, "text")) {
                boolean hasContent = !TextUtils.isEmpty(mediumMap3.get("content"));
                hasShare = hasContent;
            }
            if (hasShare) {
                availableCount += 1;
                shareBaseInfo.markShareTimeout();
            }
        }
        // h5, image, text
        Map<String, String> mediumMap4 = shareBaseInfo.getPyqMediumMap();
        // Same rules as the QQ map, recorded through markPasswordShare.
        if (mediumMap4 != null && textCardMediumTypes.contains(mediumMap4.get("mediumType"))) {
            boolean hasShare = false;
            String mediumType = mediumMap4.get("mediumType");
            if (TextUtils.equals(mediumType, "h5")) {
                boolean hasTitle = !TextUtils.isEmpty(mediumMap4.get("title"));
                boolean hasUrl = !TextUtils.isEmpty(mediumMap4.get("url"));
                boolean hasIcon = !TextUtils.isEmpty(mediumMap4.get("imageUrl"));
                hasShare = hasTitle && hasUrl && hasIcon;
            } else if (TextUtils.equals(mediumType, "image")) {
                boolean hasImage = !TextUtils.isEmpty(mediumMap4.get("imageUrl"));
                hasShare = hasImage;
            } else if (TextUtils.equals(mediumType, "text")) {
                boolean hasContent = !TextUtils.isEmpty(mediumMap4.get("content"));
                hasShare = hasContent;
            }
            if (hasShare) {
                availableCount += 1;
                shareBaseInfo.markPasswordShare();
            }
        }
        // title, content, url
        Map<String, String> mediumMap5 = shareBaseInfo.getCopyMediumMap();
        // The copy map counts as usable when any one of title, content or url is non-empty after
        // filling; it adds nothing to availableCount.
        if (mediumMap5 != null) {
            // Unless isCopyOnly is true, each blank field is filled from the bean, and this writes
            // into the bean's own copy map.
            if (!isCopyOnly(shareBaseInfo)) {
                if (TextUtils.isEmpty(mediumMap5.get("title"))) {
                    mediumMap5.put("title", shareBaseInfo.getTitle());
                }
                if (TextUtils.isEmpty(mediumMap5.get("content"))) {
                    mediumMap5.put("content", shareBaseInfo.getContent());
                }
                if (TextUtils.isEmpty(mediumMap5.get("url"))) {
                    // A blank url falls back to getShortOrTitle rather than to a URL field.
                    mediumMap5.put("url", shareBaseInfo.getShortOrTitle());
                }
            }
            if (!TextUtils.isEmpty(mediumMap5.get("title")) ||
                    !TextUtils.isEmpty(mediumMap5.get("content")) ||
                    !TextUtils.isEmpty(mediumMap5.get("url"))) {
                shareBaseInfo.markPosterMode();
            }
        }
        // password
        Map<String, String> mediumMap6 = shareBaseInfo.getPasswordMediumMap();
        if (mediumMap6 != null) {
            // The flag is written on every call where the map exists, so a blank passwordURL
            // clears an earlier true value.
            shareBaseInfo.setCustomPoster(!TextUtils.isEmpty(mediumMap6.get("passwordURL")));
        }

        // Counts only the QQ, QZONE, WEIXIN_FRIEDN and WEIXIN_CIRCLE maps, so the result ranges
        // from 0 to 4.
        return availableCount;
    }

    /**
     * Returns the bean's own map for COPY, WEIXIN_FRIEDN, WEIXIN_CIRCLE, QQ and QZONE; any other
     * type, such as PASSWORD, gets a new empty map.
     */
    public static Map<String, String> getChannelMap(ShareBaseBean bean, IShareBase.ShareType channelType) {
        Map<String, String> channelMap = new HashMap<>();
        if (channelType == IShareBase.ShareType.COPY) {
            channelMap = bean.getCopyMediumMap();
        } else if (channelType == IShareBase.ShareType.WEIXIN_FRIEDN) {
            channelMap =  bean.getWxMediumMap();
        } else if (channelType == IShareBase.ShareType.WEIXIN_CIRCLE) {
            channelMap = bean.getPyqMediumMap();
        } else if (channelType == IShareBase.ShareType.QQ) {
            channelMap = bean.getQqMediumMap();
        } else if (channelType == IShareBase.ShareType.QZONE) {
            channelMap = bean.getQqZoneMediumMap();
        }
        return channelMap;
    }

    //对复制外链只传入title content与url字段，并用mediumMap存储该渠道专属分享扩展信息
    public static void fillCopyContent(ShareBaseBean shareBaseBean) {
        Map<String, String> mediumMap = shareBaseBean.getCopyMediumMap();
        if (mediumMap == null) {
            return;
        }
        // The fields are overwritten even when a key is absent, so a missing title sets the bean's
        // title to null.
        shareBaseBean.setTitle(mediumMap.get("title"));
        shareBaseBean.setContent(mediumMap.get("content"));
        shareBaseBean.setUrl(mediumMap.get("url"));
    }

    //对口令分享传入title、imageUrl、passwordURL及口令模板等字段，取自该渠道专属的mediumMap
    public static void fillPasswordFields(ShareBaseBean shareBaseBean) {
        Map<String, String> mediumMap = shareBaseBean.getPasswordMediumMap();
        // A null or empty map leaves the bean unchanged; otherwise every field below is
        // overwritten, with null for absent keys.
        if (mediumMap == null || mediumMap.size() == 0) {
            return;
        }
        shareBaseBean.setTitle(mediumMap.get("title"));
        shareBaseBean.setMiniImageUrl(mediumMap.get("imageUrl"));
        shareBaseBean.setPasswordUrl(mediumMap.get("passwordURL"));
        shareBaseBean.setPwConfigBtn(mediumMap.get("pwConfigBtn"));
        shareBaseBean.setPwTemplateIndex(b_2.s(mediumMap.get("pwTemplateIndex"), 0));
        shareBaseBean.setPwTemplateKey(mediumMap.get("pwTemplateKey"));
        shareBaseBean.setPasswordJumpScheme(mediumMap.get("passwordJumpScheme"));
    }

    /**
     * Copies a channel's own url onto the bean, but only for single-channel beans. For example,
     * with code 128 and a WEIXIN_FRIEDN map {mediumType: "h5", url: "u"}, the bean's url becomes
     * "u".
     */
    public static void applyChannelUrl(ShareBaseBean shareBaseBean, int shareType) {
        if (shareBaseBean == null) {
            return;
        }
        if (shareBaseBean.isSingleChannelFlag()) {
            Map<String, String> channelMap = new HashMap<>();
            // Codes 128, 256, 512 and 2 select the WEIXIN_FRIEDN, WEIXIN_CIRCLE, QQ and QZONE
            // maps; any other code keeps the empty map, so nothing changes.
            if (shareType == 128) {
                channelMap = shareBaseBean.getWxMediumMap();
            } else if (shareType == 256) {
                channelMap = shareBaseBean.getPyqMediumMap();
            } else if (shareType == 512) {
                channelMap = shareBaseBean.getQqMediumMap();
            } else if (shareType == 2) {
                channelMap = shareBaseBean.getQqZoneMediumMap();
            }
            // Only h5 maps with a non-empty url replace the bean's url; image and text maps leave
            // it as it was.
            if (channelMap != null && !TextUtils.isEmpty(channelMap.get("url")) && TextUtils.equals(channelMap.get("mediumType"), "h5")) {
                shareBaseBean.setUrl(channelMap.get("url"));
            }
        }
    }

    static {
        // The QQ and WEIXIN_CIRCLE sets hold the same values, and only the WEIXIN_FRIEDN set adds
        // mmp.
        singleMediumTypes = new HashSet<String>(Arrays.asList("h5", "image", "text"));
        h5ImageMediumTypes = new HashSet<String>(Arrays.asList("h5", "image"));
        mmpMediumTypes = new HashSet<String>(Arrays.asList("mmp", "h5", "image", "text"));
        textCardMediumTypes = new HashSet<String>(Arrays.asList("h5", "image", "text"));
    }
}
