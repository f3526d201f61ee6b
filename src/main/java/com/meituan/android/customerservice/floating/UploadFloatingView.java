/*
 * Floating upload button with a close button, built on BaseFloatingView. It starts snapped to the
 * right edge, 49dp above the bottom. Clicks on the close button and on the upload area are
 * forwarded to a FloatingClickListener. Touches on the upload area go to this view's inherited
 * touch listener.
 */
package com.meituan.android.customerservice.floating;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import com.meituan.android.customerservice.floating.base.BaseFloatingView;
import com.meituan.retail.common.utils.DisplayUtils;
import com.meituan.retail.v.android.R;

public final class UploadFloatingView extends BaseFloatingView implements View.OnClickListener {


    public FloatingClickListener listener;

    public RelativeLayout uploadView;



    public UploadFloatingView(Context context) {
        super(context);
        inflate(getContext(), R.layout.cs_upload_view_floating, this);
        findViewById(R.id.btn_close).setOnClickListener(this);
        uploadView = findViewById(R.id.view_upload_floating);
        uploadView.setOnClickListener(this);
        uploadView.setOnTouchListener(this);
        //默认模式为贴边,位置为底部
        setPosition(Gravity.RIGHT | Gravity.BOTTOM, 0, DisplayUtils.dpToPx(getContext(), 49));
        setToEdge(true);
        setOnClickListener(this);
    }

    @Override
    public final void onDismiss() {
    }

    @Override
    public void onClick(View v) {
        // With no listener set, every click is ignored.
        if (listener != null) {
            if(v.getId() == R.id.btn_close){
                listener.onClose();
            }else if(v.getId() == R.id.view_upload_floating){
                listener.onUploadClick();
            }
        }
    }

    @Override
    public int getCustomSize() {
        return 0;
    }

    /**
     * 设置点击事件
     **/
    public void setOnFloatingClickListener(FloatingClickListener listener) {
        // Replaces any earlier listener; passing null turns click forwarding off.
        this.listener = listener;
    }

    public interface FloatingClickListener {
        void onClose();
        void onUploadClick();
    }

}
