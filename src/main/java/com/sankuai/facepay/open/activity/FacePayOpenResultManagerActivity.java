/*
 * Shows one action, open or close, chosen from the status passed in the intent, and a tap sends
 * the opposite switch value through the face pay service. The request callbacks drive the page:
 * start shows progress and final hides it. An error shows a toast and keeps the page open, while
 * success sets the result and finishes.
 */
package com.sankuai.facepay.open.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.android.paybase.retrofit.IRequestCallback;
import com.sankuai.facepay.activity.base.FacePayBaseActivity;
import com.sankuai.facepay.network.ServiceFactory;
import com.sankuai.facepay.open.R;
import com.sankuai.facepay.open.bean.FacePayStatus;
import com.sankuai.facepay.open.retrofit.FacePayOpenService;

/**
 * Turns face pay on or off for the status the manager page hands over ("face_pay_status"). The
 * pay server's answer ends the page: RESULT_OK when it was turned on, 1234 when turned off.
 */
public class FacePayOpenResultManagerActivity extends FacePayBaseActivity implements IRequestCallback {

    public static final int RESULT_CLOSED = 1234;
    private static final int REQUEST_SWITCH = 10132;

    private FacePayStatus status;
    /**
     * Success sets the result from this value, the one that was sent, and ignores the data
     * returned.
     */
    private int requestedOnOff;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        status = (FacePayStatus) getIntent().getSerializableExtra("face_pay_status");
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        page.setGravity(Gravity.CENTER);
        TextView action = new TextView(this);
        // A missing status counts as off, so the page then offers to open face pay.
        boolean on = status != null && status.getOnOff() != 0;
        action.setText(on ? R.string.facepay_close : R.string.facepay_open_right_now);
        // The lambda captures on from onCreate, so repeated taps send the same value, for example
        // 0 when the page opened with face pay on.
        action.setOnClickListener(v -> requestSwitch(on ? 0 : 1));
        page.addView(action);
        setContentView(page);
    }

    private void requestSwitch(int onOff) {
        requestedOnOff = onOff;
        ServiceFactory.getInstance().create(FacePayOpenService.class, this, REQUEST_SWITCH).setFacePayStatus(onOff);
    }

    @Override
    public void onRequestStart(int requestCode) {
        showChryProgress();
    }

    @Override
    public void onRequestSuccess(int requestCode, Object data) {
        // A sent 0 gives RESULT_CLOSED (1234), and a sent 1 gives RESULT_OK.
        setResult(requestedOnOff == 0 ? RESULT_CLOSED : RESULT_OK);
        finish();
    }

    @Override
    public void onRequestException(int requestCode, Exception e) {
        com.meituan.android.paybase.dialog.ToastUtils.showToast(this, getString(R.string.face_pay_net_error));
    }

    @Override
    public void onRequestFinal(int requestCode) {
        hideProgress();
    }
}
