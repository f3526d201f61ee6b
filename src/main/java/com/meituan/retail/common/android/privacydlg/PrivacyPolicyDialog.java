/*
 * Full-screen, non-cancelable dialog fragment that shows policy text with clickable,
 * underline-free links and an agree and a disagree button. Agree calls agreeListener.onDismiss
 * with the fragment's dialog, or dismisses the fragment when no listener is set. Disagree opens a
 * second, plain Dialog built from privacy_retain_dialog, whose buttons are handled by
 * PolicyPrimaryClickListener and PolicySecondaryClickListener. show always uses the tag
 * "launch_privacy_dialog" and falls back to a commit that allows state loss if the normal show
 * throws.
 */
package com.meituan.retail.common.android.privacydlg;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;

import com.meituan.retail.core.android.widget.ImmersiveUtils;
import com.meituan.retail.v.android.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.sankuai.common.utils.StatusBarUtils;

public class PrivacyPolicyDialog extends DialogFragment {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Invoked by the agree button with getDialog() as its argument rather than being registered on
     * the dialog; the fragment stays shown unless the listener itself dismisses it.
     */
    public DialogInterface.OnDismissListener agreeListener;
    public DialogInterface.OnDismissListener dismissListener;


    /**
     * 将文本中的链接替换为不带下划线的链接
     */
    public static void linkifyUrls(TextView textView) {
        if (PatchProxy.isSupport(new Object[]{textView}, null, changeQuickRedirect, 16654080)) {
            PatchProxy.accessDispatch(new Object[]{textView}, null, changeQuickRedirect, 16654080);
            return;
        }
        if (textView == null) {
            return;
        }
        // The text is copied into a SpannableString, edited, and set back at the end; for text
        // with no links the loop has nothing to do and an equal copy is set back.
        SpannableString viewString = new SpannableString(textView.getText());
        URLSpan[] now = viewString.getSpans(0, viewString.length(), URLSpan.class);
        //没有链接
        if (now == null) {
            return;
        }
        for (URLSpan span : now) {
            if (span != null) {
                // Start and end are read before removeSpan, since a removed span no longer has a
                // position. Example: a link over characters 4 to 10 is replaced by a
                // URLSpanNoUnderline over 4 to 10 with the same URL.
                int start = viewString.getSpanStart(span);
                int end = viewString.getSpanEnd(span);
                viewString.removeSpan(span);
                URLSpanNoUnderline myURLSpan = new URLSpanNoUnderline(span
                        .getURL());
                viewString.setSpan(myURLSpan, start, end, 0);
            }
        }
        // Links respond to taps only if the TextView also has a LinkMovementMethod, which
        // onViewCreated sets after each call.
        textView.setText(viewString);
    }

    @Override
    public final void show(FragmentManager fm, String tag) {
        // The tag argument is ignored: both the patch check and the show use
        // "launch_privacy_dialog", so a lookup by any other tag will not find this fragment.
        if (PatchProxy.isSupport(new Object[]{fm, "launch_privacy_dialog"}, this, changeQuickRedirect, 2946520)) {
            PatchProxy.accessDispatch(new Object[]{fm, "launch_privacy_dialog"}, this, changeQuickRedirect, 2946520);
            return;
        }
        try {
            super.show(fm, "launch_privacy_dialog");
        } catch (Exception e) {
            // If super.show throws, for example because the host's state has already been saved,
            // the fragment is added with commitAllowingStateLoss instead, and that add can be lost
            // if the activity is later restored.
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(this, "launch_privacy_dialog");
            ft.commitAllowingStateLoss();
        }
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{savedInstanceState}, this, changeQuickRedirect, 13018990)) {
            PatchProxy.accessDispatch(new Object[]{savedInstanceState}, this, changeQuickRedirect, 13018990);
            return;
        }
        super.onCreate(savedInstanceState);

        // Called in onCreate so that the no-title style and the Permission_Dialog theme apply
        // before the dialog is created.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Permission_Dialog);
    }

    @Override
    @Nullable
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, 7965468)) {
            return (View) PatchProxy.accessDispatch(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, 7965468);
        }
        // The dialog cannot be closed by back or an outside touch; it leaves only through the
        // buttons or through code.
        setCancelable(false);
        View view = inflater.inflate(R.layout.permission_description_popup_window, container, false);
        FragmentActivity act = getActivity();
        // The status bar gets a transparent color and light-status-bar styling, and the content is
        // padded by the status bar height so the layout starts below it.
        if (getDialog() != null) {
            final Window window = getDialog().getWindow();
            if (window != null) {
                ImmersiveUtils.setLightStatusBar(window);
                ImmersiveUtils.resetWindowStatusBar(window);
                ImmersiveUtils.setWindowStatusBarColor(window, Color.TRANSPARENT);
            }
        }
        // Without an activity no padding is applied and the content starts at the top edge.
        if (null != act) {
            view.setPadding(0, StatusBarUtils.getStatusBarHeight(act), 0, 0);
        }
        return view;
    }

    @Override
    public final void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        if (PatchProxy.isSupport(new Object[]{view, savedInstanceState}, this, changeQuickRedirect, 16613974)) {
            PatchProxy.accessDispatch(new Object[]{view, savedInstanceState}, this, changeQuickRedirect, 16613974);
            return;
        }
        super.onViewCreated(view, savedInstanceState);
        // Both text views must exist in permission_description_popup_window; linkifyUrls tolerates
        // null, but setMovementMethod would then throw NullPointerException.
        TextView content = view.findViewById(R.id.privacy_policy);
        linkifyUrls(content);
        content.setMovementMethod(LinkMovementMethod.getInstance());
        TextView privacy_policy_desc = view.findViewById(R.id.privacy_policy_desc);
        linkifyUrls(privacy_policy_desc);
        privacy_policy_desc.setMovementMethod(LinkMovementMethod.getInstance());
        view.findViewById(R.id.permission_agree_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // With no agreeListener set, agreeing falls back to dismiss() and no agree callback
                // runs.
                if (agreeListener != null) {
                    agreeListener.onDismiss(getDialog());
                } else {
                    dismiss();
                }
            }
        });
        // Disagreeing does not close this dialog; it opens a second dialog on top of it.
        view.findViewById(R.id.permission_disagree_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                showRetainDialog();
            }
        });
    }

    /**
     * Returns early when the activity is gone or finishing, since a dialog cannot be shown on a
     * finishing activity; otherwise a new Dialog is built on the host activity on each call.
     */
    private void showRetainDialog() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 2967812)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 2967812);
            return;
        }
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Inflated with a null parent, so its size comes from the params given to addContentView
        // below: full width, content height.
        View mLayout = LayoutInflater.from(activity).inflate(R.layout.privacy_retain_dialog, null);
        TextView mDisagreeBtn = mLayout.findViewById(R.id.disagree);
        TextView mAgreeBtn = mLayout.findViewById(R.id.agree);
        TextView mDescContent = mLayout.findViewById(R.id.sub_title);
        mDescContent.setMovementMethod(LinkMovementMethod.getInstance());

        Dialog mDialog = new Dialog(activity);
        mDialog.addContentView(mLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Not cancelable, so only the two buttons close it; each button's listener is given this
        // fragment and the Dialog.
        mDialog.setCancelable(false);
        mDialog.show();

        mAgreeBtn.setOnClickListener(new PolicyPrimaryClickListener(this, mDialog));
        mDisagreeBtn.setOnClickListener(new PolicySecondaryClickListener(this, mDialog));
        // An empty BitmapDrawable replaces the window's default background, so only the inflated
        // layout's own background is drawn.
        mDialog.getWindow().setBackgroundDrawable(new BitmapDrawable());
    }

    /**
     * The field is read when the agree button is clicked, not when the view is created, so setting
     * it any time before that click takes effect.
     */
    public final void setAgreeListener(DialogInterface.OnDismissListener agreeListener) {
        this.agreeListener = agreeListener;
    }

    public final void setDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     * Keeps URLSpan's URL and click handling and changes only drawing: after the parent applies
     * its link styling, updateDrawState turns the underline off.
     */
    public static class URLSpanNoUnderline extends URLSpan {

        public static ChangeQuickRedirect changeQuickRedirect;

        public URLSpanNoUnderline(String url) {
            super(url);
            // Java requires super(url) first, so this patch check runs after the URL is stored and
            // has no early return.
            if (PatchProxy.isSupport(new Object[]{url}, this, changeQuickRedirect, 2619811)) {
                PatchProxy.accessDispatch(new Object[]{url}, this, changeQuickRedirect, 2619811);
            }
        }

        @Override
        public final void updateDrawState(TextPaint ds) {
            if (PatchProxy.isSupport(new Object[]{ds}, this, changeQuickRedirect, 14666996)) {
                PatchProxy.accessDispatch(new Object[]{ds}, this, changeQuickRedirect, 14666996);
                return;
            }
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
        }
    }
}
