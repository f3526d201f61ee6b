package com.dianping.voyager.widgets.container;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The status view a page shows instead of its content: a spinner while loading, or the status
 * message; a tap on an error message asks the retry listener to load again.
 */
public class LoadErrorEmptyView extends FrameLayout {
    public enum LoadStatusEnum {
        SUCCESS, ERROR, LOADING
    }

    /** Told when the user taps an error to load again. */
    public interface RetryListener {
        void onRetry();
    }

    /** A page status and the message shown with it. */
    public static class StatusModel {
        public static final String DEFAULT_MESSAGE = "Loading failed, tap to retry";

        public final String message;
        public final LoadStatusEnum status;

        public StatusModel(String message, LoadStatusEnum status) {
            this.message = message;
            this.status = status;
        }
    }

    private final TextView messageView;
    private final ProgressBar progressView;
    private StatusModel model;
    private RetryListener retryListener;

    public LoadErrorEmptyView(Context context) {
        super(context);
        messageView = new TextView(context);
        messageView.setGravity(Gravity.CENTER);
        progressView = new ProgressBar(context);
        addView(messageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        addView(progressView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (model != null && model.status == LoadStatusEnum.ERROR && retryListener != null) {
                    retryListener.onRetry();
                }
            }
        });
    }

    public void setModel(StatusModel model) {
        this.model = model;
        boolean loading = model != null && model.status == LoadStatusEnum.LOADING;
        progressView.setVisibility(loading ? VISIBLE : GONE);
        messageView.setVisibility(loading ? GONE : VISIBLE);
        messageView.setText(model == null ? null : model.message);
    }

    public void setRetryListener(RetryListener listener) {
        this.retryListener = listener;
    }

    /** Drops the page's listener and status when the view is handed back. */
    public void release() {
        retryListener = null;
        model = null;
    }
}
