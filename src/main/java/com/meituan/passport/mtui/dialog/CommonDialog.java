/*
 * Confirmation dialog with a message, an optional title and image, and cancel and continue
 * buttons, set up entirely from its arguments bundle. onViewCreated first reads the arguments into
 * fields, then applies them to the inflated passport_dialog layout. A click on either button calls
 * the matching listener if one is set and then dismisses the dialog. show falls back to a commit
 * that allows state loss, so the dialog can still be added when the normal path throws.
 */
package com.meituan.passport.mtui.dialog;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.meituan.passport.utils.Utils;
import com.meituan.retail.v.android.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class CommonDialog extends DialogFragment {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Optional click callbacks; with a null listener the button only dismisses the dialog.
     */
    private View.OnClickListener cancelListener;
    private String cancelButtonText;
    private View.OnClickListener continueListener;
    private String continueButtonText;
    /**
     * Expect value read from the arguments, 0 when absent; 1 and 2 tint the continue button gray.
     */
    private int expect;
    /**
     * Drawable id for the top image; 0, the value when never supplied, and -1 both hide the image
     * view.
     */
    private int imageResId;
    private String message;
    /**
     * When true, the dialog background gets 50dp of padding on the left and right and 105dp on the
     * top and bottom.
     */
    private boolean small;
    private String title;

    /**
     * Source-only annotation naming the two values accepted for the Expect argument.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Expect {
        public static final int CANCEL = 1;
        public static final int CONTINUE = 2;
    }

    public CommonDialog() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "ed38f03687bb5d0dbecc93fe293d92f9", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "ed38f03687bb5d0dbecc93fe293d92f9", new Class[0], Void.TYPE);
            return;
        }
        // Defaults used before any arguments are read; onViewCreated overwrites both whenever
        // arguments exist.
        this.small = false;
        this.expect = 0;
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        if (PatchProxy.isSupport(new Object[]{bundle}, this, changeQuickRedirect, false, "97ff663cbc94657d44abed2fda84f538", 4611686018427387904L, new Class[]{Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{bundle}, this, changeQuickRedirect, false, "97ff663cbc94657d44abed2fda84f538", new Class[]{Bundle.class}, Void.TYPE);
            return;
        }
        super.onCreate(bundle);
        // Style 0 is DialogFragment.STYLE_NORMAL, so the look comes from the
        // PassportDialogFragment theme.
        setStyle(0, R.style.PassportDialogFragment);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        FragmentTransaction transaction;
        if (PatchProxy.isSupport(new Object[]{manager, tag}, this, changeQuickRedirect, false, "696a24f3c5852f5f4df7f678882ae6a7", 4611686018427387904L, new Class[]{FragmentManager.class, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{manager, tag}, this, changeQuickRedirect, false, "696a24f3c5852f5f4df7f678882ae6a7", new Class[]{FragmentManager.class, String.class}, Void.TYPE);
            return;
        }
        try {
            // super.show uses a normal commit, which throws, for example with
            // IllegalStateException, once the host state is saved; the catch retries with
            // commitAllowingStateLoss so the dialog still appears, though it may be lost on
            // restore.
            super.show(manager, tag);
        } catch (Exception e) {
            transaction = manager.beginTransaction();
            transaction.add(this, tag);
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        if (PatchProxy.isSupport(new Object[]{layoutInflater, viewGroup, bundle}, this, changeQuickRedirect, false, "1c00e1bb9cce0e733d8bf48b8b5a761d", 4611686018427387904L, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class)) {
            return (View) PatchProxy.accessDispatch(new Object[]{layoutInflater, viewGroup, bundle}, this, changeQuickRedirect, false, "1c00e1bb9cce0e733d8bf48b8b5a761d", new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class);
        }
        return layoutInflater.inflate(R.layout.passport_dialog, viewGroup, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle bundle) {
        if (PatchProxy.isSupport(new Object[]{view, bundle}, this, changeQuickRedirect, false, "8654d70470065763fd84df794d3d274b", 4611686018427387904L, new Class[]{View.class, Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{view, bundle}, this, changeQuickRedirect, false, "8654d70470065763fd84df794d3d274b", new Class[]{View.class, Bundle.class}, Void.TYPE);
            return;
        }
        super.onViewCreated(view, bundle);
        // Without arguments the fields keep their earlier values: message and title stay null, the
        // button texts stay null so both buttons show no label, and the image is hidden.
        if (getArguments() != null) {
            Bundle arguments = getArguments();
            if (arguments.containsKey("message")) {
                this.message = arguments.getString("message");
            }
            if (arguments.containsKey("continueButtonText")) {
                // The two-argument getString also covers a key stored with a null value, so the
                // label falls back to the default string in that case too.
                this.continueButtonText = arguments.getString("continueButtonText", getString(R.string.passport_continue));
            } else {
                this.continueButtonText = getString(R.string.passport_continue);
            }
            if (arguments.containsKey("cancelButtonText")) {
                this.cancelButtonText = arguments.getString("cancelButtonText", getString(R.string.passport_cancel));
            } else {
                this.cancelButtonText = getString(R.string.passport_cancel);
            }
            if (arguments.containsKey("imageRes")) {
                // -1 is the fallback here, and the image code below treats it like 0 and hides the
                // image.
                this.imageResId = arguments.getInt("imageRes", -1);
            }
            if (arguments.containsKey("title")) {
                this.title = arguments.getString("title", null);
            }
            // These key names are case sensitive: Small and Expect are capitalised, unlike the
            // other keys.
            this.small = arguments.getBoolean("Small", false);
            this.expect = arguments.getInt("Expect", 0);
        }
        if (this.small) {
            // Padding is given in dp, 50 on the left and right and 105 on the top and bottom, and
            // converted to pixels with Utils.dpToPx, which shrinks the area left for content.
            view.findViewById(R.id.passport_warning_bg).setPadding(Utils.dpToPx(getContext(), 50.0f), Utils.dpToPx(getContext(), 105.0f), Utils.dpToPx(getContext(), 50.0f), Utils.dpToPx(getContext(), 105.0f));
        }
        TextView messageView = (TextView) view.findViewById(R.id.passport_warning_message);
        messageView.setText(this.message);
        // setBreakStrategy exists only from API 23; 0 is the simple strategy, which fills each
        // line greedily.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            messageView.setBreakStrategy(0);
        }
        TextView cancelView = (TextView) view.findViewById(R.id.passport_warning_cancel);
        cancelView.setText(this.cancelButtonText);
        // The listeners are attached each time the view is created, so a recreated view still
        // routes clicks through onCancelClick and onContinueClick.
        cancelView.setOnClickListener(v -> onCancelClick(v));
        TextView continueView = (TextView) view.findViewById(R.id.passport_warning_agree);
        // Either Expect value gives the continue label the gray #999999; 0 or any other value
        // keeps the colour from the layout.
        if (this.expect == 1) {
            continueView.setTextColor(Color.parseColor("#999999"));
        } else if (this.expect == 2) {
            continueView.setTextColor(Color.parseColor("#999999"));
        }
        continueView.setText(this.continueButtonText);
        continueView.setOnClickListener(v -> onContinueClick(v));
        ImageView imageView = (ImageView) view.findViewById(R.id.passport_warning_image);
        // Only an id other than 0 and -1 shows the image, so a dialog with no imageRes argument
        // has no image.
        if (this.imageResId == -1 || this.imageResId == 0) {
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(this.imageResId);
        }
        TextView titleView = (TextView) view.findViewById(R.id.passport_warning_title);
        // A null or empty title hides the title view and ends the method here.
        if (TextUtils.isEmpty(this.title)) {
            titleView.setVisibility(View.GONE);
            return;
        }
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(this.title);
    }

    /**
     * The listener runs before dismiss, so it still sees the dialog showing; dismiss happens even
     * when no listener is set.
     */
    public void onContinueClick(View view) {
        if (PatchProxy.isSupport(new Object[]{view}, this, changeQuickRedirect, false, "ebb90005b08929aa78fc8b52f47e89b1", 4611686018427387904L, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{view}, this, changeQuickRedirect, false, "ebb90005b08929aa78fc8b52f47e89b1", new Class[]{View.class}, Void.TYPE);
            return;
        }
        if (this.continueListener != null) {
            this.continueListener.onClick(view);
        }
        dismiss();
    }

    /**
     * Cancel path, same order as onContinueClick: the optional listener first, then dismiss.
     */
    public void onCancelClick(View view) {
        if (PatchProxy.isSupport(new Object[]{view}, this, changeQuickRedirect, false, "152e67ac944f12e4e3bfc233326572a6", 4611686018427387904L, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{view}, this, changeQuickRedirect, false, "152e67ac944f12e4e3bfc233326572a6", new Class[]{View.class}, Void.TYPE);
            return;
        }
        if (this.cancelListener != null) {
            this.cancelListener.onClick(view);
        }
        dismiss();
    }
}
