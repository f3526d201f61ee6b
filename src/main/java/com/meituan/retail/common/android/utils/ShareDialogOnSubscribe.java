/*
 * Builds a password-share dialog when subscribed and emits it. The PasswordShareState it
 * configures is stored in holder.passwordShareHelper, the same field ShareCompletedSubscriber
 * dismisses. The two therefore share one holder, and this must run before a dismissal can take
 * effect.
 */
package com.meituan.retail.common.android.utils;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.meituan.retail.c.android.image.options.shape.CornerRoundShape;
import com.meituan.retail.c.android.image.placeholder.PlaceholderFactory;
import com.meituan.retail.v.android.R;
import com.meituan.robust.PatchProxy;
import com.sankuai.android.share.password.PasswordShareState;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;

public final class ShareDialogOnSubscribe implements Observable.OnSubscribe {

    public final ActivitySubscriptionHolder holder;

    public ShareDialogOnSubscribe(ActivitySubscriptionHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void call(Object o) {
        ActivitySubscriptionHolder holder = this.holder;
        // The raw OnSubscribe receives its subscriber as Object and casts it.
        Observer observer = (Subscriber) o;
        // 生成口令分享Dialog
        if (PatchProxy.isSupport(new Object[]{observer}, holder, ActivitySubscriptionHolder.changeQuickRedirect, 4574995)) {
            PatchProxy.accessDispatch(new Object[]{observer}, holder, ActivitySubscriptionHolder.changeQuickRedirect, 4574995);
            return;
        }
        Activity activity = holder.activityRef.get();
        // If the activity reference is already cleared, nothing is emitted, not even completion,
        // so the subscriber gets no signal at all.
        if (activity != null) {
            String subTitle = activity.getResources().getString(R.string.maicai_home_share_password_sub_title);
            Drawable appIcon = activity.getDrawable(R.drawable.maicai_home_share_default_app_icon);
            Drawable buttonBackground = activity.getDrawable(R.drawable.maicai_home_share_dialog_button);
            BitmapDrawable placeholder = PlaceholderFactory.createDrawable(new CornerRoundShape());
            PasswordShareState shareState = new PasswordShareState(activity);
            shareState.placeholderIcon = placeholder;
            shareState.appIcon = appIcon;
            shareState.title = null;
            shareState.subTitle = subTitle;
            shareState.buttonBackground = buttonBackground;
            shareState.buttonTextColor = "#ffffff";
            // Stored before emission so that a later dismissal can reach this dialog.
            holder.passwordShareHelper = shareState;
            // Exactly one dialog is emitted, and then the stream completes.
            observer.onNext(shareState.createDialog());
            observer.onCompleted();
        }
    }

}
