/*
 * A non-cancelable loading dialog whose icon turns in 30-degree steps, twelve steps per 500 ms
 * cycle, repeating forever until dismiss. The static rotationFrame is shared by all instances, so
 * a newly shown dialog starts from the angle the previous one reached. The views are looked up in
 * onCreate, which super.show triggers, so text and padding are set only after that call.
 */
package com.meituan.android.neohybrid.app.base.view;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.retail.v.android.R;

public final class NeoLoadingDialog extends Dialog {
    /**
     * Last frame written by RotationListener; it can go beyond 11 and is reduced modulo 12 on the
     * next show.
     */
    public static int rotationFrame;
    public TextView messageView;
    public ImageView iconView;
    public LinearLayout container;
    public ValueAnimator animator;
    public String message;

    @Deprecated
    @Override
    public final void show() {
        // Plain show is routed to an empty message, which hides the text label.
        showWithMessage("");
    }

    public final void showWithMessage(String message) {
        // Must come first, because the first show runs onCreate, which sets the view fields used
        // below.
        super.show();
        this.message = message;
        if (!TextUtils.isEmpty(this.message)) {
            this.messageView.setText(this.message);
            // Pads in dp using the screen density; at density 2.0, 7.5 dp gives 15 px.
            this.messageView.setPadding(0,
                    (int) (this.messageView.getResources().getDisplayMetrics().density * 7.5), 0, 0);
            // Unit 2 is TypedValue.COMPLEX_UNIT_SP, so the text is 14 sp.
            this.messageView.setTextSize(2, 14.0f);
            this.container.setPadding(0,
                    (int) (this.messageView.getResources().getDisplayMetrics().density * 5.5), 0, 0);
        } else {
            this.iconView.setPadding(0, 0, 0, 0);
            this.messageView.setPadding(0, 0, 0, 0);
            // Zero text size and padding collapse the empty label so the icon stands alone.
            this.messageView.setTextSize(0.0f);
        }
        // segment of total change number: divided by 12
        int rotate = NeoLoadingDialog.rotationFrame % 12;
        // Cancelling first keeps a single animator driving the icon when show is called again.
        if (this.animator != null) {
            this.animator.cancel();
        }
        // Twelve consecutive frames from the resume point; each frame times 30 degrees, so one
        // cycle covers a full 360-degree turn.
        this.animator = ValueAnimator.ofInt(rotate,
                rotate + 1, rotate + 2, rotate + 3, rotate + 4, rotate + 5,
                rotate + 6, rotate + 7, rotate + 8, rotate + 9, rotate + 10,
                rotate + 11);
        // init position
        this.iconView.setRotation(rotate * 30);
        this.animator.addUpdateListener(new RotationListener(this));
        this.animator.setRepeatCount(-1);
        this.animator.setRepeatMode(ValueAnimator.RESTART);
        this.animator.setInterpolator(new LinearInterpolator());
        // One full turn every 500 ms, stepping about every 42 ms.
        this.animator.setDuration(500L);
        this.animator.start();
    }

    @Override
    public final void dismiss() {
        // Cancelling the infinite animator stops update callbacks after the dialog closes.
        super.dismiss();
        if (this.animator != null) {
            this.animator.cancel();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.neo_loading_layout);
        setCanceledOnTouchOutside(false);
        // Together with the previous line, the user cannot close the dialog by touch or back; only
        // dismiss closes it.
        setCancelable(false);

        this.messageView = findViewById(R.id.neo_loading_text);
        this.iconView = findViewById(R.id.neo_loading_img);
        this.container = findViewById(R.id.neo_loading_container);
    }

    public NeoLoadingDialog(Context context) {
        super(context, R.style.neo_dialog_loading);
    }
}
