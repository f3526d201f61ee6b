/*
 * Base for dialogs that slide a content panel up from the bottom of the screen over a tinted,
 * fading backdrop. Subclasses supply the panel through createContentView, and onCreateView puts it
 * into a shared shell layout before starting a 200 ms slide-up and fade-in. Each close path shown
 * leads to startDismissAnimation: backdrop clicks call it directly, and cancel requests reach it
 * through CancelAwareDialog and DialogDismissHandler. The real dismiss() runs only when the
 * slide-down animation ends. rootView and contentContainer are set in onCreateView and must exist
 * before any exit animation starts.
 */
package com.meituan.passport.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.meituan.android.neohybrid.neo.report.NeoCommonUtils;
import com.meituan.passport.utils.ActionBarHelper;
import com.meituan.retail.v.android.R;

public abstract class BottomDialogFragment extends androidx.fragment.app.DialogFragment {
    public static final int DEFAULT_ORIGIN;
    /**
     * True from the start of an exit animation until its end callback; startDismissAnimation
     * returns early while it is set.
     */
    public boolean animating = false;
    /**
     * Parent that receives the subclass view; set in onCreateView and used as the target of both
     * the slide-in and slide-out animations.
     */
    public ViewGroup contentContainer;
    public View rootView;

    public static final class CancelAwareDialog extends Dialog {
        public DialogInterface.OnDismissListener dismissListener;

        /**
         * The int is the theme resource. When the listener is null, cancel() falls back to the
         * normal Dialog cancel.
         */
        public CancelAwareDialog(@NonNull Context context, @StyleRes int i, DialogInterface.OnDismissListener onDismissListener) {
            super(context, i);
            this.dismissListener = onDismissListener;
        }

        // Routes cancel to the dismiss listener when one is set
        @Override // android.app.Dialog
        public final void cancel() {
            DialogInterface.OnDismissListener onDismissListener = this.dismissListener;
            if (onDismissListener != null) {
                onDismissListener.onDismiss(this);
            } else {
                super.cancel();
            }
        }
    }

    /**
     * The returned view is added to viewGroup by onCreateView, so it must not already have a
     * parent; inflating with attachToRoot false, as OAuthMoreDialog does, meets this.
     */
    public abstract View createContentView(LayoutInflater layoutInflater, ViewGroup viewGroup);

    @ColorInt
    public final int getOverlayColor() {
        // Parses a black tint with alpha 0x66 (about 40% opaque); if parsing fails the fallback -1
        // is opaque white.
        return NeoCommonUtils.parseColorOrDefault("#66000000", -1);
    }

    /**
     * Hook that runs before the exit animation when the backdrop is clicked; empty by default.
     */
    public void onOverlayClicked() {
    }

    static {
        DEFAULT_ORIGIN = 0;
    }

    @Override // DialogFragment
    @NonNull
    public final Dialog onCreateDialog(Bundle bundle) {
        // Kind 0 makes the handler call startDismissAnimation on this fragment, so a cancel
        // animates out instead of closing at once.
        return new CancelAwareDialog(getContext(), getTheme(), new DialogDismissHandler(this, 0));
    }

    @Override // DialogFragment
    public final void show(FragmentManager fragmentManager, String tag) {
        // Any exception from super.show is caught. commitAllowingStateLoss lets the add go through
        // even after the manager has saved its state, but that add is then not kept if the state
        // is restored.
        try {
            super.show(fragmentManager, tag);
        } catch (Exception unused) {
            // Fall back to adding the fragment through a transaction
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(this, tag);
            transaction.commitAllowingStateLoss();
        }
    }

    public final void startDismissAnimation() {
        // Guards against repeated taps or cancels starting overlapping exit animations and calling
        // dismiss() more than once.
        if (this.animating) {
            return;
        }
        this.animating = true;
        // Type 1 is RELATIVE_TO_SELF, so Y moves from 0 to 1.0 of the panel's own height: it
        // slides fully down out of view in 200 ms.
        TranslateAnimation translateAnimation = new TranslateAnimation(1, 0.0f, 1, 0.0f, 1, 0.0f, 1, 1.0f);
        translateAnimation.setDuration(200L);
        // Fill-after keeps the content off screen until dismiss() runs, so it does not snap back for a
        // frame.
        translateAnimation.setFillAfter(true);
        translateAnimation.setFillEnabled(true);
        this.contentContainer.startAnimation(translateAnimation);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override // android.view.animation.Animation.AnimationListener
            public final void onAnimationRepeat(Animation animation) {
            }

            @Override // android.view.animation.Animation.AnimationListener
            public final void onAnimationStart(Animation animation) {
            }

            @Override // android.view.animation.Animation.AnimationListener
            public final void onAnimationEnd(Animation animation) {
                // dismiss() comes first, then the flag is cleared so a later show of this instance
                // can animate out again.
                BottomDialogFragment.this.dismiss();
                BottomDialogFragment.this.animating = false;
            }
        });
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(200L);
        alphaAnimation.setFillAfter(true);
        alphaAnimation.setFillEnabled(true);
        // The backdrop fades out over the same 200 ms, running alongside the slide.
        this.rootView.findViewById(R.id.passport_more_other_bg).startAnimation(alphaAnimation);
    }

    @Override // DialogFragment, androidx.fragment.app.Fragment
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Display type 3 selects a different theme; setStyle must run in onCreate, before the
        // dialog is built.
        if (ActionBarHelper.getDisplayType() == 3) {
            setStyle(0, R.style.OperatorLoginDialogTheme);
        } else {
            setStyle(0, R.style.PassportDialogFragment);
        }
    }

    @Override // androidx.fragment.app.Fragment
    public final View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup container, @Nullable Bundle bundle) {
        // Inflated with attachToRoot false because the fragment framework attaches the returned
        // view itself.
        this.rootView = layoutInflater.inflate(R.layout.passport_fragment_dialog_bottom, container, false);
        ViewGroup contentLayout = (ViewGroup) this.rootView.findViewById(R.id.passport_more_other_layout);
        this.contentContainer = contentLayout;
        contentLayout.addView(createContentView(layoutInflater, contentLayout));
        // The reverse of the exit slide: Y goes from one full panel height below to 0, slowing
        // down as it arrives.
        TranslateAnimation translateAnimation = new TranslateAnimation(1, 0.0f, 1, 0.0f, 1, 1.0f, 1, 0.0f);
        translateAnimation.setDuration(200L);
        translateAnimation.setFillAfter(true);
        translateAnimation.setFillEnabled(true);
        translateAnimation.setInterpolator(getContext(), android.R.anim.decelerate_interpolator);
        this.contentContainer.startAnimation(translateAnimation);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(200L);
        alphaAnimation.setFillAfter(true);
        alphaAnimation.setFillEnabled(true);
        this.rootView.findViewById(R.id.passport_more_other_bg).startAnimation(alphaAnimation);
        return this.rootView;
    }

    @Override // androidx.fragment.app.Fragment
    public void onViewCreated(View view, @Nullable Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Tints the whole root with the overlay color; the alpha example above gives a translucent
        // dark backdrop.
        this.rootView.setBackgroundColor(getOverlayColor());
        // A backdrop tap runs the hook first, then the exit animation; OAuthMoreDialog replaces
        // this listener when it has items to show.
        view.findViewById(R.id.passport_more_other_bg).setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View v) {
                BottomDialogFragment.this.onOverlayClicked();
                BottomDialogFragment.this.startDismissAnimation();
            }
        });
    }
}
