/*
 * Opens the share panel for the live square: share packs the title and content strings and the
 * Intent's data URI into a bean, which ShareActivity receives under "extra_share_data".
 */
package com.dianping.live.live.mrn.square;

import android.app.Activity;
import android.content.Intent;

import com.meituan.retail.v.android.R;
import com.sankuai.android.share.ShareActivity;
import com.sankuai.android.share.bean.ShareBaseBean;

/** The live square's share button: the square's link goes to the share panel (ShareActivity). */
final class SquareCoordinator {
    private final Activity activity;
    private final Intent intent;

    SquareCoordinator(Activity activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }

    void share() {
        // getDataString is null when the Intent carries no data, and the bean then has no link.
        ShareBaseBean bean = new ShareBaseBean(activity.getString(R.string.mlive_square_share_title),
                activity.getString(R.string.mlive_square_share_content), intent.getDataString());
        activity.startActivity(new Intent(activity, ShareActivity.class).putExtra("extra_share_data", bean));
    }
}
