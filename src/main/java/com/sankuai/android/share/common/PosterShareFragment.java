/*
 * Poster variant of the share dialog that shows either a carousel of downloaded or cached poster
 * images or one locally rendered poster above the share panel. onCreateView reads the config, QR
 * flag, share id and share bean from the arguments, and onViewCreated then picks a path. With
 * poster URLs (and list mode not disabled), loadPosterImages fills posterBitmaps and showPosters
 * builds a paged RecyclerView with indicator bars. Otherwise initPoster renders a poster from the
 * config. Exposure and cancel events go to the statistics service, with "-999" standing in for
 * missing values.
 */
package com.sankuai.android.share.common;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.PagerSnapHelper;

import com.meituan.retail.common.utils.DisplayUtils;
import com.meituan.android.common.statistics.Statistics;
import com.meituan.retail.v.android.R;
import com.sankuai.android.share.bean.PosterConfig;
import com.sankuai.android.share.bean.ShareBaseBean;
import com.sankuai.android.share.bean.ShareExtData;
import com.sankuai.android.share.bean.ShareItem;
import com.sankuai.android.share.common.util.PosterAdapter;
import com.sankuai.android.share.common.util.PosterView;
import com.sankuai.android.share.common.util.ShareCommonUtils;
import com.sankuai.android.share.common.util.ShareImageUtils;
import com.sankuai.android.share.interfaces.IShareBase;
import com.sankuai.android.share.interfaces.SharePanelListener;
import com.sankuai.android.share.util.RoundedCornersTransformation;
import com.sankuai.android.share.util.ShareBeanUtil;
import com.sankuai.android.share.util.ShareChannelHelper;
import com.meituan.android.base.util.StatisticsEvents;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Helper objects built here (poster targets, scroll callback, indicator scroll listener, close
 * listener) each receive this fragment.
 */
public class PosterShareFragment extends ShareDialogFragment {
    // 海报配置
    public PosterConfig posterConfig;
    // 是否添加二维码
    public boolean addQrCode;
    // 分享 id
    public String transformShareId;
    // 海报 view
    public PosterView posterBuilder = new PosterView();
    // 分享状态标记
    public boolean shared = false;
    // 海报图片
    public Bitmap posterBitmap;
    // 显示用的海报图片（实际显示区域）
    public Bitmap displayBitmap;

    // 分享所需的参数
    public ShareBaseBean shareBean;
    /**
     * Set through setShareItems and read only when formatting the "items" exposure field.
     */
    public List<ShareItem> shareItems;
    public View shareLayout;
    // 分享背景
    public View shareBgView;
    /**
     * Source image for the local poster in initPoster, so setSourceBitmap must run before
     * onViewCreated to take effect.
     */
    public Bitmap sourceBitmap;
    public PosterAdapter posterAdapter;
    /**
     * Carousel images in display order; the PosterAdapter built in showPosters receives this same
     * list instance.
     */
    public ArrayList<Bitmap> posterBitmaps = new ArrayList<>();
    // Picasso only keeps weak references to its targets, so they are held here while loading.
    private final List<PosterBitmapTarget> posterTargets = new ArrayList<>();
    /**
     * Created only when showPosters has two or more posters.
     */
    public PagerSnapHelper snapHelper;
    /**
     * Starts as the config's list (possibly null) and is replaced in loadPosterImages by the
     * filtered list, so its size later means how many posters were requested.
     */
    public List<String> posterImageUrls = new ArrayList<>();
    /**
     * Turns true once loadPosterImages finds a valid URL; it gates getCurrentPosition and is
     * reported as is_new_poster.
     */
    public boolean isNewPoster = false;

    /**
     * The indicator sizes and colours are filled in showPosters only for two or more posters, and
     * applyIndicatorStyle uses them; until then they are zero.
     */
    public int indicatorMargin;
    public int indicatorHeight;
    public int indicatorSelectedWidth;
    public int indicatorNormalColor;
    public int indicatorSelectedColor;

    @Override
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // 从参数获取数据
        Bundle args = getArguments();
        // Without arguments every field keeps its default, so posterConfig stays null and neither
        // poster path draws anything.
        if (args != null) {
            addQrCode = args.getBoolean("addQRCode", false);
            posterConfig = (PosterConfig) args.getParcelable("posterConfig");
            transformShareId = args.getString("transformShareId");
            shareBean = (ShareBaseBean) args.getParcelable("baseBean");
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public final void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        shareLayout = rootView.findViewById(R.id.share_layout);
        shareBgView = rootView.findViewById(R.id.share_bg);
        // A null config gives a null URL list, which sends control to the local-poster branch
        // below.
        posterImageUrls = posterConfig != null ? posterConfig.getPosterImgList() : null;
        // 有海报图，加载海报图并展示；否则加载本地生成的海报进行展示
        if (posterImageUrls != null && !posterImageUrls.isEmpty() && !ShareCommonUtils.isPosterListDisabled()) {
            if (shareLayout != null) {
                shareLayout.setVisibility(View.GONE);
            }
            // The share panel stays hidden until showPosters succeeds and makes it visible again.
            loadPosterImages();
        } else {
            // The local path reports exposure at once, as nothing loads in the background.
            reportPosterExposure();
            if (shareLayout != null) {
                shareLayout.setVisibility(View.VISIBLE);
            }
            if (posterConfig != null) {
                initPoster(posterConfig, addQrCode);
            }
        }
        // The inherited image preview is hidden on both paths whenever it is showing.
        if (imageContainer != null && imageView != null && imageContainer.getVisibility() == View.VISIBLE) {
            imageContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public final int getPanelStyle() {
        return 101;
    }

    @Override
    public final void finishAfterAnimation() {
        // Forces finish on dismiss before the parent runs its finish logic.
        finishOnDismiss = true;
        super.finishAfterAnimation();
        // Only a cancelled dismissal, such as one flagged by FragmentDismissListener, sends the
        // cancel click event, and its share id is built for share type NOCHANNELAVAILABLE.
        if (cancelled && Statistics.isInitialized()) {
            HashMap<String, Object> valLab = new HashMap<>();
            valLab.put("result_type", "-999");
            String bu_name = ShareBeanUtil.getBuName(shareBean);
            valLab.put("bu_name", bu_name);
            String bg_name = ShareChannelHelper.getBgName(shareBean);
            valLab.put("bg_name", bg_name);
            valLab.put("image_type", "0");
            Object o = ShareBeanUtil.getTrace(shareBean);
            valLab.put("trace", o == null ? "-999" : o);
            String s = ShareBeanUtil.getCid(shareBean);
            // An empty cid is reported as "-999"; otherwise the cid is read a second time and
            // used.
            String cid = TextUtils.isEmpty(s) ? "-999" : ShareBeanUtil.getCid(shareBean);
            valLab.put("cid", cid);
            String e = ShareBeanUtil.getQrCodeId(shareBean);
            valLab.put("qr_code_id", e);
            String f = ShareBeanUtil.getSortType(shareBean);
            valLab.put("sort_type", f);
            String share_id = ShareBeanUtil.getShareId(getContext(), IShareBase.ShareType.NOCHANNELAVAILABLE, shareBean);
            valLab.put("share_id", share_id);
            ShareBeanUtil.logEvent("b_group_w0hlxc3w_mc", valLab);
            StatisticsEvents.StatEventBuilder action = StatisticsEvents.clickEvent("b_group_w0hlxc3w_mc", valLab);
            action.bindPage(getActivity(), "c_sxr976a");
            action.send();
        }
    }

    /**
     * 初始化海报
     *
     * @param posterConfig 海报配置
     * @param addQrCode    是否添加二维码
     */
    private void initPoster(PosterConfig posterConfig, boolean addQrCode) {
        // The order matters: init prepares the view, the source image and the config are bound,
        // and only then is the bitmap captured.
        posterBuilder.init(getContext());
        posterBuilder.setPosterImage(sourceBitmap, posterConfig);
        posterBuilder.bindPoster(posterConfig, addQrCode);
        posterBitmap = posterBuilder.captureBitmap();
        // displayBitmap is the capture of the whole poster view, and it is what getPosterBitmap
        // returns.
        displayBitmap = ShareImageUtils.captureView(posterBuilder.getRootView());

        if (posterBitmap != null && rootView != null) {
            int screenWidth = posterBuilder.getScreenWidth();
            int width = screenWidth - ShareImageUtils.dpToPx(getContext(), 64f);
            // The height keeps the poster's aspect ratio: with a 1080px screen at density 3, width
            // = 1080 - 192 = 888, and a 750x1334 poster gives 888*1334/750 = 1579 after integer
            // division.
            int height = width * posterBitmap.getHeight() / posterBitmap.getWidth();

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
            layoutParams.bottomMargin = ShareImageUtils.dpToPx(getContext(), 40f);
            layoutParams.topMargin = ShareImageUtils.dpToPx(getContext(), 40f);
            layoutParams.leftMargin = ShareImageUtils.dpToPx(getContext(), 32f);
            layoutParams.rightMargin = ShareImageUtils.dpToPx(getContext(), 32f);

            ImageView imageView = new ImageView(getContext());
            imageView.setImageBitmap(posterBitmap);
            imageView.setClickable(true);
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

            // The container is stretched to full height and the image is pinned to its bottom with
            // 40dp vertical and 32dp horizontal margins.
            RelativeLayout rlShareImage = (RelativeLayout) rootView.findViewById(R.id.share_poster_image);
            layoutParams.removeRule(RelativeLayout.CENTER_HORIZONTAL);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rlShareImage.getLayoutParams();
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            rlShareImage.setLayoutParams(lp);
            rlShareImage.addView(imageView, layoutParams);
        }
    }

    /**
     * 获取海报 Bitmap
     *
     * @return 海报 Bitmap
     */
    public final Bitmap getPosterBitmap() {
        // On the carousel path initPoster never runs, so this is null there; use getCurrentBitmap
        // instead.
        return displayBitmap;
    }

    public final ShareBaseBean getShareBean() {
        return shareBean;
    }

    public final boolean isNewPoster() {
        return isNewPoster;
    }

    public final void setShared(boolean shared) {
        this.shared = shared;
    }

    public final void setSourceBitmap(@Nullable Bitmap sourceBitmap) {
        this.sourceBitmap = sourceBitmap;
    }

    public final void setShareItems(List<ShareItem> shareItems) {
        this.shareItems = shareItems;
    }

    /** Loads the posters again once the storage permission is granted. */
    public static void refreshPosters(PosterShareFragment fragment) {
        // The reload works from posterImageUrls, which loadPosterImages has already trimmed,
        // filtered and capped.
        startLoadPosterImages(fragment);
    }

    public static void startLoadPosterImages(PosterShareFragment fragment) {
        fragment.loadPosterImages();
    }

    /**
     * Called on the local path from onViewCreated and on the carousel path from showPosters once
     * posters exist; poster_num is the size of posterBitmaps, which is 0 on the local path.
     */
    public final void reportPosterExposure() {
        if (Statistics.isInitialized()) {
            HashMap<String, Object> valLab = new HashMap<>();
            valLab.put("result_type", "-999");
            String bu_name = ShareBeanUtil.getBuName(shareBean);
            valLab.put("bu_name", bu_name);
            String channel = ShareChannelHelper.getBgName(shareBean);
            valLab.put("bg_name", channel);
            String formatItems = ShareChannelHelper.formatItems(shareItems);
            valLab.put("items", formatItems);
            valLab.put("image_type", "0");
            Object o = ShareBeanUtil.getTrace(shareBean);
            valLab.put("trace", o == null ? "-999" : o);
            valLab.put("is_new_poster", isNewPoster ? "1" : "0");
            valLab.put("poster_num", posterBitmaps != null ? posterBitmaps.size() : -1);
            String s = ShareBeanUtil.getCid(shareBean);
            String cid = TextUtils.isEmpty(s) ? "-999" : ShareBeanUtil.getCid(shareBean);
            valLab.put("cid", cid);
            String e = ShareBeanUtil.getQrCodeId(shareBean);
            valLab.put("qr_code_id", e);
            String f = ShareBeanUtil.getSortType(shareBean);
            valLab.put("sort_type", f);
            // is_direct is "2" when the bean allows copying and "1" otherwise, including a null
            // bean.
            valLab.put("is_direct", shareBean != null && shareBean.isCopyEnabled() ? "2" : "1");
            String share_id = ShareBeanUtil.getShareId(getContext(), IShareBase.ShareType.POSTER, shareBean);
            valLab.put("share_id", share_id);
            String qrCodeJumpUrl = posterConfig != null && !TextUtils.isEmpty(posterConfig.getQrCodeJumpUrl()) ? posterConfig.getQrCodeJumpUrl() : "-999";
            valLab.put("qrcode_url", qrCodeJumpUrl);
            StatisticsEvents.StatEventBuilder action = StatisticsEvents.modelViewEvent("b_group_fgkv9fk9_mv", valLab);
            action.bindPage(getActivity(), "c_sxr976a");
            action.send();
            // The ext data reaches the panel listener only when statistics are initialized,
            // because this callback sits inside that check.
            if (shareListener != null && shareListener instanceof SharePanelListener) {
                ShareExtData extData = new ShareExtData();
                extData.shareId = ShareBeanUtil.currentShareId;
                extData.status = shared ? "1" : "0";
                SharePanelListener panelListener = (SharePanelListener) shareListener;
                panelListener.onExtDataReady(extData);
            }
        }
    }

    public final void loadPosterImages() {
        // Without a root view nothing loads, and no progress dialog is hidden here.
        if (rootView == null) {
            return;
        }

        List<String> validUrls = new ArrayList<>();
        if (posterImageUrls != null && !posterImageUrls.isEmpty()) {
            // Entries are checked as Object, so non-String items are skipped; blank or
            // whitespace-only URLs are dropped after trimming.
            for (Object next : posterImageUrls) {
                if (next instanceof String) {
                    String url = ((String) next).trim();
                    if (!TextUtils.isEmpty(url)) {
                        validUrls.add(url);
                    }
                }
            }

            // At most five posters are kept: seven valid URLs leave the first five.
            if (validUrls.size() > 5) {
                validUrls = validUrls.subList(0, 5);
            }
        }

        posterImageUrls = validUrls;
        // An empty list reaches showPosters with no bitmaps, which shows the load-failure dialog.
        if (validUrls.isEmpty()) {
            posterBitmaps.clear();
            showPosters(false);
        } else {
            this.isNewPoster = true;
            String key = posterImageUrls.get(0);
            // Only the first entry decides the mode: if it ends with "_share_key", every entry is
            // treated as a key into shareDataMap instead of a URL.
            boolean isShareKey = !TextUtils.isEmpty(key) && key.endsWith("_share_key");
            // 通过 shareKey 发起的请求，海报数据在 shareDataMap 中获取
            if (isShareKey) {
                posterBitmaps.clear();
                Iterator<String> it = posterImageUrls.iterator();
                while (it.hasNext()) {
                    // Missing, empty or undecodable entries are dropped. For keys a and b with
                    // only a cached, one bitmap is kept and showPosters later shows the
                    // partial-failure toast, since 2 > 1.
                    String s = ShareImageUtils.shareDataMap.get(it.next());
                    if (!TextUtils.isEmpty(s)) {
                        Bitmap bitmap = ShareImageUtils.decodeBase64(s);
                        if (bitmap != null) {
                            posterBitmaps.add(bitmap);
                        }
                    }
                }
                showPosters(false);
            } else {
                // Each target gets its slot index, the shared counter and the total, so
                // completions can arrive in any order.
                final int size = posterImageUrls.size();
                final AtomicInteger loadedCount = new AtomicInteger(0);

                // 先用 null 占位，加载完成后按位置填入
                posterBitmaps.clear();
                for (int i = 0; i < size; i++) {
                    posterBitmaps.add(null);
                }

                // Clearing drops the targets of any earlier load before new ones are registered.
                posterTargets.clear();
                for (int posterIndex = 0; posterIndex < size; posterIndex++) {
                    PosterBitmapTarget posterBitmapTarget = new PosterBitmapTarget(this, posterIndex, loadedCount, size);
                    posterTargets.add(posterBitmapTarget);
                    RequestCreator requestCreator = Picasso.with(getContext()).load(posterImageUrls.get(posterIndex));
                    // Every poster is cut with 12dp rounded corners before it reaches its target.
                    requestCreator.transform(new RoundedCornersTransformation(getContext(), ShareImageUtils.dpToPx(getContext(), 12f)));
                    requestCreator.into(posterBitmapTarget);
                }
            }
        }
    }

    public final void showPosters(boolean filterNullBitmap) {
        // Filtering is needed only when the list may still hold null slots; the share-key and
        // empty paths pass false because they add only non-null bitmaps.
        if (filterNullBitmap) {
            ArrayList<Bitmap> newBitmaps = new ArrayList<>();
            for (Bitmap posterBitmap : posterBitmaps) {
                if (posterBitmap != null) {
                    newBitmaps.add(posterBitmap);
                }
            }
            posterBitmaps.clear();
            posterBitmaps.addAll(newBitmaps);
        }

        // With no posters, the progress dialog is hidden and a load-failure dialog is shown
        // (callback code 6, plus a close listener); the share panel is left hidden.
        if (posterBitmaps.isEmpty()) {
            if (getActivity() != null) {
                ProgressDialogFragment.hideProgress(getActivity().getSupportFragmentManager());
            }
            Activity activity = getActivity();
            if (activity != null && activity.getFragmentManager() != null) {
                PermissionDialogFragment permissionDialogFragment = new PermissionDialogFragment();
                permissionDialogFragment.useBoldStyle = true;
                permissionDialogFragment.applyLoadFailedTexts();
                permissionDialogFragment.setCallback(new com.meituan.android.cashier.activity.CashierActionCallback(this, 6));
                permissionDialogFragment.setListener(new PermissionCloseListener(this, activity));
                permissionDialogFragment.show(activity.getFragmentManager(), "posterLoadFail");
                return;
            }
            return;
        }
        // Exposure is reported only on this success path, after poster_num reflects the loaded
        // count.
        reportPosterExposure();
        if (getActivity() != null) {
            ProgressDialogFragment.hideProgress(getActivity().getSupportFragmentManager());
        }
        // For example, five requested and three loaded shows the toast; null slots were already
        // removed when filtering was requested.
        if (posterImageUrls.size() > posterBitmaps.size()) {
            ShareToastFragment.showToast(getChildFragmentManager(), "部分海报加载失败");
        }
        // Cached poster data is dropped once shown, so a later share-key reload finds nothing and
        // ends in the failure dialog.
        ShareImageUtils.shareDataMap.clear();
        final View contentView = LayoutInflater.from(getContext()).inflate(R.layout.share_poster_rv_layout, null);
        RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.share_poster_recyclerview);
        LinearLayout linearLayout = (LinearLayout) contentView.findViewById(R.id.poster_indicator_container);
        // If the layout lacks either view, the method stops with progress already hidden and the
        // share panel still hidden.
        if (recyclerView == null || linearLayout == null) {
            return;
        }
        int screenWidth = DisplayUtils.getScreenWidth(getContext());
        int dpToPx = ShareImageUtils.dpToPx(getContext(), 100f);
        int dpToPx2 = ShareImageUtils.dpToPx(getContext(), 64f);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The adapter gets the live posterBitmaps list and the screen width; the scroll callback
        // gets both the list view and the indicator row.
        PosterAdapter createdAdapter = new PosterAdapter(getContext(), posterBitmaps, screenWidth, recyclerView);
        this.posterAdapter = createdAdapter;
        createdAdapter.setListener(new ScrollCallback(this, recyclerView, linearLayout));
        recyclerView.setAdapter(this.posterAdapter);
        recyclerView.setClipToPadding(false);
        recyclerView.setClipChildren(false);
        recyclerView.setItemAnimator(null);

        // A single poster gets no snap helper, and INVISIBLE keeps the indicator row's space in
        // the layout.
        if (posterBitmaps.size() == 1) {
            linearLayout.setVisibility(View.INVISIBLE);
        } else {
            this.snapHelper = new PagerSnapHelper();
            this.snapHelper.attachToRecyclerView(recyclerView);
            linearLayout.setVisibility(View.VISIBLE);

            if (getContext() != null) {
                linearLayout.removeAllViews();
                // 指示器尺寸配置
                this.indicatorMargin = ShareImageUtils.dpToPx(getContext(), 2f);
                this.indicatorHeight = ShareImageUtils.dpToPx(getContext(), 4f);
                this.indicatorSelectedWidth = ShareImageUtils.dpToPx(getContext(), 15f);
                this.indicatorNormalColor = getResources().getColor(R.color.indicator_normal_color);
                this.indicatorSelectedColor = getResources().getColor(R.color.indicator_selected_color);

                // 创建指示器点
                for (int i = 0; i < posterBitmaps.size(); i++) {
                    View indicator = new View(getContext());
                    // The first bar starts as selected (15dp wide); the others are 4dp squares.
                    // All bars are 4dp high.
                    int defaultWidth = (i == 0) ? indicatorSelectedWidth : indicatorHeight;

                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(defaultWidth, indicatorHeight);
                    params.setMargins(indicatorMargin, 0, indicatorMargin, 0);
                    indicator.setLayoutParams(params);

                    GradientDrawable drawable = new GradientDrawable();
                    drawable.setShape(GradientDrawable.RECTANGLE);
                    int defaultColor = (i == 0) ? indicatorSelectedColor : indicatorNormalColor;
                    drawable.setColor(defaultColor);
                    // A 2dp radius is half of the 4dp height, matching the radius
                    // applyIndicatorStyle uses, so restyled bars keep the same rounded ends.
                    drawable.setCornerRadius(indicatorMargin);
                    indicator.setBackground(drawable);

                    linearLayout.addView(indicator);
                }
            }

            final PosterAdapter adapter = this.posterAdapter;
            // The listener shares the adapter and layout manager so it can restyle the bars as the
            // pages scroll.
            recyclerView.addOnScrollListener(new IndicatorScrollListener(this, linearLayoutManager, linearLayout, adapter));
        }

        RelativeLayout rlShareImage = (RelativeLayout) rootView.findViewById(R.id.share_poster_image);
        rlShareImage.addView(contentView);
        contentView.setVisibility(View.VISIBLE);

        if (shareLayout != null) {
            shareLayout.setVisibility(View.VISIBLE);
        }

        try {
            if (shareBgView != null) {
                shareBgView.setBackgroundColor(Color.parseColor("#99000000"));
            }
        } catch (Exception e) {
        }
    }

    /**
     * @param position 被选中的海报
     */
    public static void highlightIndicator(PosterShareFragment fragment, LinearLayout container, int position) {
        // The selected bar gets fraction 1 (full width, selected colour) and every other bar gets
        // 0; a null container is ignored.
        if (container == null) return;
        for (int i = 0; i < container.getChildCount(); i++) {
            View indicator = container.getChildAt(i);
            // 判断是否为选中项
            float fraction = (i == position) ? 1.0f : 0.0f;
            fragment.applyIndicatorStyle(indicator, fraction);
        }
    }

    /**
     * The existing layout params are reused, so the indicator must already have them, as the bars
     * built in showPosters do.
     */
    public final void applyIndicatorStyle(View indicator, float fraction) {
        // 动态计算宽度
        int width = (int) (indicatorHeight + (indicatorSelectedWidth - indicatorHeight) * fraction);
        // 更新尺寸
        ViewGroup.LayoutParams layoutParams = indicator.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = indicatorHeight;
        indicator.setLayoutParams(layoutParams);
        // 动态计算颜色
        int evaluate = evaluateColor(indicatorNormalColor, indicatorSelectedColor, fraction);
        // 更新背景
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(evaluate);
        // Half the height gives fully rounded ends at any width.
        drawable.setCornerRadius(indicatorHeight / 2f);
        indicator.setBackground(drawable);
    }

    /**
     * Each ARGB channel is interpolated linearly and truncated: a channel going from 0 to 200 at
     * fraction 0.25 gives 50. Fraction 0 returns startColor and 1 returns endColor.
     */
    private int evaluateColor(int startColor, int endColor, float fraction) {
        // 颜色渐变计算
        int startA = Color.alpha(startColor);
        int endA = Color.alpha(endColor);
        int resultA = (int) (startA * (1 - fraction) + endA * fraction);

        int startR = Color.red(startColor);
        int endR = Color.red(endColor);
        int resultR = (int) (startR * (1 - fraction) + endR * fraction);

        int startG = Color.green(startColor);
        int endG = Color.green(endColor);
        int resultG = (int) (startG * (1 - fraction) + endG * fraction);

        int startB = Color.blue(startColor);
        int endB = Color.blue(endColor);
        int resultB = (int) (startB * (1 - fraction) + endB * fraction);

        return Color.argb(resultA, resultR, resultG, resultB);
    }

    public final Bitmap getCurrentBitmap() {
        // Null when no posters are loaded, no adapter exists or nothing is selected; otherwise the
        // selected index is used directly as a list index.
        if (posterBitmaps == null || posterBitmaps.isEmpty() || posterAdapter == null || posterAdapter.getSelectedPosition() < 0) {
            return null;
        }
        return posterBitmaps.get(posterAdapter.getSelectedPosition());
    }

    public final int getCurrentPosition() {
        if (isNewPoster && posterAdapter != null) {
            return posterAdapter.getSelectedPosition();
        }
        // -999 marks the local-poster path, where no carousel exists.
        return -999;
    }
}
