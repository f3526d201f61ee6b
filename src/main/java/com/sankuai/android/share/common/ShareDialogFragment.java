/*
 * Bottom-sheet share panel shown as a dialog fragment that sorts share items into one row or two
 * rows, shows an optional preview image and title, and reports cancels. Every dismiss path goes
 * through an exit animation, and its end does the real removal. setPanelAdapter, setImage and the
 * listener setters store state that onViewCreated and applyImage read later, or apply it at once
 * if the views already exist. The cancelled and finishOnDismiss flags are set by the dismiss
 * variants and read when the dialog is dismissed and when the animation ends. Back presses and
 * taps on the close button or background report a CANCEL event before closing.
 */
package com.sankuai.android.share.common;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meituan.retail.common.utils.ScreenUtils;
import com.meituan.android.cashier.ShareAndLoginCallback;
import com.meituan.android.common.ui.widget.RoundFrameLayout;
import com.meituan.retail.v.android.R;
import com.sankuai.android.share.bean.SelectShareData;
import com.sankuai.android.share.bean.ShareItem;
import com.sankuai.android.share.common.util.ShareImageUtils;
import com.sankuai.android.share.interfaces.IShareBase;
import com.sankuai.android.share.interfaces.OnShareListener;
import com.sankuai.android.share.interfaces.ShareEventListener2;
import com.sankuai.android.share.interfaces.SharePanelListener;
import com.sankuai.android.share.keymodule.SharePanel.ShareItemDecoration;
import com.sankuai.android.share.keymodule.SharePanel.ShareUnifyRecyclerView;
import com.sankuai.android.share.keymodule.SharePanel.SharePanelAdapter;
import com.sankuai.android.share.util.ShareChannelHelper;
import com.sankuai.android.share.util.ShareUtils;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

public class ShareDialogFragment extends DialogFragment {

    /**
     * Passed to setStyle as the style, where 0 is DialogFragment.STYLE_NORMAL, so only the theme
     * changes the look.
     */
    public static final int DEFAULT_VALUE = 0;

    public RecyclerView recycleView;
    public LinearLayout unifyChannelView;
    public SharePanelAdapter panelAdapter;
    public SharePanelAdapter.OnReportListener funcChannelListener;
    public SharePanelAdapter.OnItemClickListener thirdChannelListener;
    public DismissListener dismissListener;
    public Bitmap image;
    public boolean fullWidthImage;
    public ImageView imageView;
    public RoundFrameLayout imageContainer;
    public ShareImageCallback imageCallback;
    public ShareEventListener2 shareListener;
    public TextView titleView;
    public View rootView;
    public boolean finishOnDismiss;
    /**
     * True when the last dismiss came from dismissAllowingStateLoss, which covers the close button
     * and background taps. False for dismiss and dismissAndFinish. Handed to the dismiss callback
     * in onDismiss.
     */
    public boolean cancelled;

    /**
     * Handles the close button and background taps. A SharePanelListener gets onSelectConfirm with
     * an INVALID/CANCEL selection before the general onShareEvent, then the panel closes with
     * cancelled set to true.
     */
    public final View.OnClickListener closeClickListener = view -> {
        final OnShareListener.ShareStatus CANCEL_STATUS = OnShareListener.ShareStatus.CANCEL;
        final IShareBase.ShareType type = IShareBase.ShareType.INVALID;
        if (shareListener != null) {
            if (shareListener instanceof SharePanelListener) {
                final SelectShareData data = new SelectShareData();
                data.shareType = type;
                data.status = CANCEL_STATUS;
                ((SharePanelListener) shareListener).onSelectConfirm(data);
            }
            shareListener.onShareEvent(type, CANCEL_STATUS);
        }
        dismissAllowingStateLoss();
    };

    /**
     * Despite the name, these helpers show or hide a progress or toast fragment on the activity's
     * support FragmentManager. They do nothing for contexts that are not a FragmentActivity.
     */
    public static void showSharePanel(Context context) {
        if (context instanceof FragmentActivity) {
            ProgressDialogFragment.showProgress(((FragmentActivity) context).getSupportFragmentManager());
        }
    }

    public static void hideSharePanel(Context context) {
        if (context instanceof FragmentActivity) {
            ProgressDialogFragment.hideProgress(((FragmentActivity) context).getSupportFragmentManager());
        }
    }

    public static void showShareToast(Context context, String text) {
        if (context instanceof FragmentActivity) {
            ShareToastFragment.showToast(((FragmentActivity) context).getSupportFragmentManager(), text);
        }
    }

    @NonNull
    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog keeps the shareListener it is given here, so setShareListener must be called
        // before the dialog is created for back presses to reach the listener.
        return new ShareDialog(getContext(), getTheme(), new FragmentDismissListener(this), shareListener);
    }

    /**
     * Like dismiss, but once the exit animation ends, finishAfterAnimation also finishes the host
     * activity.
     */
    public final void dismissAndFinish() {
        this.cancelled = false;
        this.finishOnDismiss = true;
        playExitAnimation();
    }

    /**
     * Slides the content layout down by its own height while fading the background out, both over
     * 200 ms. The removal happens only in onAnimationEnd, so if the root view or any of the three
     * views is missing, this returns without removing the fragment.
     */
    public final void playExitAnimation() {
        if (rootView == null ||
                rootView.findViewById(R.id.share_layout) == null ||
                rootView.findViewById(R.id.share_bg) == null ||
                rootView.findViewById(R.id.share_content_layout) == null) {
            return;
        }
        Animation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f);
        translateAnimation.setDuration(200);
        translateAnimation.setFillAfter(true);
        translateAnimation.setFillEnabled(true);
        rootView.findViewById(R.id.share_content_layout).startAnimation(translateAnimation);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Only this listener call removes the fragment from the screen, because dismiss
                // and dismissAllowingStateLoss are overridden to start this animation.
                finishAfterAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        Animation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(200);
        alphaAnimation.setFillAfter(true);
        alphaAnimation.setFillEnabled(true);
        rootView.findViewById(R.id.share_bg).startAnimation(alphaAnimation);
        // reading the field makes sure ShareUtils is initialized
        ConcurrentHashMap cacheMap = ShareUtils.sessionExtras;
    }

    /**
     * Before the view exists, this only stores the adapter, and onViewCreated applies it.
     */
    public final void setPanelAdapter(SharePanelAdapter adapter) {
        this.panelAdapter = adapter;
        if (recycleView != null) {
            recycleView.setAdapter(panelAdapter);
        }
    }

    /**
     * The image is stored so onViewCreated can apply it if the views are not yet inflated.
     */
    public final void setImage(final Bitmap image, boolean fullWidth) {
        this.image = image;
        this.fullWidthImage = fullWidth;
        if (imageView == null) {
            return;
        }
        applyImage(image);
    }

    /**
     * A null bitmap hides the image container. Otherwise the image is either fitted to full screen
     * width with a 96 dp cap on height, or centered with margins. The method needs the image view
     * to sit in a FrameLayout and returns early otherwise.
     */
    public final void applyImage(final Bitmap bitmap) {
        if (getActivity() == null || !isAdded()) {
            return;
        }
        if (bitmap == null) {
            imageContainer.setVisibility(View.GONE);
            return;
        }

        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        if (!(params instanceof FrameLayout.LayoutParams)) {
            return;
        }
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) params;
        Bitmap newImage = null;
        // Full-width mode scales the bitmap to the screen width and keeps only its bottom 96 dp.
        // Example: a 540x400 bitmap on a 1080 px screen gets scale 2 and becomes 1080x800. If 96
        // dp converts to 288 px, rows 512 to 800 are kept.
        if (fullWidthImage) {
            if (getContext() == null || bitmap.getHeight() <= 0 || bitmap.getWidth() <= 0) {
                return;
            }
            int heightPX = ShareImageUtils.dpToPx(getContext(), 96.0F);
            int widthPX = ScreenUtils.getScreenWidth(getContext());
            float scale = (float) widthPX / bitmap.getWidth();
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);
            Bitmap tmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
            if (tmp != null && tmp.getHeight() > heightPX) {
                Bitmap crop = Bitmap.createBitmap(tmp, 0, tmp.getHeight() - heightPX, tmp.getWidth(), heightPX, null, false);
                // createBitmap can return its source unchanged, so the intermediate is recycled
                // only when a new bitmap was made.
                if (tmp != crop) {
                    tmp.recycle();
                }
                //获取裁切后的图片可用于其他操作
                tmp = crop;
            }
            newImage = tmp;
            if (tmp == null) {
                return;
            }

            // The image callback's onCancel runs each time a full-width image is applied, before
            // it is shown.
            if (imageCallback != null) {
                imageCallback.onCancel();
            }

            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = newImage.getHeight();
            lp.topMargin = 0;
            lp.bottomMargin = 0;
            lp.leftMargin = 0;
            lp.rightMargin = 0;
            imageView.setImageBitmap(newImage);
            imageView.setLayoutParams(lp);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setOnClickListener(new ShareCallbackClickListener(this));
        } else {
            // A non-full-width image wraps its size, is centered with 8 dp side and top margins
            // and a 10 dp bottom margin, and is fit inside without cropping.
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.CENTER;
            lp.topMargin = ShareImageUtils.dpToPx(getContext(), 8.0F);
            lp.bottomMargin = ShareImageUtils.dpToPx(getContext(), 10.0F);
            lp.leftMargin = ShareImageUtils.dpToPx(getContext(), 8.0F);
            lp.rightMargin = ShareImageUtils.dpToPx(getContext(), 8.0F);
            imageView.setImageBitmap(bitmap);
            imageView.setLayoutParams(lp);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        imageContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Calls the superclass dismiss directly, because this class's own dismiss methods would only
     * restart the exit animation.
     */
    public void finishAfterAnimation() {
        super.dismissAllowingStateLoss();
        if (finishOnDismiss) {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                activity.finish();
            }
        }
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DEFAULT_VALUE, R.style.share_ShareDialogTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.share_dialog_fragment, container, false);
        if (rootView != null &&
                rootView.findViewById(R.id.share_image) != null &&
                rootView.findViewById(R.id.share_bg) != null &&
                rootView.findViewById(R.id.share_content_layout) != null) {
            // Entrance mirrors the exit: the content slides up from one full height below and the
            // background fades in, both over 200 ms with deceleration.
            Animation translateAnimation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                    Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
            translateAnimation.setDuration(200);
            translateAnimation.setFillAfter(true);
            translateAnimation.setFillEnabled(true);
            translateAnimation.setInterpolator(getContext(), android.R.anim.decelerate_interpolator);
            rootView.findViewById(R.id.share_content_layout).startAnimation(translateAnimation);
            Animation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
            alphaAnimation.setDuration(200);
            alphaAnimation.setFillAfter(true);
            alphaAnimation.setFillEnabled(true);
            rootView.findViewById(R.id.share_bg).startAnimation(alphaAnimation);
            // reading the field makes sure ShareUtils is initialized
            ConcurrentHashMap cacheMap = ShareUtils.sessionExtras;
        }

        return rootView;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        // The callback is told whether this was a cancel, using the flag set by whichever dismiss
        // variant ran.
        if (dismissListener != null) {
            ((ShareAndLoginCallback) dismissListener).onShareConfirm(dialog, cancelled);
        }
        super.onDismiss(dialog);
    }

    /**
     * Dialog that sends cancel requests, such as outside touches, to the fragment's dismiss
     * listener instead of cancelling directly, and reports back presses as CANCEL events.
     */
    public static final class ShareDialog extends Dialog {

        public OnDismissListener dismissListener;
        public ShareEventListener2 shareListener;

        public ShareDialog(@NonNull Context context, @StyleRes int theme, OnDismissListener dismissListener,
                    ShareEventListener2 shareListener) {
            super(context, theme);
            this.dismissListener = dismissListener;
            this.shareListener = shareListener;
        }

        @Override
        public final void cancel() {
            if (dismissListener != null) {
                dismissListener.onDismiss(this);
            } else {
                super.cancel();
            }
        }

        @Override
        public final void onBackPressed() {
            final OnShareListener.ShareStatus CANCEL_STATUS = OnShareListener.ShareStatus.CANCEL;
            final IShareBase.ShareType type = IShareBase.ShareType.INVALID;
            if (shareListener != null) {
                if (shareListener instanceof SharePanelListener) {
                    final SelectShareData data = new SelectShareData();
                    data.shareType = type;
                    data.status = CANCEL_STATUS;
                    ((SharePanelListener) shareListener).onSelectConfirm(data);
                }
                shareListener.onShareEvent(type, CANCEL_STATUS);
            }
            super.onBackPressed();
        }
    }

    /**
     * 返回面板的样式
     *
     * @return panel style code
     */
    public int getPanelStyle(){
        // Not final, so a subclass can return 101, which onViewCreated treats as forcing the
        // single-row layout.
        return 100;
    }

    /**
     * Neither override removes the fragment at once. Each sets the cancelled flag and starts the
     * exit animation, whose end calls finishAfterAnimation.
     */
    @Override
    public final void dismiss() {
        this.cancelled = false;
        playExitAnimation();
    }

    @Override
    public final void dismissAllowingStateLoss() {
        this.cancelled = true;
        playExitAnimation();
    }

    @Override
    public void onViewCreated(final View onceView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(onceView, savedInstanceState);

        // The single-row list starts hidden and is shown only if the items are not split into two
        // rows below.
        recycleView = (RecyclerView) onceView.findViewById(R.id.share_recycle);
        unifyChannelView = onceView.findViewById(R.id.share_unify_channel_view);
        View lineView = onceView.findViewById(R.id.share_unify_line);
        ShareUnifyRecyclerView thirdRecycleView = (ShareUnifyRecyclerView) onceView.findViewById(R.id.rv_third_channel);
        ShareUnifyRecyclerView funcRecycleView = (ShareUnifyRecyclerView) onceView.findViewById(R.id.rv_func_channel);

        recycleView.setVisibility(View.GONE);


        View titleContainer = onceView.findViewById(R.id.share_unify_title_layout);
        titleContainer.setVisibility(View.VISIBLE);
        onceView.findViewById(R.id.share_panel_close).setOnClickListener(closeClickListener);

        if (panelAdapter != null) {
            ArrayList<ShareItem> thirdList = new ArrayList<>();
            ArrayList<ShareItem> extractList = new ArrayList<>();
            //分流Item
            for (ShareItem shareItem : panelAdapter.getShareItems()) {
                // Items whose flags map to no share type are left out of both lists.
                final IShareBase.ShareType type = ShareChannelHelper.getShareType(shareItem.getFlags());
                if (type != null) {
                    if (type.isThirdPartyChannel()) {
                        thirdList.add(shareItem);
                    } else {
                        extractList.add(shareItem);
                    }
                 }
            }

             // Fewer than two third-party channels, or panel style 101, gives one row. For
             // example, 1 third-party and 3 function items make 4 items, which get a 4-column grid
             // with compact cells. With 6 or more items, the row scrolls horizontally.
             if(thirdList.size() < 2 || getPanelStyle() == 101){
                  //不需要分流
                 int shareChannelSize = thirdList.size() + extractList.size();
                 recycleView.setVisibility(View.VISIBLE);
                 ShareItemDecoration itemDecoration = new ShareItemDecoration();
                 itemDecoration.setLinearMode();
                 recycleView.addItemDecoration(itemDecoration);
                 if (shareChannelSize <= 5) {
                     recycleView.setLayoutManager(new GridLayoutManager(getContext(), shareChannelSize));
                     panelAdapter.setCompactLayout(true);
                 } else {
                     // 横向滑动listview
                     recycleView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
                     panelAdapter.setCompactLayout(false);
                 }
                 ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) recycleView.getLayoutParams();
                 lp.bottomMargin = ShareImageUtils.dpToPx(getContext(), 45.0F);
             }else{
                // Two rows: third-party channels on top and function channels below. For example,
                // 4 third-party and 7 function items are not compact, so side margins are zeroed
                // and both rows lay out 7 columns.
                unifyChannelView.setVisibility(View.VISIBLE);
                 thirdRecycleView.setVisibility(View.VISIBLE);
                 funcRecycleView.setVisibility(View.VISIBLE);

                LinearLayout.LayoutParams thirdParam = (LinearLayout.LayoutParams) thirdRecycleView.getLayoutParams();
                LinearLayout.LayoutParams funcParam = (LinearLayout.LayoutParams) funcRecycleView.getLayoutParams();
                funcParam.topMargin = ShareImageUtils.dpToPx(getContext(), 2.0F);
                    //最多展示5列，如果超过5个，按照间距显示
                 boolean isCompact = (thirdList.size() <= 5) && (extractList.size() <= 5);
                 if (!isCompact) {
                     ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) lineView.getLayoutParams();
                     marginLayoutParams.rightMargin = 0;
                     thirdParam.rightMargin = 0;
                     funcParam.rightMargin = 0;
                     thirdParam.leftMargin = 0;
                     funcParam.leftMargin = 0;
                 } else {
                     //左右间距 16
                     int paddingSpace = (int) (ShareImageUtils.dpToPx(getContext(), 16.0F) * 0.96f);
                     thirdParam.rightMargin = paddingSpace;
                     funcParam.rightMargin = paddingSpace;
                     thirdParam.leftMargin = paddingSpace;
                     funcParam.leftMargin = paddingSpace;
                 }
                 //设置平铺的列数，最多的一行来决定
                 int count = Math.max(thirdList.size(), extractList.size());
                 //三方渠道
                 thirdRecycleView.setupItems(getActivity(), thirdList, isCompact, count, null, thirdChannelListener, shareListener);
                 //功能渠道
                 funcRecycleView.setupItems(getActivity(), extractList, isCompact, count, funcChannelListener, thirdChannelListener, shareListener);
             }
        }
        if (panelAdapter != null) {
            // The adapter is attached even in the two-row layout, where this list stays hidden.
            recycleView.setAdapter(panelAdapter);
        }

        imageView = (ImageView) onceView.findViewById(R.id.share_image);
        imageContainer = (RoundFrameLayout) onceView.findViewById(R.id.share_image_container);
        // Set before applyImage so that a full-width image can replace it with its own tap
        // handler.
        imageView.setOnClickListener(NoOpClickListener.INSTANCE);

        if (image != null) {
            applyImage(image);
        }

        onceView.findViewById(R.id.share_bg).setOnClickListener(closeClickListener);

        titleView = (TextView) onceView.findViewById(R.id.share_title);
        String textHtml = null;
        // The title falls back to the default caption whenever no HTML text is given.
        if (TextUtils.isEmpty(textHtml)) {
            textHtml = "分享至";
        }

        if (titleView != null) {
            titleView.setOnClickListener(null);
            if (!TextUtils.isEmpty(textHtml)) {
                titleView.setVisibility(View.VISIBLE);
            } else {
                titleView.setVisibility(View.GONE);
                return;
            }

            Spanned spanned = null;
            if (!TextUtils.isEmpty(textHtml)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    spanned = Html.fromHtml(textHtml, Html.FROM_HTML_MODE_LEGACY);
                } else {
                    spanned = Html.fromHtml(textHtml);
                }
                // After parsing, only color spans are kept, so markup such as links or bold in the
                // title is reduced to colored plain text.
                if (spanned instanceof SpannableStringBuilder) {
                    Object[] spans = spanned.getSpans(0, textHtml.length(), Object.class);
                    // 只保留颜色span
                    if (spans != null) {
                        for (Object span : spans) {
                            if (!(span instanceof ForegroundColorSpan)) {
                                ((SpannableStringBuilder) spanned).removeSpan(span);
                            }
                        }
                    }

                }

            }
            titleView.setText(spanned);
        }
    }


    public final void setImageCallback(ShareImageCallback imageCallback) {
        this.imageCallback = imageCallback;
    }

    public final void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public final void setFuncChannelListener(SharePanelAdapter.OnReportListener listener) {
        this.funcChannelListener = listener;
    }

    public final void setThirdChannelListener(SharePanelAdapter.OnItemClickListener listener) {
        this.thirdChannelListener = listener;
    }

    /**
     * A null argument is ignored, so once set, a listener cannot be cleared this way.
     */
    public final void setShareListener(ShareEventListener2 shareListener) {
        if (shareListener != null) {
            this.shareListener = shareListener;
        }
    }

    /**
     * Has no methods. onDismiss casts an instance of it to ShareAndLoginCallback to deliver the
     * dismiss result.
     */
    public interface DismissListener {
    }

    /** The full-width image's events: onAction on a tap, onCancel once it is shown. */
    public interface ShareImageCallback {
        void onAction();

        void onCancel();
    }
}
