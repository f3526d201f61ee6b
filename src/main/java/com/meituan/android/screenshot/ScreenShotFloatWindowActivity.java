/*
 * Shows a floating panel over a fresh screenshot that offers a preview, an optional QR code strip
 * and a row of share channels, and reports exposure, clicks and share results to statistics and
 * MSI events. onCreate reads a ScreenShareBean from the intent, builds and filters the channel
 * list, wires the views and takes the main, logo and QR bitmaps from ScreenShareManager. When a QR
 * code is wanted, the preview frame starts off screen and updateScreenshotPreview captures the
 * screenshot plus QR strip into one bitmap before fading it in. That bitmap, kept in
 * previewBitmap, becomes the shared image when a channel is tapped. ShareResultListener receives
 * the share outcome, reports it and closes the activity, and finish releases the manager's
 * bitmaps.
 */
package com.meituan.android.screenshot;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meituan.retail.common.utils.ScreenUtils;
import com.google.gson.JsonObject;
import com.meituan.android.base.util.StatisticsEvents;
import com.meituan.android.common.horn2.storage.DeskDataUtils;
import com.meituan.android.common.statistics.Statistics;
import com.meituan.android.common.statistics.utils.AppUtil;
import com.meituan.android.common.ui.widget.RoundFrameLayout;
import com.meituan.android.screenshot.listener.IScreenShotListener;
import com.meituan.miscmonitor.MiscMonitor;
import com.meituan.msc.modules.page.render.PageRenderUtils;
import com.meituan.msi.MsiEventHelper;
import com.meituan.passport.standard.PassportUtils;
import com.meituan.retail.v.android.R;
import com.meituan.screenshare.ScreenShareManager;
import com.meituan.screenshare.entity.ScreenShareBean;
import com.meituan.screenshare.ui.ShareItemAdapter;
import com.meituan.screenshare.utils.ScreenShareUtils;
import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.bean.ShareItem;
import com.sankuai.android.share.common.filter.AccountBindFilter;
import com.sankuai.android.share.common.filter.BaseShareFilter;
import com.sankuai.android.share.common.filter.ChannelLoginFilter;
import com.sankuai.android.share.common.filter.ShareEnabledFilter;
import com.sankuai.android.share.common.util.ShareCommonUtils;
import com.sankuai.android.share.common.util.ShareImageUtils;
import com.sankuai.android.share.constant.Constant;
import com.sankuai.android.share.interfaces.IShareBase;
import com.sankuai.android.share.interfaces.OnShareListener;
import com.sankuai.android.share.interfaces.ShareListenerAdapter;
import com.sankuai.android.share.util.ShareBeanUtil;
import com.sankuai.android.share.util.ShareChannelHelper;
import com.sankuai.android.share.util.ShareReporter;
import com.sankuai.android.share.util.ShareUtils;
import com.sankuai.common.utils.StatusBarUtils;
import com.sankuai.meituan.android.ui.widget.SnackbarBuilder;
import com.tencent.tauth.Tencent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Registered as both the item-click and the list callback of the ShareItemAdapter built in
 * onCreate, so channel taps arrive here on the main thread.
 */
public class ScreenShotFloatWindowActivity extends FragmentActivity implements ShareItemAdapter.ItemClickCallback, ShareItemAdapter.AdapterCallback {

    public static final int DEFAULT_VALUE = 0;
    /**
     * A copy-on-write list, so onCreate can remove filtered entries while iterating over it; the
     * for-each walks a snapshot and does not throw ConcurrentModificationException.
     */
    public CopyOnWriteArrayList<ShareItem> shareChannels = new CopyOnWriteArrayList<>();

    public String pageName = "";
    // 预览图片
    public ImageView screenshotImage;
    public ImageView scaledScreenshot;
    public ViewGroup scaledScreenshotWrapper;
    /**
     * File path of the screenshot from the intent extra "path"; when it is empty, no channels are
     * built and onCreate finishes the activity.
     */
    public String imagePath;
    public String screenshotName;
    public ScreenShareBean shareBean;
    /**
     * Taken from ScreenShotDispatcher in onCreate; when it is null, the feedback channel is not
     * offered and onFeedback is never called.
     */
    public IScreenShotListener screenShotListener;
    public String appShareSource;
    /**
     * Holds the rounded capture of the preview frame after updateScreenshotPreview succeeds;
     * onShareChannelClick prefers it over a new capture when sharing with a QR code.
     */
    public Bitmap previewBitmap = null;
    /**
     * Becomes true in onResume; onDestroy uses it to tell whether the panel was ever visible
     * before resetting it.
     */
    public boolean resumed;
    public Space qrButtonSpace;
    public ImageView qrCodeImage;
    public TextView qrText;
    public View qrView;
    public LinearLayout qrLayout;
    public ShareBaseBean shareBase;
    public ImageView switchIcon;
    public FrameLayout frameSwitchContainer;
    public LinearLayout switchContainer;
    /**
     * Vertical margin of the screenshot container set in onCreate (24 dp with a QR code, 47 dp
     * without); calculateScaleRatio reads it, so it must be set first.
     */
    public int topMargin;
    /**
     * Inner spacing of 16.5 dp set in onCreate; updateScreenshotPreview uses it for the view-group
     * padding, the QR spacer height and twice its value as the capture padding.
     */
    public int padding;
    // 防止多次点击触发分享
    public boolean shareInProgress = false;
    /**
     * Read once in the constructor; when true, onCreate hides the screenshot-share switch
     * regardless of the bean.
     */
    public boolean isShareDisabled;
    public TextView qrSubtitle;
    //品牌logo
    public ImageView qrLogo;
    //截屏预览
    public RoundFrameLayout screenshotWrapper;
    public LinearLayout viewGroup;
    public RoundFrameLayout rootView;

    /**
     * Runs before onCreate, so isShareDisabled reflects the switch state at creation time and does
     * not change if that state changes later.
     */
    public ScreenShotFloatWindowActivity() {
        isShareDisabled = ShareCommonUtils.isSwitchDisabled();
    }

    /**
     * Static, so the share SDK can hold it without holding the activity; it reaches the activity
     * only through a weak reference.
     */
    public static final class ShareResultListener extends ShareListenerAdapter {
        /**
         * A weak reference lets a late callback find the activity gone instead of keeping a
         * finished activity alive.
         */
        public WeakReference<Activity> activityRef;

        public ShareResultListener(Activity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public final void onShareResultWithError(IShareBase.ShareType type, OnShareListener.ShareStatus status, Constant.ErrorCode errorCode) {
            if (activityRef == null) {
                return;
            }
            Activity activity = activityRef.get();
            ScreenShotFloatWindowActivity screenShotFloatWindowActivity = null;
            if(activity instanceof ScreenShotFloatWindowActivity) {
                screenShotFloatWindowActivity = (ScreenShotFloatWindowActivity)activity;
            }
            if (screenShotFloatWindowActivity != null && !screenShotFloatWindowActivity.isFinishing()) {
                // Delay before finishing: 0 ms for most channels, but 1000 ms after a download so
                // the "saved" or "save failed" snackbar stays visible before the panel closes.
                int delay = 0;
                if (type == IShareBase.ShareType.SCREENSHOT_DOWNLOAD) {
                    new SnackbarBuilder(screenShotFloatWindowActivity, status == OnShareListener.ShareStatus.COMPLETE ? "保存成功" : "保存失败", -1).show();
                    delay = 1000;
                }
                // Result event carrying the channel key, the error code as text, the current share
                // id and a success flag that is true only for COMPLETE status.
                JsonObject params = new JsonObject();
                params.addProperty("channel", ShareChannelHelper.getChannelKey(type.getValue(), false));
                params.addProperty("errorCode", errorCode + "");
                params.addProperty("shareId", ShareBeanUtil.currentShareId);
                params.addProperty("success", status == OnShareListener.ShareStatus.COMPLETE);
                MsiEventHelper.sendEvent("MTShare.screenshotShareResult", "default", params, true);
                // Clears the click guard so another channel can be tapped if the activity is still
                // open.
                screenShotFloatWindowActivity.shareInProgress = false;
                // The finish is posted through qrView; when qrView is null nothing is posted and
                // the activity stays open.
                View rootView = screenShotFloatWindowActivity.qrView;
                if (rootView != null) {
                    final ScreenShotFloatWindowActivity target = screenShotFloatWindowActivity;
                    rootView.postDelayed(() -> finishSafely(target), delay);
                }
            }
        }
    }

    /**
     * After the normal finish, the bitmaps held by ScreenShareManager are cleared, so every exit
     * path, including the early ones in onCreate, releases them.
     */
    @Override
    public final void finish() {
        super.finish();
        ScreenShareManager.getInstance().clearBitmaps();
    }

    /**
     * @param bitmap 原始截图
     * @param isScaledScreenshot 0 表示处理小截图，1 表示处理主截图
     * @return 状态栏在截图中对应的高度（像素）
     */
    public final int calculateScaleRatio(Bitmap bitmap, int isScaledScreenshot) {
        if (shareBean != null) {
            try {
                // Returns how many screenshot pixels the status bar covers at the scale the
                // preview is drawn, so callers can crop that many rows off the top; with no bean
                // or on any exception it returns 0.
                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);
                float heightOffset = 1.0F;
                int h = dm.heightPixels;
                int qr = !shareBean.isShowShareSwitch() ? ShareImageUtils.dpToPx(this, 58.0F) : 0;
                // The local padding is a height budget, not the field: 86 dp for the small
                // thumbnail (mode 0), or for the main preview the screen height minus topMargin,
                // 240 dp and 20 dp, plus 58 dp when the share switch is hidden.
                int padding = isScaledScreenshot == 0 ? ShareImageUtils.dpToPx(this, 86.0F) : (h - topMargin - ShareImageUtils.dpToPx(this, 240.0F) + qr - ShareImageUtils.dpToPx(this, 20.0F));
                int statusBarHeight = StatusBarUtils.getStatusBarHeight(this);
                h = dm.heightPixels + statusBarHeight;
                // The status bar height is scaled by budget over full screen height, then divided
                // by the bitmap scale. Example for mode 1 with a 1080x2200 display, an 80 px
                // status bar, a 1080x2280 bitmap, density 3, topMargin 72 px and the switch shown:
                // the budget is 2200-72-720-60 = 1348 and h = 2280, so heightOffset = 1348/2280*80
                // ≈ 47.3. The scale is min(1, 1348/2280) ≈ 0.591, so the result is 80.
                heightOffset = 1.0F * padding / h;
                heightOffset = heightOffset * statusBarHeight;
                float widthOffset = isScaledScreenshot == 0 ? (float) dm.widthPixels / bitmap.getWidth() : Math.min((float) dm.widthPixels / bitmap.getWidth(), (float) padding / bitmap.getHeight());
                float offset = heightOffset / widthOffset;
                return (int) (offset + 0.5F);
            } catch (Exception e) {
                return 0;
            }
        }
        return 0;
    }

    /**
     * 分享渠道列表中点击
     */
    public final void onShareChannelClick(View view, ShareItem shareItem) {
        // Ignores null input, and ignores a tap while an earlier share is still running, so one
        // tap starts at most one share.
        if (shareItem != null && null != view) {
            if (shareInProgress) {
                return;
            }
            shareInProgress = true;
            IShareBase.ShareType shareType = ShareChannelHelper.getShareType(shareItem.getFlags());
            // shareBase is rebuilt from the bean on every tap, so settings from an earlier tap do
            // not carry over.
            shareBase = ScreenShareUtils.buildShareBean(imagePath, shareBean);
            // For QR sharing the image is the composed preview (screenshot plus QR strip). When
            // updateScreenshotPreview never produced one, the fl_round frame is captured now. The
            // result is saved as PNG and its path is set as the mini image URL, together with the
            // bean's URL.
            if (shareBean.isAddQRCode()) {
                Bitmap bmp = previewBitmap;
                if (previewBitmap == null) {
                    bmp = ShareImageUtils.captureView(findViewById(R.id.fl_round));
                }
                shareBase.setMiniImageUrl(ShareImageUtils.savePng(this, bmp));
                shareBase.setUrl(shareBean.getUrl());
                shareBase.setAddQRCode(true);
                shareBase.markScreenshot();
            }
            shareBase.setShareMode(ScreenShareUtils.getShareMode(shareBean));
            shareBase.setShareExtra(shareBean.getShareExtra());
            // Click statistics for the panel; missing values use "-999", and share_id is derived
            // from the channel type and the freshly built shareBase.
            HashMap<String, Object> cms = new HashMap();
            cms.put("bg_name", "");
            cms.put("bu_name", shareBean == null ? "" : shareBean.getBuName());
            cms.put("wxapp", "");
            cms.put("pagenm", pageName);
            cms.put("cid", shareBean != null ? shareBean.getCid() : "");
            cms.put("title", ShareChannelHelper.getChannelKey(shareType.getValue(), false));
            cms.put("title_name", ShareChannelHelper.getChannelTitle(shareType.getValue(), false));
            cms.put("haveicon", -999);
            cms.put("appshare", appShareSource);
            if (shareBase != null) {
                cms.put("share_id", ShareBeanUtil.getShareId(getBaseContext(), shareType, shareBase));
            }
            cms.put("url", shareBean != null && !TextUtils.isEmpty(shareBean.getUrl()) ? shareBean.getUrl() : "-999");
            cms.put("type", getString(R.string.type_screen_share));
            cms.put("mt_aurl", shareBean == null ? "-999" : shareBean.getPageUrl());
            cms.put("trace", "-999");
            cms.put("qr_code_id", ScreenShareUtils.getShareIdOrDefault(shareBean));
            cms.put("sort_type", ScreenShareUtils.getShareMode(shareBean));
            cms.put("qrcode_url", shareBean != null && shareBean.isAddQRCode() && !TextUtils.isEmpty(shareBean.getUrl()) ? shareBean.getUrl() : "-999");
            cms.put("is_custom_medium", false);
            cms.put("sub_channel", "-999");
            ShareBeanUtil.addCommonParams("b_Z6rip", cms);
            StatisticsEvents.StatEventBuilder eventBuilder = StatisticsEvents.clickEvent("b_Z6rip", cms);
            eventBuilder.bindPage(this, "c_sxr976a");
            eventBuilder.send();
            JsonObject params = new JsonObject();
            params.addProperty("channel", ShareChannelHelper.getChannelKey(shareType.getValue(), false));
            params.addProperty("shareId", ShareBeanUtil.currentShareId);
            MsiEventHelper.sendEvent("MTShare.screenshotSharePanelOnClick", "default", params, true);
            // Records which channel tag was used for the feedback panel before the share or
            // feedback action starts.
            ShareUtils.putPanelParam("feedbackPanel", ShareChannelHelper.getChannelTag(shareType.getValue()));
            // The value 16384 is the flag onCreate gives the feedback entry; for it, the
            // screenshot name and path go to the dispatcher listener instead of the share SDK, and
            // ShareResultListener is never involved.
            if (shareType.getValue() == 16384) {
                if (screenShotListener != null) {
                    IScreenShotListener.ScreenShotFile shoot = new IScreenShotListener.ScreenShotFile(screenshotName, imagePath);
                    screenShotListener.onFeedback(shoot);
                }
            } else {
                ShareUtils.share(this, shareType, shareBase, new ShareResultListener(this));
            }
            // ShareResultListener never runs for feedback, so the guard is cleared here and the
            // panel closes right away.
            if (shareType == IShareBase.ShareType.FEEDBACK) {
                shareInProgress = false;
                if (!isFinishing()) {
                    finish();
                }
            }
        }
    }

    /**
     * 分享渠道列表 mv上报
     */
    public final void reportSharePanelShow(List<ShareItem> shareItems) {
        // An empty or null channel list produces no exposure event and no panel-shown flag.
        if (PassportUtils.isNullOrEmpty(shareItems)) {
            return;
        }
        // Tells the dispatcher listener the panel is visible, passing the bean's cid.
        IScreenShotListener listener = screenShotListener;
        if (listener != null) {
            listener.onUIShow(shareBean.getCid());
        }
        HashMap<String, Object> cms = new HashMap();
        cms.put("bg_name", "");
        cms.put("bu_name", shareBean == null ? "" : shareBean.getBuName());
        cms.put("wxapp", "");
        cms.put("pagenm", pageName);
        cms.put("cid", shareBean != null ? shareBean.getCid() : "");
        String defaultValue = "-999";
        // One entry per channel with its key, title and icon URL, using "-999" when there is no
        // icon.
        List<HashMap<String, Object>> items = new ArrayList();
        if (shareItems != null && shareItems.size()!= 0) {
            HashMap<String, Object> item;
            for (ShareItem shareItem : shareItems) {
                item = new HashMap();
                item.put("title", ShareChannelHelper.getChannelKey(shareItem.getFlags(), false));
                item.put("title_name", shareItem.getTitle());
                String haveicon = shareItem.getIconUrl();
                if (!TextUtils.isEmpty(haveicon)) {
                    item.put("haveicon", haveicon);
                } else {
                    item.put("haveicon", defaultValue);
                }
                items.add(item);
            }
        }
        cms.put("items", items);
        cms.put("type", getString(R.string.type_screen_share));
        cms.put("mt_aurl", shareBean == null ? defaultValue : shareBean.getPageUrl());
        cms.put("trace", defaultValue);
        cms.put("sort_type", ScreenShareUtils.getShareMode(shareBean));
        cms.put("qr_code_id", ScreenShareUtils.getShareIdOrDefault(shareBean));
        cms.put("sub_channel", defaultValue);
        cms.put("is_custom_medium", false);
        cms.put("msc_panel_url", defaultValue);
        cms.put("qrcode_url", shareBean != null && shareBean.isAddQRCode() && !TextUtils.isEmpty(shareBean.getUrl()) ? shareBean.getUrl() : defaultValue);

        if (shareBase != null) {
            // Only when a share bean has already been built (onCreate builds one), the panel-level
            // share id uses the NOCHANNELAVAILABLE type, since no channel is chosen yet.
            cms.put("share_id", ShareBeanUtil.getShareId(getBaseContext(), IShareBase.ShareType.NOCHANNELAVAILABLE, shareBase));
        }
        StatisticsEvents.StatEventBuilder eventBuilder = StatisticsEvents.modelViewEvent("b_PHDJN", cms);
        eventBuilder.bindPage(this, "c_sxr976a");
        eventBuilder.send();
        // Marks the panel as shown; onDestroy resets this to false only if the activity was never
        // resumed.
        ShareReporter.setPanelShown(true);
        MsiEventHelper.sendEvent("MTShare.screenshotSharePanelDidShow", "default", new JsonObject(), true);
    }

    /**
     * @param bitmap 原始截图
     * @param supportScan 是否需要扫二维码
     */
    public final void updateScreenshotPreview(Bitmap bitmap, boolean supportScan) {
        // Does nothing unless every view it touches and the bean are present. The passed bitmap
        // only gates entry: the image shown is captured from the fl_round frame below.
        if (bitmap != null && qrLayout != null && shareBean != null && screenshotImage != null && viewGroup != null) {
            FrameLayout frameScreenshot = findViewById(R.id.fl_round);
            Bitmap aliLogoBmp = bitmap;
            // The QR strip is shown, nudged up 5 px, only while the capture is taken; it is hidden
            // again at the end because it is then part of the bitmap.
            if (supportScan) {
                qrLayout.setTranslationY(-5);
                qrLayout.setVisibility(View.VISIBLE);
            } else {
                qrLayout.setTranslationY(0);
                qrLayout.setVisibility(View.GONE);
            }
            viewGroup.setPadding(padding, padding, padding, padding);
            float refDensity = 1.25F;
            if (qrButtonSpace != null && qrCodeImage != null && qrLogo != null && qrText != null && qrSubtitle != null) {
                if (supportScan) {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) qrButtonSpace.getLayoutParams();
                    params.height = padding + ShareImageUtils.dpToPx(this, 2.0F);
                    qrButtonSpace.setLayoutParams(params);
                    qrButtonSpace.setVisibility(View.VISIBLE);
                } else {
                    qrButtonSpace.setVisibility(View.GONE);
                }
                if (supportScan) {
                    // Sizes are scaled to a 750-unit-wide design and by a fixed 1.25. For example,
                    // on a 1080 px wide screen the multiplier is 1.44, so if 36 dp is 108 px the
                    // QR image becomes (int)(108*1.44*1.25+0.5) = 194 px square.
                    float multiplicator = ScreenUtils.getScreenWidth(this) / 750.0F;
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) qrCodeImage.getLayoutParams();
                    params.width = params.height = (int) (ShareImageUtils.dpToPx(this, 36.0F) * multiplicator * refDensity + 0.5F);
                    params.setMarginEnd((int) (refDensity * (float) params.getMarginEnd()));
                    qrCodeImage.setLayoutParams(params);
                    params = (LinearLayout.LayoutParams) qrLogo.getLayoutParams();
                    params.width = params.height = (int) (ShareImageUtils.dpToPx(this, 30.0F) * multiplicator * refDensity + 0.5F);
                    qrLogo.setLayoutParams(params);
                    qrText.setTextSize(0, ShareImageUtils.dpToPx(this, 10.0F) * multiplicator * refDensity);
                    qrSubtitle.setTextSize(0, ShareImageUtils.dpToPx(this, 7.0F) * multiplicator * refDensity);
                }
            }
            // Captures the frame with the preview and QR strip as laid out above, with twice the
            // padding around it; if this fails, the strip is hidden and the frame is faded in
            // without a composed image.
            bitmap = ShareImageUtils.captureViewWithPadding(frameScreenshot, padding * 2);
            if (null == bitmap) {
                qrLayout.setVisibility(View.GONE);
                frameScreenshot.post(() -> fadeIn(frameScreenshot));
                return;
            }
            // Rounds the capture with a 14 dp radius, shows it and keeps it for sharing.
            aliLogoBmp = ShareImageUtils.roundCorners(bitmap, ShareImageUtils.dpToPx(this, 14.0F));
            screenshotImage.setImageBitmap(aliLogoBmp);
            previewBitmap = aliLogoBmp;
            try {
                // Background, border, spacer and padding are removed because the captured bitmap
                // already includes them; any error here is swallowed so the fade-in still runs.
                rootView.setBackground(null);
                screenshotWrapper.setBorderColor(Color.TRANSPARENT);
                screenshotWrapper.setBorderWidth(0);
                qrButtonSpace.setVisibility(View.GONE);
                viewGroup.setPadding(0, 0, 0, 0);
            } catch (Throwable e) {
            }
            qrLayout.setVisibility(View.GONE);
            qrLayout.setTranslationY(0);
            // Posted so the fade-in runs after the new image has been laid out; fadeIn also clears
            // the off-screen translation set in onCreate.
            frameScreenshot.post(() -> fadeIn(frameScreenshot));
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        MiscMonitor.startTrace();
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results to the Tencent SDK so QQ share flows started from this panel can
        // finish; MiscMonitor traces bracket the call.
        Tencent.onActivityResultData(requestCode, resultCode, data, null);
        MiscMonitor.endTrace();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resumed = false;
        String pageInfoKey = AppUtil.generatePageInfoKey(this);
        // Automatic page-view and page-disappear reporting is turned off for this page; onResume
        // sends its own page-view event instead.
        Statistics.disableAutoPV(pageInfoKey);
        Statistics.disableAutoPD(pageInfoKey);
        // Checked before any layout is set, so on a blocked foldable screen the activity closes
        // without inflating views.
        if(ShareCommonUtils.isFoldScreenBlocked(this)){
            DeskDataUtils.log("当前屏幕命中折叠屏屏蔽配置，取消唤起");
            finish();
            return;
        }
        // Theme, window animation, transparent status bar and no-title must be set before
        // setContentView; requestWindowFeature throws once content has been added.
        setTheme(R.style.ScreenShotFloatThemeBase);
        getWindow().setWindowAnimations(R.style.screenShotNoAnimation);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.screen_share_layout);
        // A missing intent or multi-window mode closes the panel; setContentView has already run,
        // so views exist but are never used.
        if (getIntent() == null || ScreenShareUtils.isInMultiWindow(this)) {
            finish();
            return;
        }

        Object data;
        boolean isValid;
        // The bean may arrive as a Bundle under "data" holding the object, or directly as a
        // Serializable or Parcelable extra. Without a "data" extra the intent URI is tried, but
        // only a ScreenShareBean counts as valid.
        if (getIntent().hasExtra("data")) {
            Bundle bundle = getIntent().getBundleExtra("data");
            if (bundle != null) {
                data = bundle.get("data");
            } else {
                data = getIntent().getSerializableExtra("data");
                if (data == null) {
                    data = getIntent().getParcelableExtra("data");
                }
            }
        } else {
            data = getIntent().getData();
        }
        isValid = false;
        if (data != null) {
            if (data instanceof ScreenShareBean) {
                shareBean = (ScreenShareBean) data;
            }
            isValid = shareBean != null;
        }
        if (!isValid) {
            finish();
            return;
        } else {
            ShareBeanUtil.init(this);
            // Path and name of the screenshot file; the path is shared and the name is passed with
            // it to feedback.
            imagePath = getIntent().getStringExtra("path");
            screenshotName = getIntent().getStringExtra("name");
            ScreenShareUtils.reset();

            pageName = "";
            screenShotListener = ScreenShotDispatcher.getInstance(this).getListener();
            appShareSource = ShareBeanUtil.getAppShare();
            boolean hasChannels = false;
            // Fixed channel order: download, WeChat friend, WeChat moments, QQ, then feedback
            // (only with a dispatcher listener) and "more" (unless the bean hides it).
            if (!TextUtils.isEmpty(imagePath)) {
                ShareItem downloadItem = new ShareItem(524288, getString(R.string.share_channel_screen_share_download));
                downloadItem.withLinkUrl(ShareUtils.getChannelIcon(6));
                shareChannels.add(downloadItem);
                ShareItem friendItem = new ShareItem(128, getString(R.string.share_channel_weixin_friend));
                friendItem.withLinkUrl(ShareUtils.getChannelIcon(0));
                shareChannels.add(friendItem);
                ShareItem circleItem = new ShareItem(256, getString(R.string.share_channel_weixin_circle));
                circleItem.withLinkUrl(ShareUtils.getChannelIcon(1));
                shareChannels.add(circleItem);
                ShareItem qqItem = new ShareItem(512, getString(R.string.share_channel_qq));
                qqItem.withLinkUrl(ShareUtils.getChannelIcon(3));
                shareChannels.add(qqItem);
                if (screenShotListener != null) {
                    ShareItem feedbackItem = new ShareItem(16384, getString(R.string.share_channel_feedback));
                    feedbackItem.withLinkUrl(ShareUtils.getChannelIcon(8));
                    shareChannels.add(feedbackItem);
                }
                if (!shareBean.isHideMoreEntry()) {
                    ShareItem moreItem = new ShareItem(1024, getString(R.string.share_channel_more));
                    moreItem.withLinkUrl(ShareUtils.getChannelIcon(10));
                    shareChannels.add(moreItem);
                }
                // Each filter whose accept returns true removes that channel: login state, account
                // binding and whether sharing is enabled for a bean built like the one a click
                // will use.
                List<BaseShareFilter> shareFilters = new ArrayList<>();
                shareFilters.add(new ChannelLoginFilter(this, true));
                shareFilters.add(new AccountBindFilter(this, true));
                ShareBaseBean filterBean = ScreenShareUtils.buildShareBean(imagePath, shareBean);
                filterBean.setAddQRCode(shareBean.isAddQRCode());
                shareFilters.add(new ShareEnabledFilter(filterBean));
                // Removing during iteration is allowed because the copy-on-write iterator walks a
                // snapshot; the break stops once one filter has removed the item.
                for (ShareItem item : shareChannels) {
                    for (BaseShareFilter filter : shareFilters) {
                        if (filter.accept(item)) {
                            shareChannels.remove(item);
                            break;
                        }
                    }
                }

                hasChannels = shareChannels != null && shareChannels.size() > 0;
            }
            // With no path or with every channel filtered out, there is nothing to show, so the
            // panel closes before any views are wired.
            if (!hasChannels && !isFinishing()) {
                finish();
                return;
            }
            Space statusBarSpace = findViewById(R.id.status_bar_space);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) statusBarSpace.getLayoutParams();
            // The spacer takes the status bar height so the content starts below the transparent
            // status bar.
            params.height = StatusBarUtils.getStatusBarHeight(this);
            statusBarSpace.setLayoutParams(params);
            padding = ShareImageUtils.dpToPx(this, 16.5F);
            // A ViewStub can be inflated only once; the null check keeps qrView from being
            // inflated twice.
            ViewStub qrViewStub = findViewById(R.id.ll_screen_qr);
            if (qrViewStub != null) {
                int id;
                id = R.layout.screen_share_pic_content_0;
                qrViewStub.setLayoutResource(id);
                if (qrView == null) {
                    qrView = qrViewStub.inflate();
                }
            }
            frameSwitchContainer = findViewById(R.id.frame_screen_switch_container);
            switchContainer = findViewById(R.id.ll_screen_switch_container);
            switchIcon = findViewById(R.id.ll_screen_switch_icon);
            screenshotWrapper = findViewById(R.id.share_screen_screenshot_wrapper);
            viewGroup = findViewById(R.id.share_screen_view_group);
            qrButtonSpace = findViewById(R.id.qr_bt_space);
            qrLayout = findViewById(R.id.screen_shot_qr_layout);

            // Built here so the share id below can be computed before any channel is tapped.
            if (shareBase == null) {
                shareBase = ScreenShareUtils.buildShareBean(imagePath, shareBean);
            }
            String shareId = ShareBeanUtil.getShareId(getBaseContext(), IShareBase.ShareType.NOCHANNELAVAILABLE, shareBase);
            // The switch is hidden when sharing is disabled globally or the bean asks not to show
            // it; otherwise the icon mirrors the stored state and taps toggle it.
            if (isShareDisabled || shareBean != null && !shareBean.isShowShareSwitch()) {
                frameSwitchContainer.setVisibility(View.GONE);
            } else {
                frameSwitchContainer.setVisibility(View.VISIBLE);
                if (ScreenShareUtils.isScreenshotShareEnabled()) {
                    switchIcon.setImageResource(R.drawable.share_icon_checked);
                } else {
                    switchIcon.setImageResource(R.drawable.share_icon_uncheck);
                }
                switchContainer.setOnClickListener(v -> toggleCheckState(this, shareId));
                ScreenShareUtils.reportExposure(shareBean == null ? "-999" : shareBean.getCid(), ScreenShareUtils.getShareIdOrDefault(shareBean), shareId);
            }
            ViewGroup fragmentContainer = findViewById(R.id.ll_screenshot_container);
            ViewGroup.LayoutParams containerParams = fragmentContainer.getLayoutParams();
            if (containerParams instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) containerParams;
                // Less vertical margin is used when a QR strip will be added below the screenshot;
                // calculateScaleRatio reads this value later.
                topMargin = ShareImageUtils.dpToPx(this, shareBean.isAddQRCode() ? 24.0F : 47.0F);
                margin.topMargin = topMargin;
                margin.bottomMargin = topMargin;
                fragmentContainer.setLayoutParams(containerParams);
            }
            screenshotImage = findViewById(R.id.img_screenshot);
            rootView = findViewById(R.id.root_view);
            rootView.setBorderColor(Color.TRANSPARENT);
            rootView.setBorderWidth(0);
            // Touch handling on the preview goes to touchListener; taps on the background, the
            // share container, the cancel button and the QR views all go to clickListener.
            screenshotImage.setOnTouchListener(touchListener);
            scaledScreenshot = findViewById(R.id.share_screen_scaled_screenshot);
            scaledScreenshotWrapper = findViewById(R.id.share_screen_scaled_screenshot_wrapper);
            RecyclerView recyclerview = findViewById(R.id.rv_screen_share);
            // Channels are laid out in one horizontal row in the order built above.
            recyclerview.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            ShareItemAdapter adapter = new ShareItemAdapter(this, shareChannels);
            adapter.setItemClickCallback(this);
            adapter.setListCallback(this);
            recyclerview.setAdapter(adapter);
            LinearLayout shareContainer = findViewById(R.id.ll_screen_share);
            shareContainer.setOnClickListener(clickListener);
            findViewById(R.id.screen_share_bg).setOnClickListener(clickListener);
            ImageView cancelBtn = findViewById(R.id.tv_screen_share_cancel);
            cancelBtn.setOnClickListener(clickListener);

            // The QR strip is filled only when both the bean and the global QR switch allow it; it
            // starts INVISIBLE so it keeps its size for layout until the capture.
            if (shareBean.isAddQRCode() && ShareCommonUtils.isQrCodeEnabled() && qrView != null) {
                if (qrLayout != null) {
                    qrLayout.setVisibility(View.INVISIBLE);
                    qrLayout.setOnClickListener(clickListener);
                    qrCodeImage = qrView.findViewById(R.id.screen_shot_qr_code);
                    qrText = qrView.findViewById(R.id.screen_shot_qr_text);
                    qrSubtitle = qrView.findViewById(R.id.screen_shot_qr_subtitle);
                    qrLogo = qrView.findViewById(R.id.screen_shot_qr_logo);

                    if (shareBean.isHideQrCode()) {
                        qrCodeImage.setVisibility(View.GONE);
                    } else if (qrCodeImage != null) {
                        // The third bitmap from ScreenShareManager is the QR image; success or
                        // failure of loading it is reported either way.
                        Bitmap qrBitmap = ScreenShareManager.getInstance().takeThirdBitmap();
                        if (qrBitmap != null) {
                            qrCodeImage.setImageBitmap(qrBitmap);
                            qrCodeImage.setOnClickListener(clickListener);
                            qrCodeImage.setVisibility(View.VISIBLE);
                            ShareReporter.reportScreenshotShare("pic_qr", "success");
                        } else {
                            ShareReporter.reportScreenshotShare("pic_qr", "fail");
                        }
                    }
                    if (qrText != null) {
                        if (!TextUtils.isEmpty(shareBean.getQrCodeDesc())) {
                            qrText.setText(shareBean.getQrCodeDesc());
                        } else {
                            qrText.setText(getResources().getString(R.string.share_poster_qr_text));
                        }
                        qrText.setOnClickListener(clickListener);
                    }
                    if (qrSubtitle != null && !TextUtils.isEmpty(shareBean.getQrCodeSubtitle())) {
                        qrSubtitle.setVisibility(View.VISIBLE);
                        qrSubtitle.setText(shareBean.getQrCodeSubtitle());
                    }
                    // The second bitmap is the brand logo. Without it, the logo view stays visible
                    // only in the package "com.sankuai.meituan". A fallback is logged only when
                    // the bean names a logo URL.
                    Bitmap logoBitmap = ScreenShareManager.getInstance().takeSecondBitmap();
                    if (qrLogo != null && logoBitmap != null) {
                        qrLogo.setImageBitmap(logoBitmap);
                        qrLogo.setOnClickListener(clickListener);
                        ShareReporter.reportScreenshotShare("pic_logo", "success");
                    } else {
                        if (qrLogo != null) {
                            if (!TextUtils.equals(PageRenderUtils.getAppContext().getPackageName(), "com.sankuai.meituan")) {
                                qrLogo.setVisibility(View.INVISIBLE);
                            } else {
                                qrLogo.setVisibility(View.VISIBLE);
                            }
                        }
                        if (!TextUtils.isEmpty(shareBean.getLogoImageUrl())) {
                            HashMap<String, Object> tags = new HashMap<>();
                            tags.put("qrcode_url", shareBean.getLogoImageUrl());
                            ShareReporter.reportLog("screen_share_qr_logo_default_count", tags);
                            ShareReporter.reportScreenshotShare("pic_logo", "fail");
                        }
                    }
                }
            } else {
                DeskDataUtils.log("开关没打开，业务开关：" + shareBean.isAddQRCode() + " horn开关：" + ShareCommonUtils.isQrCodeEnabled());
            }

            Bitmap mainBitmap = null;
            try {
                // The first bitmap is the screenshot itself. Without it the panel reports the
                // failure and closes; any exception in this block is swallowed.
                mainBitmap = ScreenShareManager.getInstance().takeFirstBitmap();
                if (shareBean != null && mainBitmap != null && screenshotImage != null) {
                    ShareReporter.reportScreenshotShare("pic_main", "success");
                    // The thumbnail is built from the uncropped screenshot, since setScaledPreview
                    // does its own crop.
                    setScaledPreview(mainBitmap);
                    // Crops the status-bar rows computed for the main preview size, then rounds
                    // the corners by 8 dp.
                    mainBitmap = ShareImageUtils.cropTop(mainBitmap, calculateScaleRatio(mainBitmap, 1));
                    Bitmap rounded = ShareImageUtils.roundCorners(mainBitmap, ShareImageUtils.dpToPx(this, 8.0F));
                    try {
                        screenshotWrapper.setBorderColor(Color.parseColor("#0f000000"));
                        screenshotWrapper.setBorderWidth(1);
                    } catch (Exception e) {

                    }
                    screenshotImage.setImageBitmap(rounded);
                    // With a QR code, the frame is moved down by a full screen height so the
                    // unfinished layout is not seen. The composition runs posted, after layout,
                    // and fadeIn brings the frame back.
                    if (qrLayout != null && shareBean.isAddQRCode() && ShareCommonUtils.isQrCodeEnabled()) {
                        FrameLayout qrFrame = findViewById(R.id.fl_round);
                        qrFrame.setTranslationY(getResources().getDisplayMetrics().heightPixels);
                        screenshotImage.post(() -> showQrPreview(this, rounded));
                    } else {
                        // Without a QR code, the same path runs at once with the strip hidden.
                        updateScreenshotPreview(rounded, false);
                    }
                } else {
                    ShareReporter.reportLog("screen_share_bitmap_null", null);
                    ShareReporter.reportScreenshotShare("pic_main", "fail");
                    finish();
                }
            } catch (Exception exception) {
            }
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // An activity that was never resumed never showed its panel, so the shown flag is cleared.
        if (!resumed) {
            ShareReporter.setPanelShown(false);
        }
        resumed = false;
    }

    @Override
    public final void onPause() {
        // Sets the exit animation each time the activity pauses, including when it finishes.
        overridePendingTransition(0, R.anim.anim_exit_screen_share);
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Marks the panel as visible and sends the manual page-view event that replaces the
        // automatic one disabled in onCreate.
        resumed = true;
        Map<String, Object> data = new HashMap();
        data.put("type", getString(R.string.type_screen_share));
        StatisticsEvents.StatEventBuilder result = StatisticsEvents.pageViewEvent(data);
        result.bindPage(this, "c_group_85oqsn4n");
        result.send();
    }

    /**
     * 生成缩略截图并按比例调整其容器宽度
     */
    public final void setScaledPreview(Bitmap bitmap) {
        // The thumbnail is scaled to one eighth on each side, then cropped by the ratio from mode
        // 0. Its wrapper keeps its layout height and takes a width that preserves the aspect
        // ratio; for example, a 135x270 thumbnail in a 100 px tall wrapper gets a width of 50 px.
        Bitmap scaled = ShareImageUtils.cropTop(Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / 8, bitmap.getHeight() / 8, true), calculateScaleRatio(bitmap, 0));
        ViewGroup.LayoutParams params = scaledScreenshotWrapper.getLayoutParams();
        params.width = (int) ((float) scaled.getWidth() / scaled.getHeight() * params.height);
        scaledScreenshotWrapper.setLayoutParams(params);
        scaledScreenshot.setImageBitmap(scaled);
    }

    @Override
    public final void onStop() {
        super.onStop();
    }

    /**
     * 透明区域关闭或其他操作的点击事件
     */
    public final ShareClickListener clickListener = new ShareClickListener(this);

    /**
     * 截屏预览的手势控制
     */
    @SuppressLint("ClickableViewAccessibility")
    public PreviewTouchListener touchListener = new PreviewTouchListener(this);

    /**
     * Used by delayed posts, which may run after the activity has already started finishing.
     */
    public static void finishSafely(ScreenShotFloatWindowActivity activity) {
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }

    /**
     * 自动淡入动画
     */
    public static void fadeIn(FrameLayout layout) {
        // Resets any off-screen translation and fades the frame from transparent to opaque over
        // 200 ms.
        layout.setAlpha(0.0F);
        layout.setTranslationY(0.0F);
        layout.animate().alpha(1.0F).setDuration(200L).start();
    }

    /**
     * 展示带二维码的截图预览
     */
    public static void showQrPreview(ScreenShotFloatWindowActivity activity, Bitmap bitmap) {
        // Runs the composition with the QR strip enabled; it is posted from onCreate so view sizes
        // are known.
        activity.updateScreenshotPreview(bitmap, true);
    }

    /**
     * 切换开关状态，并上报选择的变化情况
     *
     * @param activity   当前页面实例
     * @param shareId    本次分享操作唯一标识
     */
    public static void toggleCheckState(ScreenShotFloatWindowActivity activity, String shareId) {
        // The two negations leave isCheckDisabled equal to the current enabled state, so
        // isFriendSupport is the new state. For example, if the switch is enabled, the icon
        // becomes unchecked, false is stored and false is reported.
        boolean isCheckDisabled = !ScreenShareUtils.isScreenshotShareEnabled();
        isCheckDisabled = !isCheckDisabled;
        boolean isFriendSupport = !isCheckDisabled;
        if (!isFriendSupport) {
            activity.switchIcon.setImageResource(R.drawable.share_icon_uncheck);
        } else {
            activity.switchIcon.setImageResource(R.drawable.share_icon_checked);
        }
        ScreenShareUtils.setScreenshotShareSwitch(!isCheckDisabled);
        ScreenShareUtils.reportSelectClick(activity.shareBean == null ? "-999" : activity.shareBean.getCid(), isFriendSupport, ScreenShareUtils.getShareIdOrDefault(activity.shareBean), shareId);
    }
}
