/*
 * Holds one snackbar's inflated layout, its parent container and its display settings, and links
 * them to SnackbarManager through a Callback2 whose show and dismiss post MSG_SHOW or MSG_DISMISS
 * to a shared main-looper handler. On MSG_SHOW the layout is added to the parent and listeners are
 * installed, and show() starts the manager's timeout once the layout has been laid out. On
 * MSG_DISMISS, dismiss2 clears the manager's current record, promotes the queued one, and detaches
 * the layout. Every read or change of manager state here happens inside manager.lock.
 * findSuitableParent chooses the container the layout is added to.
 */
package com.sankuai.meituan.android.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.core.view.ViewCompat;

import com.meituan.retail.v.android.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class Snackbar {

    private static final int MSG_SHOW = 0;
    private static final int MSG_DISMISS = 1;

    /**
     * Shared by every snackbar, with the Snackbar carried in message.obj, so the view work for
     * show and dismiss runs on the main thread whichever thread called the callback.
     */
    public static final Handler handler;

    static {
        handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                switch (message.what) {
                    case MSG_SHOW: {
                        Snackbar snackbar = (Snackbar) message.obj;
                        // A view that already has a parent cannot be added again (addView throws),
                        // so a repeated MSG_SHOW for an attached layout only reinstalls the
                        // listeners.
                        if (snackbar.layout.getParent() == null) {
                            snackbar.parent.addView(snackbar.layout);
                        }
                        snackbar.layout.setOnAttachStateChangeListener(new SnackbarAttachStateListener(snackbar));
                        // When ViewCompat.isLaidOut returns true, show() runs now and starts the timeout.
                        // Otherwise that step is left to a layout-change listener holding this
                        // snackbar.
                        if (ViewCompat.isLaidOut(snackbar.layout)) {
                            snackbar.show();
                        } else {
                            snackbar.layout.setOnLayoutChangeListener(new SnackbarLayoutChangeListener(snackbar));
                        }
                        return true;
                    }
                    case MSG_DISMISS:
                        ((Snackbar) message.obj).dismiss2();
                        return true;
                }
                // Unknown message codes are reported as unhandled.
                return false;
            }
        });
    }

    /**
     * Identity key for this snackbar in SnackbarManager, which holds it only through a
     * WeakReference, so this field is what keeps the callback reachable while the Snackbar lives.
     */
    public SnackbarManager.Callback2 callback;
    public SnackbarLayout layout;
    public Context context;
    public ViewGroup parent;
    /**
     * SnackbarBuilder.show treats only 1 specially (notification-permission check, then a toast);
     * the default 2 and every other value go through the manager queue.
     */
    @ShowType
    public int showType = 2;
    public int gravity;
    /**
     * Left, top, right and bottom in that order, as stored by SnackbarBuilder.setMargins2.
     */
    public int[] margins;
    /**
     * Read by SnackbarManager.scheduleTimeout (-2 never times out, -1 is 2000 ms, 0 is 3500 ms,
     * anything else is milliseconds) and by showAsToast.
     */
    public int duration;

    /**
     * Inflating against the parent with attachToRoot false gives the layout LayoutParams of the
     * parent's type without adding it, so setGravity and setMargins2 can inspect them; the actual
     * addView waits for MSG_SHOW.
     */
    public Snackbar(ViewGroup parent) {
        this.parent = parent;
        context = parent.getContext();
        // Now inflate our content
        layout = (SnackbarLayout) LayoutInflater.from(context).inflate(R.layout.snackbar_design_layout_mt, this.parent, false);

        layout.setSnackbar(this);
        // The manager invokes these while holding its lock; posting messages defers all view work
        // to the main looper instead of doing it inside the lock.
        this.callback = new SnackbarManager.Callback2() {
            @Override
            public void show() {
                handler.sendMessage(handler.obtainMessage(MSG_SHOW, Snackbar.this));
            }

            @Override
            public void dismiss() {
                handler.sendMessage(handler.obtainMessage(MSG_DISMISS, Snackbar.this));
            }
        };
    }

    /**
     * {@link SnackbarLayout} 开始展示后调用
     */
    public void show() {
        // Starts the timeout only if this snackbar still owns the manager's current slot; if it
        // was dismissed or replaced before its layout was laid out, no timer is scheduled.
        SnackbarManager manager = SnackbarManager.getInstance();
        synchronized (manager.lock) {
            if (manager.isCurrent(callback)) {
                manager.scheduleTimeout(manager.current);
            }
        }
    }

    /**
     * {@link SnackbarLayout} 消失后调用
     */
    public void dismiss2() {
        // Frees the slot only when this snackbar is current, then showNext posts MSG_SHOW for the
        // queued one. The view removal below runs even when this snackbar no longer owns the slot.
        SnackbarManager manager = SnackbarManager.getInstance();
        synchronized (manager.lock) {
            if (manager.isCurrent(callback)) {
                manager.current = null;
                if (manager.next != null) {
                    manager.showNext();
                }
            }
        }
        // The instanceof test is also false when the layout has no parent, so an unattached layout
        // is left alone.
        if (layout.getParent() instanceof ViewGroup) {
            ((ViewGroup) layout.getParent()).removeView(this.layout);
        }
    }

    /**
     * Gravity is stored even without a parent because showAsToast also reads it. The new
     * FrameLayout params copy only width and height, so margins set earlier are dropped;
     * setMargins2 has to come after any setGravity call to stick.
     */
    public void setGravity(int gravity) {
        this.gravity = gravity;
        if (parent == null) {
            return;
        }
        // 目前只对FrameLayout做处理
        if (parent instanceof FrameLayout) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(layout.getLayoutParams().width, layout.getLayoutParams().height);
            params.gravity = gravity;
            layout.setLayoutParams(params);
        }
    }

    /**
     * 展示Toast
     */
    public void showAsToast() {
        // The inflated layout itself becomes the toast's view. Durations -2 and 0 give LENGTH_LONG
        // and every other value gives LENGTH_SHORT, so -1 and 5000 are both short.
        Toast toast = new Toast(context);
        toast.setView(layout);
        toast.setGravity(gravity, 0, 0);
        // -2 与 0 使用长时长，其余使用短时长
        if (duration != -2 && duration != 0) {
            toast.setDuration(Toast.LENGTH_SHORT);
        } else {
            toast.setDuration(Toast.LENGTH_LONG);
        }
        toast.show();
    }

    /**
     * Source retention and no members, so it only marks int fields and parameters and restricts no
     * values at compile or run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ShowType {
    }

    /**
     * 找到一个合适的父布局，优先采用用户传入的View
     * - 查找最近的该设备的根View
     * - 查找最近的setContentView
     * - 查找最近的父布局
     * - 查找最近的用户View
     *
     * @return 父布局
     */
    public static ViewGroup findSuitableParent(View view, boolean isUseUserRquestViewFirst) {
        // With true, the view's root view wins when it is a ViewGroup. With false,
        // android.R.id.content under the root wins when present. Otherwise the search climbs from
        // the view's direct parent to its topmost ViewGroup ancestor, and only a view without a
        // ViewGroup parent falls back to itself, or to null.
        ViewGroup fallback;
        // 如果为true,则尽量采用用户传入的View
        if (isUseUserRquestViewFirst) {
            // 查找最近的该设备的根View
            final View rootView = view.getRootView();
            if (rootView instanceof ViewGroup) {
                return (ViewGroup) rootView;
            }
            fallback = null;
        } else {
            // 查找最近的setContentView
            fallback = (ViewGroup) view.getRootView().findViewById(android.R.id.content);
        }

        if (fallback == null) {
            // 查找最近的父布局
            final ViewParent parent = view.getParent();
            if (parent != null && parent instanceof ViewGroup) {
                fallback = (ViewGroup) parent;
            } else {
                fallback = null;
            }

            // 查找最近的父布局的根节点
            while (fallback != null) {
                final ViewParent parentOfFallback = fallback.getParent();
                ViewGroup nextFallback;
                if (parentOfFallback != null && parentOfFallback instanceof ViewGroup) {
                    nextFallback = (ViewGroup) parentOfFallback;
                } else {
                    nextFallback = null;
                }
                if (nextFallback == null) {
                    return fallback;
                }
                fallback = nextFallback;
            }

            // 查找最近的用户View
            // 尝试采用用户传入的View作为Parent
            if (view instanceof ViewGroup) {
                return (ViewGroup) view;
            }
        }

        // Reached with the content view in the false case, or with null when no container was
        // found.
        return fallback;
    }
}
