/*
 * Static helpers around the share panel and the act of sharing. Panel channel lists are built as
 * ShareItem objects, either a fixed default set or a subset picked by a JSON array of channel
 * keys, with icons looked up by index through getChannelIcon; prepareChannels and applyBubble turn
 * a bean's custom channel config into channel info and bubble text. Per-session extra JSON strings
 * are stored in sessionExtras by updateSessionExt and later read to override share parameters and
 * poster images. Sharing goes through share, which wraps the listener, then shareInternal, which
 * fills report info and hands off to ShareReporter.
 */
package com.sankuai.android.share.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.URLUtil;

import androidx.annotation.NonNull;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.meituan.android.common.horn2.DispatchRunnable;
import com.meituan.android.common.horn2.storage.DeskDataUtils;
import com.meituan.metrics.traffic.hurl.ConnectionWrapper;
import com.meituan.retail.v.android.R;
import com.sankuai.android.jarvis.Jarvis;
import com.sankuai.android.share.ShareHelper;
import com.sankuai.android.share.ShareUrlCallback;
import com.sankuai.android.share.bean.DynamicBean;
import com.sankuai.android.share.bean.PTCustomConfig;
import com.sankuai.android.share.bean.PosterConfig;
import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.bean.ShareItem;
import com.sankuai.android.share.common.ShareDialogFragment;
import com.sankuai.android.share.common.util.ShareCommonUtils;
import com.sankuai.android.share.interfaces.IShareBase;
import com.sankuai.android.share.interfaces.OnShareListener;
import com.sankuai.android.share.interfaces.presenter.ShareResultDispatcher;
import com.sankuai.android.share.keymodule.shareChannel.password.PasswordShareCallback;
import com.sankuai.android.share.keymodule.shareChannel.service.ShareReporter;
import com.sankuai.android.share.keymodule.shortURL.request.ShareShortUrlClient;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Callback;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.skyeye.library.core.SkyeyeMonitorFacade;
import com.sankuai.meituan.skyeye.library.core.SkyeyeMonitorImpl;
import com.sankuai.titans.protocol.utils.PublishCenter;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public final class ShareUtils {

    /**
     * 上报H5微信拦截
     */
    public static void reportRedirect(WXMediaMessage.IMediaObject mediaObject, Context context, ShareBaseBean shareBean) {
        //只有微信且开关打开，才上报
        if (!(mediaObject instanceof WXWebpageObject) || !ShareCommonUtils.isRedirectReportEnabled()) {
            return;
        }
        // A null bean is treated like an empty URL, so nothing is sent.
        String url = shareBean != null ? shareBean.getUrl() : "";
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // Network I/O runs on the calling thread, and any exception, including a connection that
        // is not an HttpURLConnection, is swallowed without a report.
        try {
            URL reUrl = new URL("https://mp.weixinbridge.com/mp/wapredirect?url=" + Uri.encode(url));
            HttpURLConnection connection = ((HttpURLConnection) ConnectionWrapper.wrap(reUrl.openConnection()));
            // Redirects are not followed, so a 302 from the check service stays visible in the
            // response code instead of being replaced by the target's response.
            connection.setInstanceFollowRedirects(false);
            connection.setRequestMethod("GET");
            connection.connect();
            //如果发生了重定向，一般是302
            if (connection.getResponseCode() == 302) {
                //如果跳转的url和正式url不一致，则上报
                if (!TextUtils.equals(connection.getHeaderField("location"), url)) {
                    // A missing location header compares unequal to the non-empty URL, so that
                    // case is reported too.
                    Map<String, String> map = new HashMap<>();
                    Uri uri = Uri.parse(url);
                    String address = uri != null ? uri.getHost() + uri.getPath() : "";
                    map.put("url", url);
                    map.put("address", address);
                    map.put("bu_name", ShareBeanUtil.getBuName(context, shareBean));
                    map.put("cid", ShareBeanUtil.getCid(shareBean));
                    ((SkyeyeMonitorImpl) SkyeyeMonitorFacade.getMonitor()).report("biz_share", map);
                }
            }
        } catch (Exception e) {
            //do nothing
        }
    }

    /**
     * 上报分享面板点击
     * @param panelType 面板类型
     * @param buttonName 按钮名称
     */
    public static void reportPanelClick(String panelType, String buttonName) {
        // Publishes the panel type and button name as a JSON payload under the share-click
        // notification name; a JSONException or a publish failure is swallowed.
        try {
            JSONObject payload = new JSONObject();
            payload.put("panelType", panelType);
            payload.put("buttonName", buttonName);
            PublishCenter.getInstance().publish("com.meituan.notification.share.click", payload);
        } catch (Exception e) {
            // do nothing
        }
    }

    public static void checkWechatAsync(Context context, WXMediaMessage.IMediaObject mediaObject, ShareBaseBean shareBean) {
        // Starts a new named thread running a DispatchRunnable built from the same media object,
        // context and bean plus the constant 2, so the caller returns without waiting for it.
        Jarvis.newThread("share-check-wechat-thread", new DispatchRunnable(mediaObject, context, shareBean, 2)).start();
    }

    /**
     * 获取面板类型名称
     * @param type 业务类型
     * @return 面板类型名称
     */
    public static String getPanelTypeName(String type) {
        // Maps the four known type keys to their panel display labels; any other value, including
        // null, gives an empty string.
        if (TextUtils.equals(type, "mmp")) {
            return "小程序";
        } else if (TextUtils.equals(type, "h5")) {
            return "H5";
        } else if (TextUtils.equals(type, "image")) {
            return "图片";
        } else if (TextUtils.equals(type, "text")) {
            return "文本";
        }
        return "";
    }

    private static final String KEY_SC_PID = "scPid";
    /**
     * Session id to extra JSON string, written by updateSessionExt and read by hasSessionExtra,
     * fillCustomMedium and applyPosterConfig. ConcurrentHashMap rejects null keys, which is why
     * those readers check the key for emptiness before containsKey.
     */
    public static ConcurrentHashMap sessionExtras = new ConcurrentHashMap();
    /**
     * Rebuilds the query without type, code and lch, the complement of what appendScPid keeps.
     * Names come from a set, so a repeated parameter appears once with its first value, and values
     * are appended as getQueryParameter decodes them; e.g. ?type=1&a=2&b=3 gives a=2&b=3, and a
     * URI whose only parameters are skipped gives an empty string.
     */
    public static String buildQueryString(Uri uri) {
        if (uri == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();

        for (String key : uri.getQueryParameterNames()) {
            // 跳过 type、code、lch 参数
            if ("type".equals(key)
                    || "code".equals(key)
                    || "lch".equals(key)) {
                continue;
            }

            String value = uri.getQueryParameter(key);

            if (builder.length() > 0) {
                builder.append("&");
            }

            builder.append(key).append("=").append(value);
        }

        return builder.toString();
    }
    
    /**
     * Index 0 to 12 selects an entry of the static string array; negative values and values of 13
     * or more return an empty string without touching the array.
     */
    public static String getChannelIcon(int channel) {
        if (channel >= 0) {
            String[] icons = com.alipay.sdk.m.y.a_2.b;
            if (channel < 13) {
                return icons[channel];
            }
        }
        return "";
    }

    /**
     * 应用气泡到 ShareBaseBean
     */
    public static void applyBubble(PTCustomConfig customConfig, @NonNull ShareBaseBean shareBean) {
        if (customConfig != null && customConfig.isValid() && customConfig.isBubbleValid()) {
            HashMap<String, String> bubbleMap = shareBean.getBubbleMap();
            if (bubbleMap != null) {
                bubbleMap.put(customConfig.channel, customConfig.bubble);
            } else {
                HashMap<String, String> bubbles = new HashMap<>();
                bubbles.put(customConfig.channel, customConfig.bubble);
                shareBean.setBubbleMap(bubbles);
            }
        }
    }

    /**
     * 处理渠道数据逻辑（单渠道和多渠道）
     */
    public static void prepareChannels(ShareBaseBean shareBean) {
        if (shareBean == null) {
            return;
        }
        // isWhiteList is true only when the cid white list is non-empty and contains the bean's
        // cid; the same value goes to every resolver below.
        boolean isWhiteList = false;
        List<String> cidsWhite = ShareCommonUtils.getCidWhiteList();
        if (!cidsWhite.isEmpty()) {
            isWhiteList = cidsWhite.contains(shareBean.getCid());
        }
        String customChannelsMapKey = shareBean.getCustomConfig() != null ? shareBean.getCustomConfig().getId() : "";
        // 检查是否包含逗号
        List<String> channelIds = new ArrayList<>();
        // Only an id containing a comma is split. String.split drops trailing empty parts, so
        // "a,b" yields two ids and the multi-channel branch, while "a," yields just ["a"] and
        // falls into the single-channel branch with the whole id "a,".
        if (!TextUtils.isEmpty(customChannelsMapKey) && customChannelsMapKey.contains(",")) {
            String[] parts = customChannelsMapKey.split(",");
            channelIds = new ArrayList<>(Arrays.asList(parts));
        }
        ArrayList<String> channels = new ArrayList<>();
        if (channelIds.size() > 1) {
            // 多渠道：循环每个渠道
            HashMap<String, CustomConfigResolver> channelInfoMap = new HashMap<>();
            for (int i = 0; i < channelIds.size(); i++) {
                // Each id gets its own resolver, and its bubble is applied even when found is
                // false, but only found ids enter channelList (in id order) and channelInfoMap
                // (keyed by the same ids).
                CustomConfigResolver customConfigResolver = new CustomConfigResolver(shareBean.getCustomConfig(), shareBean.getCid(), isWhiteList, channelIds.get(i));
                // 应用分渠道气泡
                applyBubble(customConfigResolver.matchedConfig, shareBean);
                if (customConfigResolver.found) {
                    channels.add(channelIds.get(i));
                    channelInfoMap.put(channelIds.get(i), customConfigResolver);
                }
            }
            shareBean.setChannelList(channels);
            shareBean.setChannelInfoMap(channelInfoMap);
        } else {
            // 单渠道
            CustomConfigResolver customConfigResolver = new CustomConfigResolver(shareBean.getCustomConfig(), shareBean.getCid(), isWhiteList, shareBean.getCustomConfig() != null ? shareBean.getCustomConfig().getId() : "");
            // 应用分渠道气泡
            applyBubble(customConfigResolver.matchedConfig, shareBean);
            shareBean.setChannelInfo(customConfigResolver);
        }
    }

    /**
     * 添加默认渠道
     */
    public static void addDefaultChannels(Context context, List<ShareItem> shareItemList, boolean isWXWhiteList, ShareBaseBean shareBean) {
        // Items are appended to the caller's list, which must be non-null; nothing is added
        // without a context.
        if(context == null) {
            return;
        }
        // The three WeChat items come first in every call that has a context; the item types used
        // here (128, 256, 512, 2) are the values checkInstalled switches on.
        ShareItem shareItem = new ShareItem(128, context.getString(R.string.share_channel_weixin_friend), "wx");
        shareItem.withLinkUrl(getChannelIcon(0));
        shareItemList.add(shareItem);
        ShareItem miniProgramItem = new ShareItem(131072, context.getString(R.string.share_channel_weixin_mini_program), "wxminiprogram");
        miniProgramItem.withLinkUrl(getChannelIcon(2));
        shareItemList.add(miniProgramItem);
        ShareItem friendItem = new ShareItem(256, context.getString(R.string.share_channel_weixin_circle), "pyq");
        friendItem.withLinkUrl(getChannelIcon(1));
        shareItemList.add(friendItem);
        // With the WeChat white-list flag set only those three items are added and shareBean is
        // never read, so it may be null in that case; otherwise it must be non-null.
        if (!isWXWhiteList) {
            // QQ
            ShareItem qqItem = new ShareItem(512, context.getString(R.string.share_channel_qq), "qq");
            qqItem.withLinkUrl(getChannelIcon(3));
            shareItemList.add(qqItem);
            // qq_zone
            ShareItem qqZOneItem = new ShareItem(2, context.getString(R.string.share_channel_qzone), "qqzone");
            qqZOneItem.withLinkUrl(getChannelIcon(4));
            shareItemList.add(qqZOneItem);
            // 小米车机
            ShareItem xiaomiItem = new ShareItem(32768, context.getString(R.string.share_channel_micar), "xiaomicar");
            xiaomiItem.withLinkUrl(getChannelIcon(9));
            shareItemList.add(xiaomiItem);
            // A bean without a channel list, such as one that went through the single-channel path
            // of prepareChannels, gets one sub-platform item from its top-level channel fields; a
            // list gives one item per key, in list order, with the key stored as subtitle.
            if (shareBean.getChannelList() == null || shareBean.getChannelList().isEmpty()) {
                // 子平台渠道
                String subId = ShareChannelHelper.getChannelId(shareBean, 262144);
                String subPlatformIcon = shareBean.getChannelIconUrl();
                String subTitle = shareBean.getChannelTitle();
                ShareItem subPlatFormItem = new ShareItem(subId, subPlatformIcon, subTitle);
                shareItemList.add(subPlatFormItem);
            } else {
                // 子平台渠道
                List<String> subIdList = shareBean.getChannelList();
                for (int j = 0; j < subIdList.size(); j++) {
                    String subId = shareBean.getChannelNameByKey(subIdList.get(j));
                    String subPlatformIcon = shareBean.getChannelIconUrlByKey(subIdList.get(j));
                    String subTitle = shareBean.getChannelTitleByKey(subIdList.get(j));
                    ShareItem subPlatFormItem = new ShareItem(subId, subPlatformIcon, subTitle);
                    subPlatFormItem.withSubtitle(subIdList.get(j));
                    shareItemList.add(subPlatFormItem);
                }
            }
            // 生成海报
            ShareItem posterItem = new ShareItem(8192, context.getString(R.string.share_channel_generate_poster), "poster");
            posterItem.withLinkUrl(getChannelIcon(5));
            shareItemList.add(posterItem);
            //复制口令
            ShareItem passwordItem = new ShareItem(4096, context.getString(R.string.share_channel_copy_password), "password");
            passwordItem.withLinkUrl(getChannelIcon(11));
            shareItemList.add(passwordItem);
            //复制链接
            ShareItem copyItem = new ShareItem(2048, context.getString(R.string.share_channel_copy_url), "copy");
            copyItem.withLinkUrl(getChannelIcon(7));
            shareItemList.add(copyItem);
            // 投诉
            ShareItem tousuAomeiItem = new ShareItem(16384, context.getString(R.string.share_channel_feedback), "cem");
            tousuAomeiItem.withLinkUrl(getChannelIcon(8));
            shareItemList.add(tousuAomeiItem);
            // 举报
            ShareItem moreItem = new ShareItem(65536, context.getString(R.string.share_channel_report), "report");
            moreItem.withLinkUrl(getChannelIcon(12));
            shareItemList.add(moreItem);
            // 更多
            ShareItem shareMoreItem = new ShareItem(1024, context.getString(R.string.share_channel_more), "more");
            shareMoreItem.withLinkUrl(getChannelIcon(10));
            shareItemList.add(shareMoreItem);
        }
    }

    /**
     * 通过cids过滤渠道，获得分享渠道列表
     */
    @NonNull
    public static List<ShareItem> filterChannels(Context context, String cids) {
        // Returns a CopyOnWriteArrayList that is empty when there is no context, when cids parses
        // to null, or when it holds none of the known keys.
        CopyOnWriteArrayList<ShareItem> shareItemList = new CopyOnWriteArrayList<>();
        if(context == null) {
            return shareItemList;
        }
        // 解析 cids 字符串为列表便于查找
        JsonArray cidsArray = ShareCommonUtils.parseJsonArray(cids);
        ArrayList<String> cidSet = new ArrayList<>();
        if(cidsArray != null) {
            for (JsonElement element : cidsArray) {
                cidSet.add(element.getAsString());
            }
        }
        // 微信好友
        if (cidSet.contains("wx")) {
            ShareItem weixinItem = new ShareItem(128,
                    context.getString(R.string.share_channel_weixin_friend),
                    "wx");
            weixinItem.withLinkUrl(getChannelIcon(0));
            shareItemList.add(weixinItem);
        }
        // 微信小程序
        if (cidSet.contains("wxminiprogram")) {
            ShareItem miniProgramItem = new ShareItem(131072,
                    context.getString(R.string.share_channel_weixin_mini_program),
                    "wxminiprogram");
            miniProgramItem.withLinkUrl(getChannelIcon(2));
            shareItemList.add(miniProgramItem);
        }
        // 朋友圈
        if (cidSet.contains("pyq")) {
            ShareItem friendItem = new ShareItem(256,
                    context.getString(R.string.share_channel_weixin_circle),
                    "pyq");
            friendItem.withLinkUrl(getChannelIcon(1));
            shareItemList.add(friendItem);
        }
        // QQ
        if (cidSet.contains("qq")) {
            ShareItem qqItem = new ShareItem(512,
                    context.getString(R.string.share_channel_qq),
                    "qq");
            qqItem.withLinkUrl(getChannelIcon(3));
            shareItemList.add(qqItem);
        }
        // QQ空间
        if (cidSet.contains("qqzone")) {
            ShareItem qqZOneItem = new ShareItem(2,
                    context.getString(R.string.share_channel_qzone),
                    "qqzone");
            qqZOneItem.withLinkUrl(getChannelIcon(4));
            shareItemList.add(qqZOneItem);
        }
        // 小米车机
        if (cidSet.contains("xiaomicar")) {
            ShareItem xiaomiItem = new ShareItem(32768,
                    context.getString(R.string.share_channel_micar),
                    "xiaomicar");
            xiaomiItem.withLinkUrl(getChannelIcon(9));
            shareItemList.add(xiaomiItem);
        }
        // 复制链接
        if (cidSet.contains("copy")) {
            ShareItem copyItem = new ShareItem(2048,
                    context.getString(R.string.share_channel_copy_url),
                    "copy");
            copyItem.withLinkUrl(getChannelIcon(7));
            shareItemList.add(copyItem);
        }
        //复制口令
        if (cidSet.contains("password")) {
            ShareItem passwordItem = new ShareItem(4096,
                    context.getString(R.string.share_channel_copy_password),
                    "password");
            passwordItem.withLinkUrl(getChannelIcon(11));
            shareItemList.add(passwordItem);
        }
        // 投诉
        if (cidSet.contains("feedback")) {
            ShareItem tousuAomeiItem = new ShareItem(16384,
                    context.getString(R.string.share_channel_feedback),
                    "cem");
            tousuAomeiItem.withLinkUrl(getChannelIcon(8));
            shareItemList.add(tousuAomeiItem);
        }
        // 更多
        if (cidSet.contains("more")) {
            ShareItem moreItem = new ShareItem(1024,
                    context.getString(R.string.share_channel_more),
                    "more");
            moreItem.withLinkUrl(getChannelIcon(10));
            shareItemList.add(moreItem);
        }
        //更多-举报
        if (cidSet.contains("report")) {
            ShareItem reportItem = new ShareItem(65536,
                    context.getString(R.string.share_channel_report),
                    "report");
            reportItem.withLinkUrl(getChannelIcon(12));
            shareItemList.add(reportItem);
        }
        return shareItemList;
    }

    /**
     * 检查对应渠道APP是否安装
     */
    public static boolean checkInstalled(Activity activity, ShareItem share, int shareType) {
        // Returns true when activity or share is null, or after showing a toast when the app the
        // channel needs is missing; false means the check passed or the type needs no app.
        if (activity == null || share == null) {
            return true;
        }
        
        // 128 and 256 need WeChat, 512 and 2 need QQ; any other type, such as 2048 for copy link,
        // returns false without a check.
        switch (shareType) {
            case 128:
            case 256:
                if (!AppInstallChecker.isWeChatInstalled(activity)) {
                    ShareDialogFragment.showShareToast(activity, "未安装微信客户端");
                    return true;
                }
                break;
            case 512:
            case 2:
                if (!AppInstallChecker.isQqInstalled(activity)) {
                    ShareDialogFragment.showShareToast(activity, "未安装QQ客户端");
                    return true;
                }
        }
        return false;
    }

    public static boolean isValidImage(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }

        File file = new File(filePath);
        // Missing paths and directories are rejected before any decoding.
        if (!file.exists() || file.isDirectory()) {
            return false;
        }
        // 使用 BitmapFactory 检测文件是否为有效的位图
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the header is read, so no pixel memory is allocated; a file that is not a decodable
        // bitmap leaves width or height non-positive and returns false.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        return options.outWidth > 0 && options.outHeight > 0;
    }

    /**
     * True only for a non-empty id whose stored extra is a non-empty string; the emptiness check
     * also keeps a null id away from ConcurrentHashMap.containsKey.
     */
    public static boolean hasSessionExtra(String sessionId) {
        if (!TextUtils.isEmpty(sessionId) && sessionExtras.containsKey(sessionId)) {
            return !TextUtils.isEmpty((String) sessionExtras.get(sessionId));
        } else {
            return false;
        }
    }

    /**
     * Keeps only type, code and lch from the original query and appends scPid; e.g. ?type=1&a=2
     * with scPid s becomes ?type=1&scPid=s with scheme and path unchanged. The dropped parameters
     * are the ones buildQueryString returns, and a null uri gives an empty string.
     */
    public static String appendScPid(Uri uri, String scPid) {
        if (uri == null) {
            return "";
        }
        Uri.Builder builder = uri.buildUpon();
        builder.clearQuery();

        for (String key : uri.getQueryParameterNames()) {
            if ("type".equals(key) || "code".equals(key) || "lch".equals(key)) {
                builder.appendQueryParameter(key, uri.getQueryParameter(key));
            }
        }
        builder.appendQueryParameter(KEY_SC_PID, scPid);
        return builder.build().toString();
    }

    /**
     * 请求标记参数数据，结果不做处理
     */
    public static void requestShortUrl(Context context, String key, String paramsString) {
        // Nothing is sent when the short-URL switch reports disabled or either argument is empty.
        if (ShareCommonUtils.isShortUrlRequestDisabled() || TextUtils.isEmpty(key) || TextUtils.isEmpty(paramsString)) {
            return;
        }

        // The call is enqueued and both callbacks are empty, so neither the response nor a failure
        // reaches the caller.
        ShareShortUrlClient.getInstance(context).fetchMarkParamData(key, paramsString)
                .enqueue(new Callback<DynamicBean>() {
                    @Override
                    public void onResponse(Call<DynamicBean> call, Response<DynamicBean> response) {
                    }

                    @Override
                    public void onFailure(Call<DynamicBean> call, Throwable t) {
                    }
                });
    }


    /**
     * Type of the single listener slot; updateSessionExt casts the stored listener to
     * ShareUrlCallback before notifying it.
     */
    public static interface ShareListener {
    }

    public static ShareListener listener;

    /**
     * Initializes the ShareHelper cache before each share and wraps the caller's listener in a
     * PasswordShareCallback bound to the activity, so results reach the caller through that
     * wrapper.
     */
    public static void share(Activity activity, IShareBase.ShareType shareType, ShareBaseBean shareBean, OnShareListener listener) {
        ShareHelper.initCache();
        shareInternal(activity, shareType, shareBean, new PasswordShareCallback(activity, listener));
    }

    public static void shareInternal(final Context context, final IShareBase.ShareType shareType, final ShareBaseBean shareBean, OnShareListener listener) {
        // SINA_WEIBO is answered at once with a failure, with no report info filled and no share
        // attempt.
        if (shareType == IShareBase.ShareType.SINA_WEIBO) {
            ShareResultDispatcher.handleShareFailed(shareType, listener, null);
            return;
        }
        // Report info is filled before ShareReporter runs, using the ShareType looked up again
        // from its own value.
        ShareBeanUtil.initReportInfo(context, IShareBase.ShareType.fromValue(shareType.getValue()), shareBean);
        // 执行分享
        ShareReporter.prepareAndShare(context, shareType, shareBean, listener);
    }
    /*
      添加接口配置的channel额外参数
     */
    public static void fillCustomMedium(String key, Map<String, String> paramsMap, IShareBase.ShareType shareType) {
        // Nothing changes for an empty key, a key without a stored extra, or a null map.
        if (TextUtils.isEmpty(key) || !sessionExtras.containsKey(key) || paramsMap == null) {
            return;
        }
        String customMediumMap = "";
        String channelName = "";
        customMediumMap = (String) sessionExtras.get(key);
        // Each of the four supported share types reads its own sub-object of the stored JSON;
        // other types keep an empty channel name.
        if (shareType == IShareBase.ShareType.WEIXIN_FRIEDN) {
            channelName = "customWXMediumMap";
        } else if (shareType == IShareBase.ShareType.WEIXIN_CIRCLE) {
            channelName = "customPYQMediumMap";
        } else if (shareType == IShareBase.ShareType.QQ) {
            channelName = "customQQMediumMap";
        } else if (shareType == IShareBase.ShareType.QZONE) {
            channelName = "customQQZoneMediumMap";
        }
        if (!TextUtils.isEmpty(customMediumMap)) {
            try {
                // A parse failure here copies nothing; a failure further on leaves the keys
                // already copied in paramsMap.
                JSONObject mediumMapJson = new JSONObject(customMediumMap);
                if(mediumMapJson.has(channelName)){
                    mediumMapJson = mediumMapJson.getJSONObject(channelName);
                    Iterator<String> keys = mediumMapJson.keys();
                    while (keys.hasNext()) {
                        String keyStr = keys.next();
                        // Only string values are copied, overwriting entries already in paramsMap;
                        // imageUrl is copied only when it is a network URL or a valid local image,
                        // so a bad path keeps the bean's default. E.g.
                        // {"customWXMediumMap":{"title":"T","n":1}} for WEIXIN_FRIEDN puts title=T
                        // and skips n.
                        if (mediumMapJson.get(keyStr) instanceof String) {
                            if(TextUtils.equals(keyStr,"imageUrl")){
                                String path = mediumMapJson.get(keyStr).toString();
                                //如果字段为网络或本地路径，替换，否则使用bean默认
                                if(URLUtil.isNetworkUrl(path) || isValidImage(path)){
                                    paramsMap.put(keyStr, mediumMapJson.get(keyStr).toString());
                                }
                            }else{
                                paramsMap.put(keyStr, mediumMapJson.get(keyStr).toString());
                            }
                        }
                    }
                }
            } catch (JSONException ignored) {
            }
        }
    }

    /**
     * Reads posterConfig.posterImageString from the session extra under key and sets it only when
     * it is a network URL or a valid local image; a missing level or a JSON error leaves
     * posterConfig untouched.
     */
    public static void applyPosterConfig(String key,PosterConfig posterConfig) {
        if (TextUtils.isEmpty(key) || !sessionExtras.containsKey(key)) {
            return;
        }
        String customMediumMap = "";
        customMediumMap = (String) sessionExtras.get(key);
        if (!TextUtils.isEmpty(customMediumMap)) {
            try {
                JSONObject mediumMapJson = new JSONObject(customMediumMap);
                if(mediumMapJson.has("posterConfig")){
                    mediumMapJson = mediumMapJson.getJSONObject("posterConfig");
                    if(mediumMapJson.has("posterImageString")){
                        String posterImageString = mediumMapJson.getString("posterImageString");
                        if(URLUtil.isNetworkUrl(posterImageString) || isValidImage(posterImageString)) {
                            posterConfig.setPosterImageString(posterImageString);
                        }
                    }
                }
            } catch (JSONException ignored) {
            }
        }
    }

    public static void updateSessionExt(String sessionId, String extString) {
        // Both id and extra must be non-empty; otherwise only a failure line is logged and the map
        // is untouched, so an existing extra cannot be cleared through this method.
        if (!TextUtils.isEmpty(sessionId) && !TextUtils.isEmpty(extString)) {
            DeskDataUtils.logShareTag("更新分享信息 , sessionId = " + sessionId + " , extString = " + extString);
            // The listener gets the session id before the extra is stored, so a lookup made from
            // inside onResult on this thread still sees the earlier value or none.
            if (listener != null) {
                ((ShareUrlCallback) listener).onResult(sessionId);
            }
            sessionExtras.put(sessionId, extString);
        } else {
            DeskDataUtils.logShareTag("更新分享信息失败 , sessionId = " + sessionId + " , extString = " + extString);
        }
    }

    /**
     * Replaces the single listener slot; passing null stops the notification in updateSessionExt.
     */
    public static void setListener(ShareListener listener) {
        ShareUtils.listener = listener;
    }

    /** Parameters of the share panel under way, which its later reports carry. */
    public static final java.util.Map<String, String> panelParams = new java.util.concurrent.ConcurrentHashMap<>();

    /**
     * Null keys or values are dropped because the ConcurrentHashMap behind panelParams rejects
     * them; a repeated key overwrites the earlier value.
     */
    public static void putPanelParam(String key, String value) {
        if (key != null && value != null) {
            panelParams.put(key, value);
        }
    }
}
