/*
 * Full-screen dialog that hosts a widget fragment over a colored background and plays configurable
 * show and hide animations. PopupHost sets its fields through the setters, then show records the
 * FragmentManager and sets showing, which isReady requires. onCreate applies the window style and
 * theme, onCreateView builds the layout and attaches a WidgetFragment wired to a
 * FragmentEventListener, and onViewCreated starts the show animation. Every dismissal path ends in
 * dismissNow, which removes the layer fragments, notifies dismissListener and clears showing, so
 * later dismissal calls do nothing.
 */
package com.meituan.mscpopup.fragment;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.meituan.android.neohybrid.neo.report.NeoCommonUtils;
import com.meituan.msc.modules.container.EventListener2;
import com.meituan.msc.modules.container.StorageScope;
import com.meituan.mscpopup.container.DismissListener;
import com.meituan.mscpopup.util.AnimationType;
import com.meituan.mscpopup.util.DismissSource;
import com.meituan.mscpopup.util.LayerGravity;
import com.meituan.mscpopup.util.MscPopupLog;
import com.meituan.retail.v.android.R;

import java.util.Map;
import java.util.Set;

public final class PopupFragment extends FullLayerFragment {
    /**
     * Parsed once at class load, with 0xFF888888 used if the string cannot be parsed. onCreateView
     * falls back to this value when backgroundColor is empty or invalid.
     */
    public static final int DEFAULT_BACKGROUND_COLOR = NeoCommonUtils.parseColorOrDefault("#b3000000", 0xFF888888);

    @Nullable
    public ViewGroup container;
    @Nullable
    public View rootView;
    public AnimationType showType, hideType;
    /**
     * A zero duration is kept as given; only negative values are replaced by defaults, in
     * onViewCreated and dismissWithAnimation.
     */
    public int showDuration = 0, hideDuration = 0;
    public String backgroundColor;
    public boolean cancelable = true;
    public int height = 0;
    public int[] margins;
    /**
     * Set by show and cleared by dismissNow. Together with a context and a fragmentManager, it
     * gates every dismissal through isReady.
     */
    public boolean showing = false;
    /**
     * -1 selects the defaults in onCreate: style 1 and FullScreenDialogTheme.
     */
    public int windowStyle = -1;
    @StyleRes
    public int themeResId = -1;
    @Nullable
    public DialogInterface.OnKeyListener keyListener;
    @Nullable
    public Set<String> interceptKeys;
    @Nullable
    public WidgetFragment widgetFragment;
    @Nullable
    public FragmentManager fragmentManager;
    @Nullable
    public Animation hideAnimation, showAnimation;
    @Nullable
    public EventListener2 callback;
    @Nullable
    public LayerGravity gravity;
    @Nullable
    public DismissListener dismissListener;
    @Nullable
    public Map<String, Object> pendingParams, params;
    @Nullable
    public String url;

    @SuppressLint("ValidFragment")
    public PopupFragment() {
    }

    public static PopupFragment newInstance() {
        return new PopupFragment();
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        // Style and theme are set before super.onCreate so that the dialog built afterwards uses
        // them.
        setStyle((windowStyle == -1 ? 1 : windowStyle),
                (themeResId == -1? R.style.FullScreenDialogTheme : themeResId));
        super.onCreate(savedInstanceState);
    }

    public final boolean isReady() {
        // All three conditions must hold. Before show, after dismissNow, or once detached from a
        // context, dismissal requests are ignored.
        if (!showing || getContext() == null || fragmentManager == null) {
            return false;
        }
        return true;
    }

    public final void show(FragmentManager fragmentManager) {
        // An empty URL is reported and the popup never shows, so showing stays false.
        if (TextUtils.isEmpty(this.url)) {
            MscPopupLog.reportError("msc_popup_show_fail", this.url, "fail_msc_url_empty");
            return;
        }
        // showing and fragmentManager are set before attaching, so a dismissal during creation
        // already passes isReady.
        this.showing = true;
        this.fragmentManager = fragmentManager;
        try {
            show(fragmentManager, "tag_full_layer");
            // Success is reported whenever show returns without throwing. This includes the case
            // where FullLayerFragment skipped attaching because a full-layer fragment already
            // existed.
            MscPopupLog.reportError("msc_popup_show_success", this.url, "");
        } catch (Exception e) {
            MscPopupLog.reportError("msc_popup_show_fail", this.url, "fail_when_show");
        }
    }

    @Override
    @Nullable
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout parameters of the inner container are set
        // explicitly below.
        this.rootView = inflater.inflate(R.layout.msc_screen_popup_container, null);
        this.container = rootView.findViewById(R.id.msc_widget_container);
        // Taps on the root view start an animated dismissal tagged BackgroundTap.
        if (this.cancelable) {
            this.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissWithAnimation(DismissSource.BackgroundTap, null);
                }
            });
        }
        // Applied only when a dialog exists at this point.
        if (this.keyListener != null && getDialog() != null) {
            getDialog().setOnKeyListener(this.keyListener);
        }
        // A height above 0 fixes the container height in pixels; 0 or less wraps the widget's
        // content. The width always fills the parent.
        FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, (this.height > 0 ? this.height : FrameLayout.LayoutParams.WRAP_CONTENT));
        // Margins apply only with exactly four values, in left, top, right, bottom order. Any
        // other array, or null, sets all margins to 0.
        if (this.margins != null && this.margins.length == 4) {
            containerParams.setMargins(margins[0], margins[1], margins[2], margins[3]);
        } else {
            containerParams.setMargins(0, 0, 0, 0);
        }

        // Only LayerGravity.Top pins the container to the top; null and every other value place it
        // at the bottom.
        if (LayerGravity.Top == this.gravity) {
            containerParams.gravity = Gravity.TOP;
        } else {
            containerParams.gravity = Gravity.BOTTOM;
        }
        this.container.setLayoutParams(containerParams);

        int color = DEFAULT_BACKGROUND_COLOR;
        if (!TextUtils.isEmpty(this.backgroundColor)) {
            try {
                color = Color.parseColor(this.backgroundColor);
            } catch (Exception e) {
            }
        }
        this.rootView.setBackgroundColor(color);

        // With an empty URL no widget is created, and the view shows only the background.
        if (TextUtils.isEmpty(this.url)) {
            MscPopupLog.reportError("msc_popup_show_fail", this.url, "fail_msc_url_empty");
        } else {
            StorageScope.Builder storageBuilder = new StorageScope.Builder();
            storageBuilder.setUrl(this.url);
            storageBuilder.setParams(this.params);
            // The widget gets the URL and params as arguments and pendingParams as its initial
            // data. It also gets a FragmentEventListener, so close commands and intercepted events
            // return to this fragment.
            this.widgetFragment = WidgetFragment.newInstance(storageBuilder);
            this.widgetFragment.setWidgetData(pendingParams);
            this.widgetFragment.registerEventListener(this.interceptKeys, new FragmentEventListener(this));
            try {
                // The child fragment manager places the widget inside msc_widget_container. A
                // failure here is reported, and the layout is still returned without a widget.
                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                transaction.replace(R.id.msc_widget_container,
                        widgetFragment,
                        "tag_inner_widget");
                transaction.commit();
            } catch (Exception e) {
                MscPopupLog.reportError("msc_popup_show_fail", this.url, "fail_create_msc_widget");
            }
        }
        return rootView;
    }

    @Override
    public final void onStart() {
        super.onStart();
        if (getDialog() != null) {
            Window window = getDialog().getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            // Dialog dimming is turned off, leaving rootView's background color as the only
            // backdrop.
            lp.dimAmount = 0f;
            window.setAttributes(lp);
        }
    }

    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A null showType defaults to Fade. None, or any other type, leaves viewForAnim null, so
        // nothing animates.
        if (this.showType == null) {
            this.showType = AnimationType.Fade;
        }

        View viewForAnim = null;
        // Slides move only the widget container and default to 350 ms when the duration is
        // negative. The fade animates the whole root, background included, and defaults to 250 ms.
        if (AnimationType.SlideB2T == this.showType) {
            this.showAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.msc_fragment_slide_b2t_of_bottom);
            this.showDuration = (this.showDuration < 0 ? 350 : this.showDuration);
            viewForAnim = this.container;
        } else if (AnimationType.SlideT2B == this.showType) {
            this.showAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.msc_fragment_acc_t2b_of_top);
            this.showDuration = (this.showDuration < 0 ? 350 : this.showDuration);
            viewForAnim = this.container;
        } else if (AnimationType.Fade == this.showType) {
            this.showAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.msc_fade_in);
            this.showDuration = (this.showDuration < 0 ? 250 : this.showDuration);
            viewForAnim = this.rootView;
        }

        if (viewForAnim != null) {
            this.showAnimation.setDuration(this.showDuration);
            viewForAnim.startAnimation(this.showAnimation);
        }
    }

    public final void dismissWithAnimation(final DismissSource from, Map<String, Object> response) {
        // If the popup was never shown, is already dismissed or is detached, nothing happens.
        if (!isReady()) {
            return;
        }
        // A null hideType means Fade. Any negative duration falls back to 250 ms, while
        // setHideAnimation's 0 is used as is.
        if (this.hideType == null) {
            this.hideType = AnimationType.Fade;
        }

        View viewForAnim = null;
        if (AnimationType.SlideT2B == this.hideType) {
            this.hideAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.msc_fragment_acc_t2b_of_bottom);
            this.hideDuration = (this.hideDuration >= 0 ? this.hideDuration : 250);
            viewForAnim = this.container;
        } else if (AnimationType.SlideB2T == this.hideType) {
            this.hideAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.msc_fragment_slide_b2t_of_top);
            this.hideDuration = (this.hideDuration >= 0 ? this.hideDuration : 250);
            viewForAnim = this.container;
        } else if (AnimationType.Fade == this.hideType) {
            this.hideAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.msc_fade_out);
            this.hideDuration = (this.hideDuration >= 0 ? this.hideDuration : 250);
            viewForAnim = rootView;
        } else {
            dismissNow(from, response);
            return;
        }

        this.hideAnimation.setDuration(this.hideDuration);
        // The removal waits for the animation to end, so from and response reach dismissNow only
        // then.
        this.hideAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                dismissNow(from, response);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        if (viewForAnim != null) {
            viewForAnim.startAnimation(hideAnimation);
        }
    }

    public final void dismissNow(final DismissSource from, Map<String, Object> response) {
        if (!isReady()) {
            return;
        }

        // Both the full-layer fragment and any fragment under "tag_part_layer" are removed. Each
        // removal uses its own transaction, committed with state loss allowed so it still succeeds
        // after onSaveInstanceState.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment fragment;
        fragment = fragmentManager.findFragmentByTag("tag_full_layer");
        if (fragment != null) {
            transaction.remove(fragment);
            transaction.commitAllowingStateLoss();
        }

        transaction = fragmentManager.beginTransaction();
        fragment = fragmentManager.findFragmentByTag("tag_part_layer");
        if (fragment != null) {
            transaction.remove(fragment);
            transaction.commitAllowingStateLoss();
        }

        // The listener runs before showing is cleared. PopupHost clears it at build time, so it is
        // null unless set on the fragment afterwards.
        if (this.dismissListener != null) {
            this.dismissListener.onDismiss();
        }
        // Clearing showing makes later dismiss, dismissWithAnimation and dismissNow calls return
        // early.
        this.showing = false;
    }

    @Override
    public final void dismiss() {
        if (isReady()) {
            dismissWithAnimation(DismissSource.DirectCall, null);
        }
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Runs the removal and the listener when the view is torn down some other way. After a
        // normal dismissal showing is already false, so this does nothing.
        dismissNow(DismissSource.DirectCall, null);
    }

    public final void setUrl(@Nullable String url) {
        this.url = url;
    }

    public final void setBackgroundColor(final String color) {
        this.backgroundColor = color;
    }

    public final void setCancelable(final boolean cancelable) {
        this.cancelable = cancelable;
    }

    public final void setOnKeyListener2(@Nullable DialogInterface.OnKeyListener keyListener) {
        this.keyListener = keyListener;
    }

    public final void setInterceptKeys(final Set<String> keys, final EventListener2 callback) {
        interceptKeys = keys;
        this.callback = callback;
    }

    public final void setParams(@Nullable Map<String, Object> params) {
        this.params = params;
    }

    /**
     * Setting a type also resets the duration to 0, which dismissWithAnimation keeps rather than
     * replacing it with a default.
     */
    public final void setHideAnimation(AnimationType animationType) {
        hideType = animationType;
        hideDuration = 0;
    }

    public final void setShowAnimation(AnimationType animationType) {
        showType = animationType;
        showDuration = 0;
    }

    public final void resetGravity() {
        this.gravity = null;
    }

    public final void resetHeight() {
        height = 0;
    }

    public final void resetMargins() {
        margins = null;
    }

    public final void clearDismissListener() {
        dismissListener = null;
    }

    /**
     * Clears the data handed to the widget: pendingParams becomes null, and a widget that already
     * exists receives null through setWidgetData.
     */
    public final void resetParams(final Map<String, Object> params) {
        pendingParams = null;
        if (widgetFragment != null) {
            widgetFragment.setWidgetData(null);
        }
    }

    public final void setWindowStyle(int style) {
        windowStyle = style;
    }

    public final void setThemeResId(@StyleRes int themeResId) {
        this.themeResId = themeResId;
    }
}
