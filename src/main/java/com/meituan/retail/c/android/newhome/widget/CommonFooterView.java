/*
 * Footer that shows either a plain variant or a brand variant, chosen from the cache data held by
 * the BrandCacheManager singleton. The constructor inflates a layout containing both variants,
 * then refreshFooter reads the cache and switches between them; onAttachedToWindow runs it again
 * so data cached after construction is picked up. The last data object seen is kept in
 * brandCacheData, and a refresh that finds the same object does nothing. The brand variant loads
 * the brand picture and fills up to three promotion lines.
 */
package com.meituan.retail.c.android.newhome.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.meituan.retail.c.android.image.options.ImageOptions;
import com.meituan.retail.c.android.image.placeholder.Placeholders;
import com.meituan.retail.c.android.image.utils.ImageLoaderUtils;
import com.meituan.retail.c.android.newhome.newmain.BrandCacheManager;
import com.meituan.retail.c.android.utils.TextFormatUtils;
import com.meituan.retail.v.android.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class CommonFooterView extends FrameLayout {

    /**
     * When PatchProxy.isSupport accepts this redirect for a call, each method here passes the call
     * to PatchProxy.accessDispatch and skips its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Both child views come from the inflated layout; each showNormalFooter or showBrandFooter
     * call leaves exactly one of them VISIBLE.
     */
    private View normalFooterView;

    private View brandFooterView;

    /**
     * Last cache object passed through refreshFooter, compared by reference and not by content;
     * starts as null.
     */
    private BrandCacheManager.BrandCacheData brandCacheData;

    static {
        com.meituan.android.paladin.PaladinEntry.record("49c3f138e7f1c1ac20254e2e3930ed18");
    }

    public CommonFooterView(@NonNull final Context context) {
        this(context, null);
        ChangeQuickRedirect changeQuickRedirect = CommonFooterView.changeQuickRedirect;
        Object[] objArr = {context};
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect, false, "4528f218e7a0f1705d964d80d24b5687", 4611686018427387904L)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect, false, "4528f218e7a0f1705d964d80d24b5687");
            return;
        }
    }

    public CommonFooterView(@NonNull final Context context, @Nullable final AttributeSet attrs) {
        // Chains with defStyleAttr -1 and then defStyleRes -1, so every constructor ends in the
        // four-argument one that inflates the layout.
        this(context, attrs, -1);
        ChangeQuickRedirect changeQuickRedirect = CommonFooterView.changeQuickRedirect;
        Object[] objArr = {context, attrs};
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect, false, "e3181c72bc070e60a956686c14a36b26", 4611686018427387904L)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect, false, "e3181c72bc070e60a956686c14a36b26");
            return;
        }
    }

    public CommonFooterView(final
                            @NonNull Context context, @Nullable final
                            AttributeSet attrs, final int defStyleAttr) {
        this(context, attrs, defStyleAttr, -1);
        ChangeQuickRedirect changeQuickRedirect = CommonFooterView.changeQuickRedirect;
        Object[] objArr = {context, attrs, Integer.valueOf(defStyleAttr)};
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect, false, "66137f81e9a6556913b44392e034ceb1", 4611686018427387904L)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect, false, "66137f81e9a6556913b44392e034ceb1");
            return;
        }
    }

    public CommonFooterView(final
                            @NonNull Context context, @Nullable final
                            AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        // The four-argument FrameLayout constructor exists from API level 21.
        super(context, attrs, defStyleAttr, defStyleRes);
        ChangeQuickRedirect changeQuickRedirect = CommonFooterView.changeQuickRedirect;
        Object[] objArr = {context, attrs, Integer.valueOf(defStyleAttr), Integer.valueOf(defStyleRes)};
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect, false, "95fd8b3d4566ecb30e66f568a9c01791", 4611686018427387904L)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect, false, "95fd8b3d4566ecb30e66f568a9c01791");
            return;
        }
        // Inflating with this as the root attaches the layout's views to this FrameLayout, so
        // findViewById below finds them.
        LayoutInflater.from(context).inflate(
                com.meituan.android.paladin.PaladinEntry.trace(R.layout.maicai_home_common_footer_view),
                this);
        this.normalFooterView = findViewById(R.id.view_normal_footer);
        this.brandFooterView = findViewById(R.id.view_brand_footer);
        // With no cached data at this point, refreshFooter shows the normal footer and leaves
        // brandCacheData null.
        refreshFooter();
    }

    @Override
    public void onAttachedToWindow() {
        ChangeQuickRedirect changeQuickRedirect = CommonFooterView.changeQuickRedirect;
        Object[] objArr = new Object[0];
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect, false, "685b60d7a5c0459de4ba202ceeca5e73", 4611686018427387904L)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect, false, "685b60d7a5c0459de4ba202ceeca5e73");
            return;
        }
        super.onAttachedToWindow();
        // Reruns the check at attach time, so a cache object set after construction switches the
        // footer, while an unchanged object returns early.
        refreshFooter();
    }

    private void refreshFooter() {
        ChangeQuickRedirect changeQuickRedirect = CommonFooterView.changeQuickRedirect;
        Object[] objArr = new Object[0];
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect, false, "cded1d0f5696676bfd558e1790404c87", 4611686018427387904L)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect, false, "cded1d0f5696676bfd558e1790404c87");
            return;
        }
        BrandCacheManager.BrandCacheData brandCacheData = BrandCacheManager.getInstance().getCacheData();
        // Null cache data always ends with the normal footer: here when the stored value is also
        // null, otherwise again in the else branch below after brandCacheData is cleared.
        if (brandCacheData == null) {
            showNormalFooter();
        }
        // Reference comparison: a new cache object with the same content still redraws the footer,
        // while the same object skips reloading the image.
        if (brandCacheData == this.brandCacheData) {
            return;
        }
        this.brandCacheData = brandCacheData;
        // The brand footer needs both a non-null propagandaContext array and a non-empty
        // brandPicUrl; otherwise the normal footer is shown even when cache data exists.
        if (brandCacheData != null && brandCacheData.propagandaContext != null && !TextUtils.isEmpty(brandCacheData.brandPicUrl)) {
            // 品牌区域
            showBrandFooter(brandCacheData);
        } else {
            showNormalFooter();
        }
    }

    private void showNormalFooter() {
        ChangeQuickRedirect changeQuickRedirect = CommonFooterView.changeQuickRedirect;
        Object[] objArr = new Object[0];
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect, false, "0960bee40ec327f48f8fb9fc178533c1", 4611686018427387904L)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect, false, "0960bee40ec327f48f8fb9fc178533c1");
            return;
        }
        this.normalFooterView.setVisibility(View.VISIBLE);
        this.brandFooterView.setVisibility(View.GONE);
    }

    private void showBrandFooter(final BrandCacheManager.BrandCacheData brandCacheData) {
        ChangeQuickRedirect changeQuickRedirect = CommonFooterView.changeQuickRedirect;
        Object[] objArr = {brandCacheData};
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect, false, "fca61faeafcba933c82990d30dadc3e0", 4611686018427387904L)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect, false, "fca61faeafcba933c82990d30dadc3e0");
            return;
        }
        this.normalFooterView.setVisibility(View.GONE);
        this.brandFooterView.setVisibility(View.VISIBLE);
        final ImageView ivBrandImg = this.findViewById(R.id.iv_brand_img);
        final TextView tvFirstPromotionText = this.findViewById(R.id.tv_first_promotion_text);
        final TextView tvSecondPromotionText = this.findViewById(R.id.tv_second_promotion_text);
        final TextView tvThirdPromotionText = this.findViewById(R.id.tv_third_promotion_text);
        // Loads brandPicUrl into the brand image, with the default placeholder set on the request.
        ImageLoaderUtils.load(
                new ImageOptions.Builder(ivBrandImg, brandCacheData.brandPicUrl)
                        .placeholder(Placeholders.defaultPlaceholder())
                        .build());
        // A zero count, from a null or empty array, hides all three promotion lines.
        int textCount = 0;
        if (brandCacheData.propagandaContext != null) {
            textCount = brandCacheData.propagandaContext.length;
        }
        final TextView[] textViews = {tvFirstPromotionText, tvSecondPromotionText, tvThirdPromotionText};
        // Maps array entries onto the three fixed text views: entries past the third are ignored
        // and views past the array length are hidden. Example: two entries show the first two
        // lines and hide the third.
        for (int i = 0; i < textViews.length; i++) {
            if (i < textCount) {
                textViews[i].setVisibility(View.VISIBLE);
                textViews[i].setText(TextFormatUtils.format(brandCacheData.propagandaContext[i]));
            } else {
                textViews[i].setVisibility(View.GONE);
            }
        }
    }
}
