/*
 * Builds a waiting dialog entirely in code. The Builder collects sizes in dp and sp plus show and
 * cancel flags, and its build passes itself to the private constructor. That constructor lays out
 * a vertical box of an optional icon, an indeterminate spinner and optional text, then applies the
 * window settings. The public three-argument constructor goes through the same builder with only
 * icon and message set, keeping every other default.
 */
package com.meituan.android.paybase.dialog.progressdialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.meituan.retail.v.android.R;

/**
 * The pay pages' waiting dialog: a spinner, optionally the wallet icon, and a line of text, on a
 * dark square in the middle of the screen.
 */
public class PayProgressDialog extends Dialog {

    public PayProgressDialog(Context context, int iconRes, String text) {
        this(context, new Builder(context).setIcon(iconRes).setMessage(text));
    }

    private PayProgressDialog(Context context, Builder builder) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Sizes are converted from dp by the screen density and truncated by the int casts; at
        // density 2.625 the default 100 dp box is 262 px and the 32 dp spinner is 84 px.
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        GradientDrawable background = new GradientDrawable();
        // 0xCC000000 is black at alpha 204 of 255, so the page shows faintly through the box.
        background.setColor(0xCC000000);
        if (builder.roundCorner) {
            background.setCornerRadius(8 * density);
        }
        box.setBackground(background);
        int size = (int) (builder.size * density);
        box.setMinimumWidth(size);
        box.setMinimumHeight(size);
        int loading = (int) (builder.loadingSize * density);
        // An icon resource of 0 hides the icon even when showIcon is set; the icon and the spinner
        // share the same loading size.
        if (builder.showIcon && builder.iconRes != 0) {
            ImageView icon = new ImageView(context);
            icon.setImageResource(builder.iconRes);
            box.addView(icon, new LinearLayout.LayoutParams(loading, loading));
        }
        ProgressBar spinner = new ProgressBar(context);
        spinner.setIndeterminate(true);
        box.addView(spinner, new LinearLayout.LayoutParams(loading, loading));
        if (builder.showText) {
            TextView message = new TextView(context);
            message.setTextColor(Color.WHITE);
            message.setTextSize(TypedValue.COMPLEX_UNIT_SP, builder.textSize);
            message.setGravity(Gravity.CENTER);
            // A null message, including after useDefaultMessage, falls back to the default waiting
            // string resource.
            message.setText(builder.message != null ? builder.message
                    : context.getString(R.string.paybase__progress_dialog_text_1));
            box.addView(message);
        }
        setContentView(box);
        setCancelable(builder.cancelable);
        // Dialog.setCanceledOnTouchOutside(true) also turns cancelable back on, so the dialog
        // resists both back and outside touches only when setNotCancelable and
        // setNotCanceledOnTouchOutside were both called.
        setCanceledOnTouchOutside(builder.canceledOnTouchOutside);
        Window window = getWindow();
        if (window != null) {
            // The window's own background is replaced by a drawable with no colour set, so only
            // the dark box is drawn.
            window.setBackgroundDrawable(new GradientDrawable());
            // The dim flag is cleared only when disableDim was called; otherwise the window's
            // dimming is left as the theme gives it.
            if (!builder.dim) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
        }
    }

    /** Sets up a waiting dialog; each setter returns the builder. */
    public static class Builder {
        private final Context context;
        /**
         * Defaults are a 100 dp box, a 32 dp icon and spinner, and 14 sp text; every flag below
         * starts true.
         */
        private int size = 100;
        private int loadingSize = 32;
        private int textSize = 14;
        private int iconRes;
        private String message;
        private boolean showIcon = true;
        private boolean showText = true;
        private boolean roundCorner = true;
        private boolean cancelable = true;
        private boolean canceledOnTouchOutside = true;
        private boolean dim = true;

        public Builder(Context context) {
            this.context = context;
            // The wallet logo is the default icon; the outer three-argument constructor replaces
            // it, and a 0 there removes the icon.
            this.iconRes = R.drawable.paybase__mtwallet_logo;
        }

        public Builder(Activity activity) {
            this((Context) activity);
        }

        Builder setIcon(int iconRes) {
            this.iconRes = iconRes;
            return this;
        }

        Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setDialogSize(int dp) {
            this.size = dp;
            return this;
        }

        public Builder setSize(int dp) {
            return setDialogSize(dp);
        }

        public Builder setLoadingSize(int dp) {
            this.loadingSize = dp;
            return this;
        }

        public Builder setIconSize(int dp) {
            return setLoadingSize(dp);
        }

        public Builder setTextSize(int sp) {
            this.textSize = sp;
            return this;
        }

        public Builder showIcon() {
            this.showIcon = true;
            return this;
        }

        public Builder showText() {
            this.showText = true;
            return this;
        }

        /** Shows the default waiting text. */
        public Builder useDefaultMessage() {
            this.message = null;
            this.showText = true;
            return this;
        }

        public Builder roundCorner() {
            this.roundCorner = true;
            return this;
        }

        public Builder setNotCancelable() {
            this.cancelable = false;
            return this;
        }

        public Builder notCancelable() {
            return setNotCancelable();
        }

        public Builder setNotCanceledOnTouchOutside() {
            this.canceledOnTouchOutside = false;
            return this;
        }

        /** The screen behind is not darkened. */
        public Builder disableDim() {
            this.dim = false;
            return this;
        }

        /**
         * Each call makes a new dialog from the builder's current fields, so one builder can
         * produce several dialogs.
         */
        public PayProgressDialog build() {
            return new PayProgressDialog(context, this);
        }
    }
}
