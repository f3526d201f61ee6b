package com.meituan.android.paybase.widgets.status;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.retail.v.android.R;

/**
 * A page's load-failed state: a message and a retry button that asks the page to load again.
 */
public class StatusView extends LinearLayout {

    /** Told when the user asks to load again. */
    public interface RetryListener {
        void onRetry();
    }

    public final TextView retryButton;

    public StatusView(Context context, RetryListener listener) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.WHITE);
        TextView message = new TextView(context);
        message.setText(R.string.paybase__error_msg_load_later);
        message.setTextColor(Color.parseColor("#FF999999"));
        addView(message);
        retryButton = new TextView(context);
        retryButton.setText(R.string.paybase__retry);
        retryButton.setTextColor(context.getResources().getColor(R.color.paybase__base_green));
        retryButton.setPadding(0, 24, 0, 24);
        retryButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onRetry();
            }
        });
        addView(retryButton);
    }
}
