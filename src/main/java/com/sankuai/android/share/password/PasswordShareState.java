package com.sankuai.android.share.password;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.meituan.android.common.horn2.storage.DeskDataUtils;
import com.meituan.retail.v.android.R;
import com.sankuai.android.share.common.util.ClipboardHelper;
import com.squareup.picasso.AnimatedDrawable;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The share-password window: when the app comes to the front with a shared link of this app on the
 * clipboard (copied from a share password), it shows a dialog with the app icon, the shared text, the
 * picture and a button that opens the link. Built off the main thread by createDialog, shown in a
 * PasswordDialogFragment.
 */
public final class PasswordShareState implements DialogInterface.OnShowListener {
    /** How long createDialog waits for the clipboard read. */
    static final long CLIPBOARD_WAIT_MS = 3000;

    public final Activity activity;
    /** Notified by PasswordUnlockCallback once the clipboard read has ended. */
    public final Object lock = new Object();
    public volatile String text;
    public volatile String link;
    public volatile Bitmap image;
    public volatile AnimatedDrawable imageResource;

    public Drawable placeholderIcon;
    public Drawable appIcon;
    public String title;
    public String subTitle;
    public Drawable buttonBackground;
    public String buttonTextColor;

    public View contentView;
    public PasswordDialogFragment dialogFragment;

    public PasswordShareState(Activity activity) {
        this.activity = activity;
    }

    /**
     * Reads the clipboard (waiting for the read to end) and, when it holds a shared link, shows the
     * dialog. Runs off the main thread. Returns true when the flow ended with no dialog to keep
     * (nothing shared, or the page is gone), false while the dialog is shown.
     */
    public Boolean createDialog() {
        synchronized (lock) {
            ClipboardHelper.pasteText(activity, new PasswordUnlockCallback(this));
            long end = System.currentTimeMillis() + CLIPBOARD_WAIT_MS;
            long left;
            // link and text are set before onInit wakes this thread
            while (link == null && (left = end - System.currentTimeMillis()) > 0) {
                try {
                    lock.wait(left);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return Boolean.TRUE;
                }
            }
        }
        final String sharedLink = link;
        if (TextUtils.isEmpty(sharedLink) || !(activity instanceof FragmentActivity) || activity.isFinishing()
                || activity.getPackageManager().resolveActivity(linkIntent(sharedLink), 0) == null) {
            // nothing shared, or a link this app doesn't open
            return Boolean.TRUE;
        }
        final CountDownLatch shown = new CountDownLatch(1);
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                handleActivity(this, activity);
            } finally {
                shown.countDown();
            }
        });
        try {
            shown.await(CLIPBOARD_WAIT_MS, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return dialogFragment == null ? Boolean.TRUE : Boolean.FALSE;
    }

    /** On the main thread: shows the dialog of the shared link on the page, unless it is closing. */
    public static void handleActivity(PasswordShareState state, Activity activity) {
        if (!activity.isFinishing() && !((FragmentActivity) activity).getSupportFragmentManager().isStateSaved()) {
            state.contentView = state.buildContentView(state.link);
            state.dialogFragment = PasswordDialogFragment.newInstance(state);
            state.dialogFragment.show(((FragmentActivity) activity).getSupportFragmentManager(), "password_share");
        }
    }

    View buildContentView(final String sharedLink) {
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setBackgroundColor(Color.WHITE);
        int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        if (appIcon != null) {
            ImageView icon = new ImageView(activity);
            icon.setImageDrawable(appIcon);
            root.addView(icon);
        }
        TextView titleView = new TextView(activity);
        titleView.setText(!TextUtils.isEmpty(title) ? title : text);
        titleView.setTextColor(Color.BLACK);
        root.addView(titleView);
        if (!TextUtils.isEmpty(subTitle)) {
            TextView subTitleView = new TextView(activity);
            subTitleView.setText(subTitle);
            subTitleView.setTextColor(Color.DKGRAY);
            root.addView(subTitleView);
        }
        ImageView picture = new ImageView(activity);
        if (imageResource != null) {
            picture.setImageDrawable(imageResource);
        } else if (image != null) {
            picture.setImageBitmap(image);
        } else {
            picture.setImageDrawable(placeholderIcon);
        }
        root.addView(picture);
        Button open = new Button(activity);
        open.setText(R.string.share_password_open);
        if (buttonBackground != null) {
            open.setBackground(buttonBackground);
        }
        if (!TextUtils.isEmpty(buttonTextColor)) {
            open.setTextColor(Color.parseColor(buttonTextColor));
        }
        open.setOnClickListener(v -> {
            DeskDataUtils.logShareTag("openPasswordLink");
            try {
                activity.startActivity(linkIntent(sharedLink));
            } catch (RuntimeException e) {
                DeskDataUtils.logShareTag("openPasswordLink failed: " + e);
            }
            dismiss();
        });
        root.addView(open);
        Button close = new Button(activity);
        close.setText(R.string.share_password_close);
        close.setOnClickListener(v -> dismiss());
        root.addView(close);
        return root;
    }

    /** Opens the shared link inside this app. */
    Intent linkIntent(String sharedLink) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(sharedLink)).setPackage(activity.getPackageName());
    }

    @Override
    public void onShow(DialogInterface dialog) {
        DeskDataUtils.logShareTag("showWindow");
    }

    /** Closes the dialog if it is shown. */
    public void dismiss() {
        if (dialogFragment != null && dialogFragment.isAdded()) {
            dialogFragment.dismissAllowingStateLoss();
        }
        dialogFragment = null;
    }
}
