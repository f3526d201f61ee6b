package com.sankuai.android.share;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.meituan.android.cashier.ShareAndLoginCallback;
import com.meituan.android.neohybrid.neo.TargetBridge;
import com.sankuai.android.share.bean.PosterConfig;
import com.sankuai.android.share.bean.SelectShareData;
import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.bean.ShareExtData;
import com.sankuai.android.share.bean.ShareItem;
import com.sankuai.android.share.common.PosterShareFragment;
import com.sankuai.android.share.common.ShareDialogFragment;
import com.sankuai.android.share.interfaces.IShareBase;
import com.sankuai.android.share.interfaces.OnShareListener;
import com.sankuai.android.share.interfaces.ShareEventListener2;
import com.sankuai.android.share.keymodule.SharePanel.SharePanelAdapter;
import com.sankuai.android.share.util.ShareBeanUtil;
import com.sankuai.android.share.util.ShareChannelHelper;
import com.sankuai.android.share.util.ShareReporter;
import com.sankuai.android.share.util.ShareUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The share panel screen (appshare://.../shareActivity). It takes the bean to share from the
 * extra "extra_share_data" and the key of the caller's listener from "listenercode" (registered
 * with ShareActivityRegistry before the intent is sent), shows the channels of the bean in a
 * ShareDialogFragment, shares on the channel tapped, and hands the result to that listener.
 */
public class ShareActivity extends FragmentActivity implements OnShareListener {

    /** The callers' listeners, by the key their intent carries. */
    public static final class ShareActivityRegistry {
        private static final Map<String, ShareEventListener2> LISTENERS = new ConcurrentHashMap<>();

        private ShareActivityRegistry() {
        }

        public static void register(String key, ShareEventListener2 listener) {
            if (key != null && listener != null) {
                LISTENERS.put(key, listener);
            }
        }

        public static ShareEventListener2 remove(String key) {
            return key == null ? null : LISTENERS.remove(key);
        }
    }

    public final Handler handler = new Handler(Looper.getMainLooper());
    public ShareBaseBean bean;
    public ShareDialogFragment shareDialog;
    public ShareEventListener2 eventListener;
    /** Set once a share was started, so a later link result starts no second one. */
    public boolean handled;
    public boolean finishing;
    public final List<ShareItem> shareItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bean = getIntent().getParcelableExtra("extra_share_data");
        String listenerCode = getIntent().getStringExtra("listenercode");
        eventListener = listenerCode == null ? null : ShareActivityRegistry.LISTENERS.get(listenerCode);
        if (bean == null) {
            onShareResult(IShareBase.ShareType.NOCHANNELAVAILABLE, ShareStatus.FAILED);
            finish();
            return;
        }
        ShareBeanUtil.init(this);
        ShareUtils.prepareChannels(bean);
        ShareUtils.addDefaultChannels(this, shareItems, false, bean);
        List<ShareItem> available = new ArrayList<>();
        for (ShareItem item : shareItems) {
            if (bean.isChannelEnabled(item.getFlags())) {
                available.add(item);
            }
        }
        shareItems.clear();
        shareItems.addAll(available);
        onShareBegin();
        SharePanelAdapter adapter = new SharePanelAdapter(this, shareItems, getExtraMap(), shareItems.size() <= 5);
        SharePanelAdapter.OnItemClickListener clickListener = item -> {
            startShare(item, item.getFlags());
        };
        adapter.setItemClickListener(clickListener);
        adapter.setReportListener(new TargetBridge(this));
        ShareDialogFragment restored = (ShareDialogFragment) getSupportFragmentManager().findFragmentByTag("share_panel");
        shareDialog = restored != null ? restored : new ShareDialogFragment();
        shareDialog.dismissListener = new ShareAndLoginCallback(this);
        shareDialog.thirdChannelListener = clickListener;
        shareDialog.shareListener = eventListener;
        shareDialog.setPanelAdapter(adapter);
        if (restored == null) {
            shareDialog.show(getSupportFragmentManager(), "share_panel");
        }
    }

    /** Shares the bean on the channel of that flag; a channel whose app is missing only says so. */
    public void startShare(ShareItem item, int channelType) {
        if (ShareUtils.checkInstalled(this, item, channelType)) {
            return;
        }
        handled = true;
        IShareBase.ShareType type = ShareChannelHelper.getShareType(channelType);
        bean.setShareType(type);
        onShareStart();
        ShareUtils.share(this, type, bean, this);
    }

    /** The bubble labels of the bean's extra, by channel key. */
    public HashMap<String, String> getExtraMap() {
        return bean == null ? null : bean.getBubbleMap();
    }

    /** The bubble label of a channel: by its key, else by its panel id; "" when none. */
    public String getShareLabel(int flag, String channelId) {
        HashMap<String, String> extra = getExtraMap();
        if (extra == null) {
            return "";
        }
        String label = extra.get(ShareChannelHelper.getChannelKey(flag, false));
        if (TextUtils.isEmpty(label) && channelId != null) {
            label = extra.get(channelId);
        }
        return label == null ? "" : label;
    }

    public List<ShareItem> getAllShareItems() {
        return shareItems;
    }

    /** The confirm payload of a channel's result: its type, status and the current share id. */
    public SelectShareData buildExtData(IShareBase.ShareType type, ShareStatus status, String channel) {
        SelectShareData data = new SelectShareData();
        data.shareType = type;
        data.status = status;
        data.channelId = type == null ? -1 : type.getChannelId();
        ShareExtData extData = new ShareExtData();
        extData.shareId = ShareBeanUtil.currentShareId;
        extData.status = status == ShareStatus.COMPLETE ? "1" : "0";
        data.shareExtData = extData;
        return data;
    }

    /** The confirm payload of the channel whose flag value is given. */
    public SelectShareData buildExtData(int channelType, ShareStatus status, String channel) {
        return buildExtData(IShareBase.ShareType.fromValue(channelType), status, channel);
    }

    /** Shows the poster page of the bean in place of the panel. */
    public void showPosterPage(PosterConfig config, String shareUrl) {
        if (finishing || isFinishing()) {
            return;
        }
        if (config != null && !TextUtils.isEmpty(shareUrl)) {
            config.setQrCodeJumpUrl(shareUrl);
        }
        PosterShareFragment fragment = new PosterShareFragment();
        Bundle args = new Bundle();
        args.putParcelable("baseBean", bean);
        args.putParcelable("posterConfig", config);
        args.putBoolean("addQRCode", bean.isAddQRCode());
        fragment.setArguments(args);
        fragment.show(getSupportFragmentManager(), "poster");
    }

    /** The panel was closed: a close with no share started is a cancelled share. */
    public static void onShareDialogDismiss(ShareActivity activity, boolean cancelled) {
        // A panel dismissed by a configuration change is shown again by the recreated screen.
        if (activity == null || activity.isChangingConfigurations()) {
            return;
        }
        if (cancelled && !activity.handled) {
            activity.onShareResult(IShareBase.ShareType.NOCHANNELAVAILABLE, ShareStatus.CANCEL);
        } else if (!activity.handled) {
            activity.onShareDone();
        }
    }

    /** Writes the panel's exposure with the channels it shows. */
    public static void handleShareList(ShareActivity activity, List<ShareItem> items) {
        Map<String, Object> params = new HashMap<>();
        params.put("items", ShareChannelHelper.formatItems(items));
        params.put("cid", activity == null ? "" : ShareBeanUtil.getCid(activity.bean));
        ShareBeanUtil.logEvent("share_panel_view", params);
    }

    /** Writes a tap on (isView false) or a view of (isView true) the panel's image. */
    public static void reportImageClick(ShareActivity activity, String url, boolean isView) {
        Map<String, Object> map = new HashMap<>();
        map.put("event", isView ? "image_view" : "image_click");
        map.put("url", url == null ? "" : url);
        map.put("cid", activity == null ? "" : ShareBeanUtil.getCid(activity.bean));
        ShareReporter.reportLog("share_panel_image", map);
    }

    @Override
    public void onShareResult(IShareBase.ShareType shareType, ShareStatus shareStatus) {
        if (eventListener != null) {
            eventListener.onShareEvent(shareType, shareStatus);
        }
        if (shareStatus == ShareStatus.COMPLETE) {
            onShareFinish();
        } else if (shareStatus == ShareStatus.CANCEL) {
            onShareCancel();
        } else {
            onShareError();
        }
        onShareDone();
    }

    public void onShareBegin() {
    }

    public void onShareStart() {
    }

    public void onShareFinish() {
    }

    public void onShareCancel() {
    }

    public void onShareError() {
    }

    /** The share is over: the panel goes away. */
    public void onShareDone() {
        if (!finishing) {
            finishing = true;
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isFinishing()) {
            ShareActivityRegistry.remove(getIntent().getStringExtra("listenercode"));
        }
    }
}
