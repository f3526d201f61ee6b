/*
 * Draws a title bar with a back button, shown only in the embedded app, and a right icon that
 * carries an unread-message badge. The view registers itself with the NewsService from SpiManager
 * while attached to a window and unregisters on detach, so onMessageCountChanged feeds
 * updateMessageCount only during that span. setTitle stores a string that a later right-icon click
 * opens as a URL through JumpUtil; it also shows or hides that icon and asks the service to
 * refresh. The last count is kept in messageCount so that a click can be reported with it. Every
 * service call is skipped when SpiManager returns no NewsService.
 */
package com.meituan.retail.c.android.newhome.componentsb.homepageC3.widget;

import android.app.Activity;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.valritor.widget.view.NovaRelativeLayout;
import com.meituan.android.paladin.PaladinResources;
import com.meituan.retail.c.android.AppConfig;
import com.meituan.retail.c.android.newhome.report.ExposureReporter;
import com.meituan.retail.c.android.spi.SpiManager;
import com.meituan.retail.c.android.spi.news.MessageCountListener;
import com.meituan.retail.c.android.spi.news.NewsService;
import com.meituan.retail.c.android.utils.JumpUtil;
import com.meituan.retail.v.android.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class HomeC3TitleBarView extends NovaRelativeLayout implements View.OnClickListener, MessageCountListener {
    public static ChangeQuickRedirect patchRedirect;
    private TextView messageCountView;
    /**
     * Last count handed to updateMessageCount, which may be zero or negative; it is read only when
     * reporting a right-icon click.
     */
    private int messageCount;
    /**
     * Used only as the view that message exposures are reported against.
     */
    private View rightContainer;
    private View rightIconView;
    /**
     * Passed as the URL to JumpUtil.openUrl on a right-icon click; an empty value also hides that
     * icon.
     */
    private String title;

    static {
        PaladinResources.register("0115e1c02bc9856144dd073eda2cbed1");
    }

    public HomeC3TitleBarView(Context context) {
        // Chains to the three-argument constructor, which resets messageCount and calls initView;
        // this redirect check runs afterwards and has no return.
        this(context, null);
        Object[] objArr = new Object[]{context};
        ChangeQuickRedirect changeQuickRedirect = patchRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect, false, "294a5972d915227c28f5f296331d5dfb", 4611686018427387904L)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect, false, "294a5972d915227c28f5f296331d5dfb");
        }
    }

    public HomeC3TitleBarView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
        Object[] objArr = new Object[]{context, attributeSet};
        ChangeQuickRedirect changeQuickRedirect = patchRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect, false, "895fe4784418f010180a56b56db54b4f", 4611686018427387904L)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect, false, "895fe4784418f010180a56b56db54b4f");
        }
    }

    public HomeC3TitleBarView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        Object[] objArr = new Object[]{context, attributeSet, Integer.valueOf(i)};
        ChangeQuickRedirect changeQuickRedirect = patchRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect, false, "9763f8b451f514376f5e18fad18bac15", 4611686018427387904L)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect, false, "9763f8b451f514376f5e18fad18bac15");
            return;
        }
        // Starts the count at zero, so a click before any update reports 0.
        this.messageCount = 0;
        initView();
    }

    private void initView() {
        Object[] objArr = new Object[0];
        ChangeQuickRedirect changeQuickRedirect = patchRedirect;
        if (PatchProxy.isSupport(objArr, this, changeQuickRedirect, false, "16c83a3a1ca7f6d739ed8ca130ba7dc6", 4611686018427387904L)) {
            PatchProxy.accessDispatch(objArr, this, changeQuickRedirect, false, "16c83a3a1ca7f6d739ed8ca130ba7dc6");
            return;
        }
        inflate(getContext(), PaladinResources.resolve(R.layout.maicai_home_c3_title_bar), this);
        View backButton = findViewById(R.id.iv_meituan_maicai_back);
        // Outside the embedded app the back button is hidden and gets no click listener, so
        // onClick never sees its id there.
        if (AppConfig.isEmbeddedApp()) {
            backButton.setVisibility(View.VISIBLE);
            backButton.setOnClickListener(this);
        } else {
            backButton.setVisibility(View.GONE);
        }
        this.rightIconView = findViewById(R.id.iv_home_c3_right_icon);
        this.rightContainer = findViewById(R.id.fl_home_c3_title_right);
        this.rightIconView.setOnClickListener(this);
        this.messageCountView = (TextView) findViewById(R.id.tv_home_c3_im_message_count);
        // Checks the visibility the inflated layout gives the badge; the white-on-background
        // styling is applied only if the badge starts visible, so a badge hidden at inflation
        // keeps its layout styling when it is later shown.
        if (this.messageCountView.getVisibility() == View.VISIBLE) {
            this.messageCountView.setBackgroundResource(PaladinResources.resolve(R.drawable.maicai_home_bg_normal_im_messages));
            this.messageCountView.setTextColor(ContextCompat.getColor(this.messageCountView.getContext(), R.color.maicai_home_textColorWhite));
        }
    }

    public void setTitle(String title) {
        if (PatchProxy.isSupport(new Object[]{title}, this, patchRedirect, false, "ac71ded7d43a0863880ee79b73067a22", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[]{title}, this, patchRedirect, false, "ac71ded7d43a0863880ee79b73067a22");
            return;
        }
        this.title = title;
        // Null or empty hides the icon and skips the refresh, but the value is still stored.
        if (TextUtils.isEmpty(title)) {
            this.rightIconView.setVisibility(View.GONE);
            return;
        }
        this.rightIconView.setVisibility(View.VISIBLE);
        // Requests a refresh; counts reach this view only through onMessageCountChanged, which the
        // service can call only while this view is registered between attach and detach.
        refreshNews();
    }

    @Override
    public void onAttachedToWindow() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "ae32079e2d87054a9ce7a987baba1643", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "ae32079e2d87054a9ce7a987baba1643");
            return;
        }
        super.onAttachedToWindow();
        // Registering here after super pairs register and unregister with attach and detach, so a
        // reattached view registers again.
        registerNewsListener();
    }

    @Override
    public void onDetachedFromWindow() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "b909ed6039bf09f171e23b983dfba9a6", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "b909ed6039bf09f171e23b983dfba9a6");
            return;
        }
        super.onDetachedFromWindow();
        unregisterNewsListener();
    }

    private void registerNewsListener() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "1ed851177f33008c84ed96f97f1b4eaa", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "1ed851177f33008c84ed96f97f1b4eaa");
            return;
        }
        NewsService newsService = SpiManager.getNewsService();
        // With no NewsService from SpiManager this does nothing, and the badge keeps its last
        // state.
        if (newsService != null) {
            newsService.registerListener(this);
        }
    }

    private void unregisterNewsListener() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "462cf13d40346f9f1211b2c83aff34f0", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "462cf13d40346f9f1211b2c83aff34f0");
            return;
        }
        NewsService newsService = SpiManager.getNewsService();
        if (newsService != null) {
            newsService.unregisterListener(this);
        }
    }

    private void refreshNews() {
        if (PatchProxy.isSupport(new Object[0], this, patchRedirect, false, "97a5a62144253e2ae9878e5014875ba3", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[0], this, patchRedirect, false, "97a5a62144253e2ae9878e5014875ba3");
            return;
        }
        NewsService newsService = SpiManager.getNewsService();
        if (newsService != null) {
            newsService.refresh();
        }
    }

    @Override
    public void onMessageCountChanged(int i) {
        if (PatchProxy.isSupport(new Object[]{Integer.valueOf(i)}, this, patchRedirect, false, "6ceee0255a94d575c4e87af0481cc2d1", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[]{Integer.valueOf(i)}, this, patchRedirect, false, "6ceee0255a94d575c4e87af0481cc2d1");
            return;
        }
        updateMessageCount(i);
    }

    private void updateMessageCount(int i) {
        if (PatchProxy.isSupport(new Object[]{Integer.valueOf(i)}, this, patchRedirect, false, "f5327bd07b089a036447584439a3245d", 4611686018427387904L)) {
            PatchProxy.accessDispatch(new Object[]{Integer.valueOf(i)}, this, patchRedirect, false, "f5327bd07b089a036447584439a3245d");
        } else if (this.messageCountView != null) {
            // Exposure is reported with the raw count, before any capping or hiding, even when it
            // is zero.
            ExposureReporter.reportMessageExposure(this.rightContainer, i);
            this.messageCount = i;
            // For example, 0 or -3 hides the badge, 42 shows "42", 99 shows "99", and 100 or more
            // shows the max-count string resource instead of digits.
            if (i <= 0) {
                this.messageCountView.setVisibility(View.GONE);
            } else if (i > 99) {
                // setText(int) loads the string resource, not the number.
                this.messageCountView.setText(R.string.maicai_home_title_bar_message_max_count);
                this.messageCountView.setVisibility(View.VISIBLE);
            } else {
                this.messageCountView.setVisibility(View.VISIBLE);
                this.messageCountView.setText(String.valueOf(i));
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (PatchProxy.isSupport(new Object[]{view}, this, patchRedirect, false, "cc11977070017acffc4b00756c7f18d3", 4611686018427387906L)) {
            PatchProxy.accessDispatch(new Object[]{view}, this, patchRedirect, false, "cc11977070017acffc4b00756c7f18d3");
        } else if (view.getId() == R.id.iv_meituan_maicai_back) {
            // Back resolves the hosting Activity from the view's Context and does nothing if none
            // is found.
            Activity activity = JumpUtil.getActivity(view.getContext());
            if (activity != null) {
                activity.onBackPressed();
            }
        } else if (view.getId() == R.id.iv_home_c3_right_icon) {
            // Reports the stored count first, then hands title to JumpUtil.openUrl as it stands.
            ExposureReporter.reportMessageClick(this.messageCount);
            JumpUtil.openUrl(JumpUtil.getActivityOf(view), this.title);
        }
    }
}
