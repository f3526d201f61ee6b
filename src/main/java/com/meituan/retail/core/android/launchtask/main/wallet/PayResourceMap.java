/*
 * Builds the table of app resources that the payment library's MTPayProvider can look up by
 * ResourceId. It maps the cashier submit button background, its text colour and the pay-type
 * checkbox, plus the barcode gradient start, end and accent colours, to this app's drawables and
 * colours.
 */
package com.meituan.retail.core.android.launchtask.main.wallet;

import androidx.annotation.Nullable;

import com.meituan.android.paycommon.lib.config.MTPayProvider;
import com.meituan.retail.v.android.R;

import java.util.HashMap;
import java.util.Map;

public final class PayResourceMap {

    @Nullable
    public static Map<MTPayProvider.ResourceId, Integer> getResourceMap() {
        // Each call builds a new map, so a caller that changes it does not affect later calls.
        // ResourceId constants that are not put here are absent, and get returns null for them.
        Map<MTPayProvider.ResourceId, Integer> resourceIds = new HashMap<>(MTPayProvider.ResourceId.values().length);
        // MTPayUI
        resourceIds.put(MTPayProvider.ResourceId.CASHIER__SUBBTN_BG, R.drawable.maicai_controls_skin_theme_btn_gradient);
        resourceIds.put(MTPayProvider.ResourceId.CASHIER__SUBBTN_TEXT_COLOR, R.color.colorWhite);
        resourceIds.put(MTPayProvider.ResourceId.CASHIER__CBOX_PAYTYPE, R.drawable.maicai_controls_skin_sel_checkbox);
        resourceIds.put(MTPayProvider.ResourceId.BARCODE_BG_GRADIENT_START, R.color.paycode_bg_start);
        resourceIds.put(MTPayProvider.ResourceId.BARCODE_BG_GRADIENT_END, R.color.paycode_bg_end);
        resourceIds.put(MTPayProvider.ResourceId.BARCODE_ALTER_COLOR,R.color.retail_maicai_controls_skin_text_theme_color);
        return resourceIds;
    }
}
