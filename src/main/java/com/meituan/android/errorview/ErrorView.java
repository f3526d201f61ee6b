/*
 * Inflates one of three error layouts chosen by the size argument, then fills it from an
 * ErrorViewConfig. The type picks a default image, title and message, and explicit config text
 * overrides the title and message. Buttons are shown only when a click listener is given, and
 * their labels change only for non-empty text. Views missing from a layout come back null from
 * findViewById, so every setter checks its view first. The public setters can be called again
 * after construction to change content.
 */
package com.meituan.android.errorview;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dianping.monitor.impl.MetricMonitor;
import com.meituan.retail.v.android.R;

import java.util.Collections;
import java.util.Map;

/**
 * Error page that picks its layout by size, fills itself from an ErrorViewConfig and sends one
 * "common_error_view" metric each time it is constructed.
 */
public final class ErrorView extends FrameLayout {
    public ImageView backButton;
    public ImageView errorImage;
    public TextView messageView;
    /**
     * Kept so the image setters can skip the compact layout, which is used when this is 180 or
     * less.
     */
    public int layoutSize = 0;
    public View rootView;
    public TextView titleView;
    public TextView buttonView;
    public TextView subButtonView;
    public TextView errorCodeView;

    public ErrorView(Context context, int size, ErrorViewConfig errorViewConfig) {
        super(context);
        this.layoutSize = size;
        removeAllViews();
        LayoutInflater from = LayoutInflater.from(context);
        // Smaller sizes use more compact layouts
        if (size <= 180) {
            // The thresholds are inclusive: 180 picks errorpage3, 181 through 450 picks
            // errorpage2, and 451 or more picks errorpage1.
            this.rootView = from.inflate(R.layout.errorpage3, this, true);
        } else if (size <= 450) {
            this.rootView = from.inflate(R.layout.errorpage2, this, true);
        } else {
            this.rootView = from.inflate(R.layout.errorpage1, this, true);
        }
        // Any of these may be null if the chosen layout lacks the id. Every setter below tolerates
        // that.
        this.errorImage = (ImageView) this.rootView.findViewById(R.id.error_image);
        this.titleView = (TextView) this.rootView.findViewById(R.id.error_title);
        this.messageView = (TextView) this.rootView.findViewById(R.id.error_message);
        this.buttonView = (TextView) this.rootView.findViewById(R.id.error_btn);
        this.subButtonView = (TextView) this.rootView.findViewById(R.id.error_subBtn);
        this.errorCodeView = (TextView) this.rootView.findViewById(R.id.error_subcode);
        this.backButton = (ImageView) this.rootView.findViewById(R.id.back_btn);
        // The type drives the image, and it also supplies the title and message only when the
        // config leaves them null.
        setImageByType(errorViewConfig.getType());
        if (errorViewConfig.getTitle() != null) {
            setTitle(errorViewConfig.getTitle());
        } else {
            setTitleByType(errorViewConfig.getType());
        }
        if (errorViewConfig.getMessage() == null) {
            setMessageByType(errorViewConfig.getType());
        } else {
            setMessage(errorViewConfig.getMessage());
        }
        // A null listener hides the button. Null or empty text leaves the layout's own label in
        // place.
        setButtonOnClickListener(errorViewConfig.getButtonListener());
        setBtnText(errorViewConfig.getButtonText());
        setSubButtonOnClickListener(errorViewConfig.getSubButtonListener());
        setSubBtnText(errorViewConfig.getSubButtonText());
        setErrorCode(errorViewConfig.getErrorCode());
        // The metric is tagged "default" for a missing biz or module name. errorCode is tagged
        // only when non-null, and extras are added last as tags.
        if (context != null) {
            MetricMonitor monitor = new MetricMonitor(10, context);
            monitor.addTag("bizName", errorViewConfig.getBizName() != null ? errorViewConfig.getBizName() : "default");
            monitor.addTag("moduleName", errorViewConfig.getModuleName() != null ? errorViewConfig.getModuleName() : "default");
            if (errorViewConfig.getErrorCode() != null) {
                monitor.addTag("errorCode", errorViewConfig.getErrorCode());
            }
            if (!(errorViewConfig.getExtras() == null || errorViewConfig.getExtras().isEmpty())) {
                for (Map.Entry<String, String> entry : errorViewConfig.getExtras().entrySet()) {
                    monitor.addTag(entry.getKey(), entry.getValue());
                }
            }
            // Each construction counts as one error-view display with the value 1.0.
            monitor.addValues("common_error_view", Collections.singletonList(Float.valueOf(1.0f)));
            monitor.send();
        }
    }

    private void setImageByType(int type) {
        // Types 0 to 4 each have a drawable, and any other type hides the image. In the compact
        // layout (size 180 or less) the image is left as inflated.
        if (this.errorImage != null && this.layoutSize > 180) {
            switch (type) {
                case 0:
                    this.errorImage.setImageResource(R.drawable.no_network);
                    return;
                case 1:
                    this.errorImage.setImageResource(R.drawable.no_content);
                    return;
                case 2:
                    this.errorImage.setImageResource(R.drawable.no_result);
                    return;
                case 3:
                    this.errorImage.setImageResource(R.drawable.no_address);
                    return;
                case 4:
                    this.errorImage.setImageResource(R.drawable.no_message);
                    return;
                default:
                    this.errorImage.setVisibility(View.GONE);
                    return;
            }
        }
    }

    /**
     * Only types 0 and 2 have a default message. Every other type hides the message view.
     */
    private void setMessageByType(int type) {
        if (this.messageView != null) {
            if (type == 0) {
                this.messageView.setText(R.string.error_message_no_network);
            } else if (type != 2) {
                this.messageView.setVisibility(View.GONE);
            } else {
                this.messageView.setText(R.string.error_message_no_result);
            }
        }
    }

    private void setTitleByType(int type) {
        if (this.titleView != null) {
            // Same type numbering as the image: types 0 to 4 map to a title string, and others
            // hide the title.
            switch (type) {
                case 0:
                    this.titleView.setText(R.string.error_title_no_network);
                    return;
                case 1:
                    this.titleView.setText(R.string.error_title_no_content);
                    return;
                case 2:
                    this.titleView.setText(R.string.error_title_no_result);
                    return;
                case 3:
                    this.titleView.setText(R.string.error_title_no_address);
                    return;
                case 4:
                    this.titleView.setText(R.string.error_title_no_message);
                    return;
                default:
                    this.titleView.setVisibility(View.GONE);
                    return;
            }
        }
    }

    public ImageView getErrorImage() {
        return this.errorImage;
    }

    public void setBackBtnOnClickListener(View.OnClickListener onClickListener) {
        // The back button shows only with a listener, and without one it is hidden.
        if (this.backButton != null) {
            if (onClickListener != null) {
                this.backButton.setImageResource(R.drawable.op_back);
                this.backButton.setVisibility(View.VISIBLE);
                this.backButton.setOnClickListener(onClickListener);
                return;
            }
            this.backButton.setVisibility(View.GONE);
        }
    }

    public void setBtnText(String text) {
        if (!(this.buttonView == null || text == null || text.isEmpty())) {
            this.buttonView.setText(text);
        }
    }

    public void setButtonOnClickListener(View.OnClickListener onClickListener) {
        if (this.buttonView != null) {
            if (onClickListener != null) {
                this.buttonView.setVisibility(View.VISIBLE);
                this.buttonView.setOnClickListener(onClickListener);
                return;
            }
            this.buttonView.setVisibility(View.GONE);
        }
    }

    public void setErrorCode(String errorCode) {
        if (this.errorCodeView != null) {
            // Null and empty codes both hide the code view, so a blank label is never shown.
            if (errorCode == null || errorCode.isEmpty()) {
                this.errorCodeView.setVisibility(View.GONE);
                return;
            }
            this.errorCodeView.setText(errorCode);
            this.errorCodeView.setVisibility(View.VISIBLE);
        }
    }

    public void setImage(Bitmap bitmap) {
        // Same size rule as setImageByType. A null bitmap hides the image instead of clearing it.
        if (this.errorImage != null && this.layoutSize > 180) {
            if (bitmap != null) {
                this.errorImage.setVisibility(View.VISIBLE);
                this.errorImage.setImageBitmap(bitmap);
                return;
            }
            this.errorImage.setVisibility(View.GONE);
        }
    }

    public void setMessage(String message) {
        if (this.messageView != null) {
            // An empty string still shows the view with no text. Only null hides it.
            if (message != null) {
                this.messageView.setText(message);
                this.messageView.setVisibility(View.VISIBLE);
                return;
            }
            this.messageView.setVisibility(View.GONE);
        }
    }

    public void setSubBtnText(String text) {
        if (!(this.subButtonView == null || text == null || text.isEmpty())) {
            this.subButtonView.setText(text);
        }
    }

    public void setSubButtonOnClickListener(View.OnClickListener onClickListener) {
        if (this.subButtonView != null) {
            if (onClickListener != null) {
                this.subButtonView.setVisibility(View.VISIBLE);
                this.subButtonView.setOnClickListener(onClickListener);
                return;
            }
            this.subButtonView.setVisibility(View.GONE);
        }
    }

    public void setTitle(String title) {
        if (this.titleView != null) {
            if (title != null) {
                this.titleView.setVisibility(View.VISIBLE);
                this.titleView.setText(title);
                return;
            }
            this.titleView.setVisibility(View.GONE);
        }
    }
}
