/*
 * Watches an activity's window for changes that affect system info and forwards them as private
 * events through the dispatcher. registerListeners joins SystemStateMonitor once, then schedules
 * execute on the UI thread, which hooks focus, layout, system UI visibility and detach callbacks
 * onto the decor view. Layout and visibility changes, and focus gains, feed one debounced stream
 * that runs ChangeNotifyTask. Focus gains also feed a second stream that runs SnapshotTask. Device
 * state broadcasts arrive through onStateChanged. A detach clears both attachment flags and
 * reports the info invalid, so a later registerListeners call attaches again.
 */
package com.meituan.msi.api.systeminfo;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.msi.context.ActivityContext;
import com.meituan.msi.context.ContainerContext;
import com.meituan.msi.dispather.EventDispatcher;
import com.meituan.msi.log.MsiLogger;
import com.meituan.msi.saferun.SafeRunTask;
import com.meituan.msi.util.ThreadUtils2;

import java.lang.ref.WeakReference;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import rx.functions.Action1;
import rx.subjects.PublishSubject;

public final class SystemInfoMonitor extends SafeRunTask implements
        ViewTreeObserver.OnWindowFocusChangeListener,
        View.OnAttachStateChangeListener,
        View.OnSystemUiVisibilityChangeListener,
        View.OnLayoutChangeListener,
        SystemStateMonitor.StateListener {

    /**
     * Read by background tasks whenever an event is sent.
     */
    @NonNull
    public volatile EventDispatcher dispatcher;
    @NonNull
    public ActivityContext activityProvider;
    @NonNull
    public final ContainerContext containerProvider;
    @Nullable
    public final SystemInfoCallback callback;
    public volatile ChangeListener changeListener;
    /**
     * The monitor counts as attached only when both flags are true. They are set in execute and
     * cleared on detach.
     */
    public volatile boolean layoutListenerAttached = false;
    public volatile boolean focusListenerAttached = false;
    public final PublishSubject<Boolean> uiChangeSubject = PublishSubject.create();
    public final PublishSubject<Boolean> focusChangeSubject = PublishSubject.create();
    /**
     * Each flag starts true and is cleared by getAndSet(false), so the guarded step runs at most
     * once per monitor, even across threads.
     */
    public final AtomicBoolean subscriptionPending = new AtomicBoolean(true);
    public final AtomicBoolean focusListenerPending = new AtomicBoolean(true);

    /**
     * Returns the language alone when the country is empty, otherwise language and country joined
     * by an underscore, so zh and CN give zh_CN.
     */
    public static String currentLocale() {
        String language = Locale.getDefault().getLanguage();
        return TextUtils.isEmpty(Locale.getDefault().getCountry())
                ? language
                : language + "_" + Locale.getDefault().getCountry();
    }

    public volatile SnapshotListener snapshotListener;

    public SystemInfoMonitor(@NonNull EventDispatcher dispatcher, @NonNull ActivityContext activityProvider, @NonNull ContainerContext containerProvider, @Nullable SystemInfoCallback callback) {
        this.dispatcher = dispatcher;
        this.activityProvider = activityProvider;
        this.containerProvider = containerProvider;
        this.callback = callback;
    }

    @Override
    public final void execute() {
        ViewTreeObserver observer;
        if (!focusListenerAttached) {
            View decor = getDecorView();
            if (decor != null) {
                observer = decor.getViewTreeObserver();
                if (observer != null && observer.isAlive()) {
                    subscribeDebounced();
                    // Removing before adding keeps repeated runs from registering the focus
                    // listener twice.
                    observer.removeOnWindowFocusChangeListener(this);
                    observer.addOnWindowFocusChangeListener(this);
                    // The detach listener is added only while neither flag is set, so the second
                    // block does not add it again after the first block has.
                    if (!layoutListenerAttached && !focusListenerAttached) {
                        decor.removeOnAttachStateChangeListener(this);
                        decor.addOnAttachStateChangeListener(this);
                    }
                    focusListenerAttached = true;
                }
            }
        }

        if (!layoutListenerAttached) {
            View decor = getDecorView();
            if (decor != null) {
                observer = decor.getViewTreeObserver();
                if (observer != null && observer.isAlive()) {
                    subscribeDebounced();
                    View content = decor.findViewById(android.R.id.content);
                    // Without a content view, layoutListenerAttached stays false and the invalid
                    // event below fires.
                    if (content != null) {
                        content.setOnSystemUiVisibilityChangeListener(this);
                        decor.addOnLayoutChangeListener(this);
                        if (!layoutListenerAttached && !focusListenerAttached) {
                            decor.removeOnAttachStateChangeListener(this);
                            decor.addOnAttachStateChangeListener(this);
                        }
                        layoutListenerAttached = true;
                    }
                }
            }
        }

        // A partial attach, such as focus hooked but no content view, is reported as invalid.
        if (!areListenersAttached()) {
            notifyInvalid();
        }
    }

    /**
     * Returns early when already attached or when the activity is gone, so calls on a dead page do
     * nothing.
     */
    public final void registerListeners() {
        if (areListenersAttached()) {
            return;
        }

        Activity activity = activityProvider.getActivity();
        if (isActivityUnavailable(activity)) {
            return;
        }

        if (focusListenerPending.getAndSet(false)) {
            // Only a weak reference goes into the static set, so the monitor can still be garbage
            // collected.
            SystemStateMonitor.registerListener(new WeakReference<>(this));
        }

        // The view tree and listener calls in execute must run on the UI thread.
        ThreadUtils2.runOnUiThread(this);
    }

    public final boolean isActivityUnavailable(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    public final void subscribeDebounced() {
        if (subscriptionPending.getAndSet(false)) {
            // 合并100ms内的多次变化，只通知一次
            this.uiChangeSubject.debounce(100L, TimeUnit.MILLISECONDS).subscribe(new Action1<Boolean>() {
                @Override
                public final void call(Boolean value) {
                    if (snapshotListener != null) {
                        ThreadUtils2.runInBackground(new ChangeNotifyTask(SystemInfoMonitor.this));
                    }
                }
            });

            // Only focus gains reach this stream; each one that is followed by 100 ms without
            // another builds a full snapshot in the background.
            this.focusChangeSubject.debounce(100L, TimeUnit.MILLISECONDS).subscribe(new Action1<Boolean>() {
                @Override
                public final void call(Boolean value) {
                    ThreadUtils2.runInBackground(new SnapshotTask(SystemInfoMonitor.this));
                }
            });
        }
    }

    public final View getDecorView() {
        Activity activity = activityProvider.getActivity();
        if (!isActivityUnavailable(activity)) {
            Window window = activity.getWindow();
            if (window != null) {
                View decorView = window.peekDecorView();
                // Returns only a decor view that already exists and is attached; otherwise returns
                // null.
                if (decorView != null && decorView.isAttachedToWindow()) {
                    return decorView;
                }
            }
        }

        return null;
    }

    /**
     * Only the first listener is kept, and later calls are ignored while one is set.
     */
    public final void setChangeListener(ChangeListener requester) {
        if (this.changeListener == null) {
            this.changeListener = requester;
        }
    }

    public final void setSnapshotListener(SnapshotListener listener) {
        if (this.snapshotListener == null) {
            this.snapshotListener = listener;
        }
    }

    @Override
    public final void onViewAttachedToWindow(@NonNull View v) {
    }

    @Override
    public final void onViewDetachedFromWindow(@NonNull View v) {
        // Clearing both flags lets the next registerListeners call get past its early return and
        // attach to the new view tree.
        try {
            this.focusListenerAttached = false;
            this.layoutListenerAttached = false;
            this.notifyInvalid();
        } catch (Throwable e) {
            MsiLogger.d("MsiSystemInfoMonitor: onViewDetachedFromWindow error:" + e.getMessage());
        }

    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        // Losing focus sends nothing; gaining focus queues both a UI change and a full snapshot.
        if (hasFocus) {
            try {
                this.emitUiChange();
                this.focusChangeSubject.onNext(true);
            } catch (Throwable e) {
                MsiLogger.d("onWindowFocusChanged error:" + e.getMessage());
            }

        }
    }

    @Override
    public final void onSystemUiVisibilityChange(int visibility) {
        try {
            this.emitUiChange();
        } catch (Throwable e) {
            MsiLogger.d("MsiSystemInfoMonitor: onSystemUiVisibilityChange error:" + e.getMessage());
        }

    }

    @Override
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // A relayout that keeps the same bounds, such as 0,0,1080,2340 before and after, emits
        // nothing.
        if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
            try {
                this.emitUiChange();
            } catch (Throwable e) {
                MsiLogger.d("MsiSystemInfoMonitor: onLayoutChange error:" + e.getMessage());
            }

        }
    }

    @Override
    public final void onStateChanged(Map<String, Object> state) {
        // The map holds only the changed keys, such as muteState, so this event is partial rather
        // than a full snapshot.
        this.notifyChange(state);
    }

    public final void notifyInvalid() {
        // The invalid event carries no data and is sent from a background task.
        ThreadUtils2.runInBackground(new SafeRunTask() {
            @Override
            public final void execute() {
                SystemInfoMonitor.this.dispatcher.dispatchEvent("private", "onSystemInfoInvalid", (Object) null);
            }
        });
    }

    /** Sends the current system info at once, for a front end that keeps it cached. */
    public final void refresh() {
        // Runs the task directly instead of through runInBackground, as the debounced focus path
        // does.
        new SnapshotTask(this).run();
    }

    public final void notifyChange(@NonNull Object data) {
        // Sent on the caller's thread; change and invalid events both use the private channel.
        this.dispatcher.dispatchEvent("private", "onSystemInfoChange", data);
    }

    public final boolean areListenersAttached() {
        return this.layoutListenerAttached && this.focusListenerAttached;
    }

    public final void emitUiChange() {
        this.uiChangeSubject.onNext(true);
    }

    public interface ChangeListener {
    }

    public interface SnapshotListener {
    }
}
