/*
 * Shows a "service offline" notice screen, with its message built from the intent's data Uri. A
 * rollback config flag picks one of two renderings. One is a full-screen ErrorView configured with
 * the intent's appId and targetPath. The other is the older load-error layout, with its button
 * container hidden and its title and subtitle filled in. Nothing is kept beyond the view that is
 * set.
 */
package com.meituan.msc.modules.container.mmpoffline;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.meituan.android.errorview.ErrorView;
import com.meituan.android.errorview.ErrorViewConfig;
import com.meituan.android.loader.impl.utils.AppUtils;
import com.meituan.msc.common.utils.IntentParamUtils;
import com.meituan.msc.common.utils.ScreenUtils;
import com.meituan.msc.modules.container.MSCBaseActivity;
import com.meituan.msc.modules.engine.MSCHornRollbackConfig;
import com.meituan.retail.v.android.R;

import java.util.HashMap;

public class MMPOfflineHintActivity extends MSCBaseActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Uri intentData = intent.getData();
        // If the data Uri has an mmpAppName query parameter, its value goes in front of the
        // notice: mmpAppName=Foo gives "Foo服务已下线，请联系官方客服". With no Uri or no parameter, only the
        // bare notice is shown.
        String msg = intentData != null && intentData.getQueryParameter("mmpAppName") != null ? intentData.getQueryParameter("mmpAppName") + "服务已下线，请联系官方客服" : "服务已下线，请联系官方客服";

        if (MSCHornRollbackConfig.useNewErrorView()) {
            // The ErrorView height is the second element of the visible size, converted by pxToDp.
            int errorHeight = ScreenUtils.pxToDp(ScreenUtils.getVisibleSize(this, null)[1]);

            HashMap<String, String> customData = new HashMap<>();
            customData.put("container", "msc");

            // appId and targetPath are read from the intent's params and passed through
            // AppUtils.sanitize before they reach the config.
            String appId = IntentParamUtils.getStringParam(intent, "appId");
            String path = IntentParamUtils.getStringParam(intent, "targetPath");

            ErrorViewConfig errorViewConfig = new ErrorViewConfig.Builder()
                    .setType(1)
                    .setTitle("服务已下线")
                    .setMessage(msg)
                    .setExtras(customData)
                    .setAppId(AppUtils.sanitize(appId)
                    )
                    .setPath(AppUtils.sanitize(path))
                    .build();

            setContentView(new ErrorView(this, errorHeight, errorViewConfig));

        } else {
            setContentView(R.layout.msc_load_error_release);
            // The button container is hidden, so the old layout shows only the logo, the title and
            // the message.
            findViewById(R.id.load_fail_btn_container).setVisibility(View.GONE);
            ImageView mImageView = findViewById(R.id.msc_load_failed_logo);
            TextView mTextViewTitle = findViewById(R.id.msc_load_failed_title);
            TextView mTextViewMsg = findViewById(R.id.msc_load_failed_subtitle);

            mImageView.setImageResource(R.drawable.pic_empty_state_no_order_v2);
            mTextViewTitle.setText("服务已下线");
            mTextViewMsg.setText(msg);
        }
    }

}
