package com.meituan.android.paybase.idcard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.meituan.android.paybase.R;
import com.meituan.android.paybase.common.activity.PayBaseActivity;
import com.meituan.android.paybase.config.PayBaseConfig;

/**
 * Example page of the photo holding the ID card: shows how to hold it, and its start button opens
 * the capture page (PeopleCaptureActivity). The capture page's back key comes back here.
 */
public class PeopleOcrDemoActivity extends PayBaseActivity {

    public static void launch(Activity activity) {
        Intent intent = new Intent(activity, PeopleOcrDemoActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.paybase__ocr_activity_people_demo);
        PayBaseConfig.getInstance().getImageLoader().load(R.drawable.paybase__ocr_bg_people)
                .into((ImageView) findViewById(R.id.img_one));
        findViewById(R.id.start_capture).setOnClickListener(
                v -> startActivity(new Intent(this, PeopleCaptureActivity.class)));
    }
}
