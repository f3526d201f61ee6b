/*
 * Adjusts a guide screen that has already been inflated, changing spacing and text color in place.
 */
package com.meituan.android.paycommon.lib.fingerprint;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.meituan.android.risk.mapi.monitor.report.ReportHelper;
import com.meituan.retail.v.android.R;

/**
 * 指纹引导布局调整工具
 */
public final class FingerprintGuideUtils {

    /**
     * 调整引导页面中的内边距、勾选框边距和协议文字颜色
     *
     * @param activity 当前的页面
     */
    public static void adjustGuideLayout(FragmentActivity activity) {
        // A null activity is ignored, so callers need no guard of their own.
        if (activity == null) {
            return;
        }

        RelativeLayout guideInfoContainer = (RelativeLayout) activity.findViewById(R.id.guide_info_container);
        // Converts 18 dp to pixels for the screen's density; the container gets that horizontal
        // padding and its vertical padding is set to zero.
        int guideInfoContainerPadding = ReportHelper.dpToPx(activity, 18.0F);
        if (guideInfoContainer != null) {
            guideInfoContainer.setPadding(guideInfoContainerPadding, 0, guideInfoContainerPadding, 0);
        }

        int guideContentPadding = ReportHelper.dpToPx(activity, 6.0F);
        // Each view is looked up by id and skipped if absent, so a layout that lacks any of them
        // still gets the others adjusted.
        LinearLayout guideContent = (LinearLayout) activity.findViewById(R.id.guide_content);
        if (guideContent != null) {
            guideContent.setPadding(guideContentPadding, 0, guideContentPadding, 0);
        }

        CheckBox guideCheckbox = (CheckBox) activity.findViewById(R.id.guide_checkbox);
        if (guideCheckbox != null) {
            // The cast assumes the checkbox sits inside a RelativeLayout. Only the right margin is
            // cleared, and the params are set again so the change takes effect.
            RelativeLayout.LayoutParams checkboxLp = (RelativeLayout.LayoutParams) guideCheckbox.getLayoutParams();
            checkboxLp.rightMargin = 0;
            guideCheckbox.setLayoutParams(checkboxLp);
        }

        TextView guideAgreementText = (TextView) activity.findViewById(R.id.guide_agreement_text);
        if (guideAgreementText != null) {
            // The color is resolved through ContextCompat so it follows the activity's theme and
            // API level.
            guideAgreementText.setTextColor(ContextCompat.getColor(activity, R.color.paycommon__fingerprint_to_password_text));
        }
    }
}
