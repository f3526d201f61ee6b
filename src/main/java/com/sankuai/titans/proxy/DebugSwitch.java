/*
 * Shows a horizontal row with a title and an image toggle for a debug panel. The image background
 * mirrors an internal boolean. Tapping the image flips the value, redraws it and notifies the
 * listener, while changeSwitch sets the value and redraws without notifying.
 */
package com.sankuai.titans.proxy;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class DebugSwitch extends LinearLayout {

    /**
     * Starts false, matching the off background set in initView.
     */
    private boolean mEnable;
    private OnSwitchListener mSwitchListener;
    private TextView mTitleTxt;
    private ImageView mSwitchImg;

    public interface OnSwitchListener {
        void onSwitch(boolean enable);
    }

    public DebugSwitch(Context context) {
        this(context, null);
    }

    public DebugSwitch(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DebugSwitch(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(HORIZONTAL);

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with attachToRoot true, so the returned view is this layout and the lookups
        // below search its new children.
        View view = inflater.inflate(R.layout.titans_view_debug_switch, this, true);

        mTitleTxt = view.findViewById(R.id.txt_title);
        mSwitchImg = view.findViewById(R.id.img_switch);
        // Set explicitly so the image shows off before any changeSwitch call.
        mSwitchImg.setBackgroundResource(R.drawable.titans_bg_switch_off);

        mSwitchImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state flips before the listener runs, so the listener receives the new
                // value.
                mEnable = !mEnable;
                buildSwitch();
                if (null != mSwitchListener) {
                    mSwitchListener.onSwitch(mEnable);
                }
            }
        });
    }

    public void setTitle(String title) {
        mTitleTxt.setText(title);
    }

    /**
     * Does not call the listener, so callers can sync the display from stored state without firing
     * a change.
     */
    public void changeSwitch(boolean enable) {
        mEnable = enable;
        buildSwitch();
    }

    public void setSwitchListener(OnSwitchListener listener) {
        mSwitchListener = listener;
    }

    private void buildSwitch() {
        mSwitchImg.setBackgroundResource(mEnable ? R.drawable.titans_bg_switch_on : R.drawable.titans_bg_switch_off);
    }

}
