/*
 * Builds and owns a PopupFragment configured from a Builder, and forwards show and dismiss calls
 * to it. The Builder collects the URL, params, colors, animations, theme and key handling through
 * chained setters. build passes the Builder to the constructor, which copies each value onto a
 * fresh fragment. The constructor also resets gravity, height, margins, pending params and the
 * dismiss listener to their defaults. Callers then call show with a FragmentManager, and the
 * fragment only appears if its URL is non-empty.
 */
package com.meituan.mscpopup.container;

import android.content.DialogInterface;

import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;
import androidx.fragment.app.FragmentManager;

import com.meituan.android.ptexperience.core.CloseKeyListener;
import com.meituan.msc.modules.container.EventListener2;
import com.meituan.mscpopup.fragment.PopupFragment;
import com.meituan.mscpopup.util.AnimationType;
import com.meituan.mscpopup.util.MscPopupLog;
import com.meituan.retail.v.android.R;

import java.util.Map;
import java.util.Set;

public final class PopupHost {
    public PopupFragment fragment;
    public PopupHost(final Builder builder) {
        fragment = PopupFragment.newInstance();
        fragment.setUrl(builder.url);
        fragment.setParams(builder.params);
        fragment.resetParams(null);
        fragment.setBackgroundColor(builder.backgroundColor);
        fragment.setCancelable(builder.cancelable);
        fragment.setShowAnimation(builder.showAnimation);
        fragment.setHideAnimation(builder.hideAnimation);
        fragment.resetGravity();
        fragment.resetHeight();
        fragment.setWindowStyle(builder.height);
        fragment.setThemeResId(builder.styleRes);
        fragment.resetMargins();
        fragment.clearDismissListener();
        fragment.setInterceptKeys(builder.keys, builder.callback);
        fragment.setOnKeyListener2(builder.keyListener);
        // Records a build event keyed by the URL through the popup log's error reporter, whether
        // or not a URL was set.
        MscPopupLog.reportError("msc_popup_build", builder.url, "");
    }

    /**
     * Both forwarding calls do nothing when fragment is null, which can only happen if a caller
     * reassigns the public field.
     */
    public void dismiss() {
        if (this.fragment != null) {
            this.fragment.dismiss();
        }
    }

    /**
     * Showing goes through PopupFragment.show, which refuses an empty URL and attaches under the
     * fixed full-layer tag.
     */
    public void show(FragmentManager fm) {
        if (this.fragment != null) {
            this.fragment.show(fm);
        }
    }

    public static final class Builder {
        @Nullable
        public String url;
        @Nullable
        public Map<String, Object> params;
        @Nullable
        public DialogInterface.OnKeyListener keyListener;
        @Nullable
        public String backgroundColor;
        /**
         * Defaults to true, so a background tap dismisses the popup unless this is set to false.
         */
        public boolean cancelable = true;
        @Nullable
        public AnimationType showAnimation;
        @Nullable
        public AnimationType hideAnimation;
        public int height;
        @StyleRes
        public int styleRes;
        @Nullable
        public Set<String> keys;
        @Nullable
        public EventListener2 callback;

        public Builder() {
        }

        public Builder resetHeight() {
            this.height = 0;
            return this;
        }

        /**
         * The keys are handed to the widget's registerEventListener together with a
         * FragmentEventListener. That listener forwards every event except the close command to
         * callback.
         */
        public Builder setInterceptKeys(final Set<String> keys, final EventListener2 callback) {
            this.keys = keys;
            this.callback = callback;
            return this;
        }

        /**
         * AnimationType.None makes dismissWithAnimation go straight to dismissNow without an
         * animation.
         */
        public Builder hideWithNoAnimation() {
            this.hideAnimation = AnimationType.None;
            return this;
        }

        /**
         * AnimationType.None leaves onViewCreated without a view to animate, so the popup appears
         * without an animation.
         */
        public Builder showWithNoAnimation() {
            this.showAnimation = AnimationType.None;
            return this;
        }

        public Builder useDimBackground() {
            // The string is later parsed with Color.parseColor in PopupFragment.onCreateView. An
            // unparsable value falls back to DEFAULT_BACKGROUND_COLOR.
            this.backgroundColor = "#80000000";
            return this;
        }

        public Builder enableCancelable() {
            this.cancelable = true;
            return this;
        }

        public Builder setParams(final Map<String, Object> params) {
            this.params = params;
            return this;
        }

        public Builder useFeedbackUrl() {
            this.url = "example://www.app.example/msc?appId=YOUR_APP_ID&targetPath=%2Fpages%2Ffeedback%2Ffeedback";
            return this;
        }

        public Builder useDefaultKeyListener() {
            // Installed on the dialog in PopupFragment.onCreateView, but only when a dialog exists
            // at that point.
            this.keyListener = CloseKeyListener.INSTANCE;
            return this;
        }

        public Builder useTransparentTheme() {
            // Replaces FullScreenDialogTheme as the dialog theme in PopupFragment.onCreate.
            this.styleRes = R.style.CEM_Transparent;
            return this;
        }

        public PopupHost build() {
            return new PopupHost(this);
        }
    }

}
