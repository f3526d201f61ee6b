/*
 * Shows one brand row, with an icon, a name, an optional marketing image and a divider. The
 * constructor inflates the layout into this view and caches its children. setMtBrandViewData only
 * stores a BrandInfo, so refresh must be called afterwards to push it into the views.
 * updateIconMargin can be called separately to shift the icon.
 */
package com.meituan.android.pay.desk.payment.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meituan.android.risk.mapi.monitor.report.ReportHelper;
import com.meituan.android.paybase.utils.NativeCodeRemovalMonitor;
import com.sankuai.android.share.monitor.ErrorChecker;
import com.meituan.retail.v.android.R;

public final class BrandView extends RelativeLayout {
    /**
     * Stays null until setMtBrandViewData is called; until then refresh does nothing.
     */
    public BrandInfo data;
    public View divider;
    public ImageView iconView;
    public ImageView marketingView;
    public TextView nameView;

    public BrandView(Context context) {
        super(context);
        NativeCodeRemovalMonitor.reportClassMethod("MTBrandView", "initView");
        // The layout is inflated with this view as root, so its children attach directly and
        // findViewById can find them right after.
        View.inflate(getContext(), R.layout.mpay__brand_view, this);
        this.iconView = (ImageView) findViewById(R.id.mpay_brand_icon);
        this.nameView = (TextView) findViewById(R.id.mpay_brand_name);
        this.marketingView = (ImageView) findViewById(R.id.mpay_brand_marketing);
        this.divider = findViewById(R.id.mpay__payment_divider);
    }

    public void setMtBrandViewData(BrandInfo brandInfo) {
        this.data = brandInfo;
    }

    public final void refresh() {
        if (this.data == null) {
            return;
        }
        ImageView imageView = this.iconView;
        boolean showIcon = this.data.showIcon;
        int i = View.VISIBLE;
        // A hidden icon still keeps its space, so the name does not shift.
        imageView.setVisibility(showIcon ? View.VISIBLE : View.INVISIBLE);
        if (this.data.showIcon) {
            // The same default drawable is passed as both image arguments. The icon is loaded only
            // when shown, so a hidden icon triggers no image request.
            ErrorChecker.loadImageWithPlaceholder(this.data.iconUrl, this.iconView, R.drawable.mpay__payment_default_pic, R.drawable.mpay__payment_default_pic);
        }
        // The name is set even when null or empty; it is not checked.
        this.nameView.setText(this.data.name);
        // Without a marketing URL the image takes no space.
        if (TextUtils.isEmpty(this.data.marketingUrl)) {
            this.marketingView.setVisibility(View.GONE);
        } else {
            // The image load starts before the view becomes visible; the visibility change does
            // not depend on the load finishing.
            ErrorChecker.loadImage(this.data.marketingUrl, this.marketingView);
            this.marketingView.setVisibility(View.VISIBLE);
        }
        View view = this.divider;
        // The divider is GONE unless showDivider is set, otherwise VISIBLE.
        if (!this.data.showDivider) {
            i = View.GONE;
        }
        view.setVisibility(i);
    }

    /**
     * Sets a 20 dp left margin, converted to pixels, and clears the other sides. The cast requires
     * the icon's params to be RelativeLayout.LayoutParams. The null check only guards against the
     * icon not being found.
     */
    public final void updateIconMargin() {
        View view = this.iconView;
        if (view != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
            layoutParams.setMargins(ReportHelper.dpToPx(getContext(), 20.0f), 0, 0, 0);
            this.iconView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Plain data holder. refresh reads the public fields directly, so setting a field and calling
     * a setter have the same effect.
     */
    public static final class BrandInfo {
        public String iconUrl;
        public String marketingUrl;
        public String name;
        public boolean showDivider;
        public boolean showIcon;

        public final void setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
        }

        public final void setMarketingUrl(String marketingUrl) {
            this.marketingUrl = marketingUrl;
        }

        public final void setName(String name) {
            this.name = name;
        }

        public final void setShowDivider(boolean showDivider) {
            this.showDivider = showDivider;
        }

        public final void setShowIcon(boolean showIcon) {
            this.showIcon = showIcon;
        }
    }
}
