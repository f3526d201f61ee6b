package com.meituan.android.floatlayer.core;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.meituan.android.floatlayer.bridge.callback.ActionCallback;
import com.meituan.android.floatlayer.bridge.callback.AppearCallback;
import com.meituan.android.floatlayer.bridge.callback.DisplayCallback;
import com.meituan.android.floatlayer.bridge.callback.KnbCallback;
import com.meituan.android.floatlayer.entity.FloatLayerEntity;
import com.meituan.android.floatlayer.entity.FloatLayerLayout;
import com.meituan.android.floatlayer.entity.FloatlayerMessage;
import com.meituan.android.floatlayer.util.LogUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One business's float layers on its current page: the page tells it when it appears, asks for
 * the messages meant for it, and shows or dismisses a layer, which sits over the page's content at
 * the given distance from the bottom. Each step is told back through the page's callbacks.
 */
public class FloatLayerBiz {
    private final String biz;
    private final FloatLayerManager manager;
    private final Map<FloatLayerEntity, View> showing = new HashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private WeakReference<Activity> activityRef;
    private String cid;
    private AppearCallback appearCallback;
    private KnbCallback knbCallback;
    private ActionCallback actionCallback;
    private DisplayCallback displayCallback;

    FloatLayerBiz(String biz, FloatLayerManager manager) {
        this.biz = biz;
        this.manager = manager;
    }

    public void setAppearCallback(AppearCallback appearCallback) {
        this.appearCallback = appearCallback;
        if (appearCallback != null && cid != null) {
            appearCallback.onAppear(cid);
        }
    }

    public void setKnbCallback(KnbCallback knbCallback) {
        this.knbCallback = knbCallback;
    }

    public void setActionCallback(ActionCallback actionCallback) {
        this.actionCallback = actionCallback;
    }

    public void setDisplayCallback(DisplayCallback displayCallback) {
        this.displayCallback = displayCallback;
    }

    public void willPageAppear(String cid, Activity activity) {
        this.cid = cid;
        attach(activity);
    }

    /** Hides every layer shown on the page and tells the page it went away. */
    public void willPageDisappear() {
        for (FloatLayerEntity entity : new ArrayList<>(showing.keySet())) {
            dismissFloatLayer(entity);
        }
        if (appearCallback != null) {
            appearCallback.onDisappear(cid);
        }
    }

    void attach(Activity activity) {
        activityRef = activity == null ? null : new WeakReference<>(activity);
    }

    /**
     * Hands the page each queued message meant for the page cid: one whose white list is empty or
     * names the cid, and whose black list does not. slotId and info are logged with the request.
     * The answer comes on the main thread after the call, like a request's, so the callbacks the
     * page sets right after the call receive it.
     */
    public void requestMessage(String slotId, String info, String cid) {
        LogUtil.log("requestMessage " + biz + " slot " + slotId + " cid " + cid + " info " + info);
        List<FloatlayerMessage> messages = manager.getMessages(biz);
        handler.post(() -> {
            for (FloatlayerMessage message : messages) {
                if (isFor(message, cid)) {
                    deliver(message);
                }
            }
        });
    }

    static boolean isFor(FloatlayerMessage message, String cid) {
        if (message.blackList != null && message.blackList.contains(cid)) {
            return false;
        }
        return message.whiteList == null || message.whiteList.isEmpty() || message.whiteList.contains(cid);
    }

    void deliver(FloatlayerMessage message) {
        if (knbCallback != null) {
            knbCallback.onMessage(message);
        }
    }

    /** Shows the queued message the entity names; answers "fail" when it or the page is gone. */
    public void showFloatLayer(FloatLayerEntity entity, FloatLayerLayout layout) {
        Activity activity = activityRef == null ? null : activityRef.get();
        FloatlayerMessage message = find(entity);
        if (activity == null || activity.isFinishing() || message == null) {
            display(entity, "fail");
            return;
        }
        if (showing.containsKey(entity)) {
            return;
        }
        TextView view = new TextView(activity);
        view.setText(TextUtils.isEmpty(message.extra) ? message.messageId : message.extra);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.DKGRAY);
        int padding = layout.bottom > 0 ? layout.bottom / 4 : 16;
        view.setPadding(padding, padding, padding, padding);
        view.setOnClickListener(v -> {
            if (actionCallback != null) {
                actionCallback.onAction(entity, "click");
            }
        });
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, message.position == FloatlayerMessage.TOP ? Gravity.TOP : Gravity.BOTTOM);
        params.bottomMargin = layout.bottom;
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(view, params);
        showing.put(entity, view);
        manager.markShown(message);
        display(entity, "show");
        if (message.duration > 0) {
            handler.postDelayed(() -> {
                if (showing.get(entity) == view) {
                    dismissFloatLayer(entity);
                }
            }, message.duration);
        }
    }

    /** The knb bridge's name for showFloatLayer. */
    public void show(FloatLayerEntity entity, FloatLayerLayout layout) {
        showFloatLayer(entity, layout);
    }

    /** The knb bridge's name for dismissFloatLayer. */
    public void dismiss(FloatLayerEntity entity) {
        dismissFloatLayer(entity);
    }

    public void dismissFloatLayer(FloatLayerEntity entity) {
        View view = showing.remove(entity);
        if (view == null) {
            return;
        }
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        display(entity, "dismiss");
    }

    private FloatlayerMessage find(FloatLayerEntity entity) {
        for (FloatlayerMessage message : manager.getMessages(biz)) {
            if (TextUtils.equals(message.pushId, entity.pushId) && TextUtils.equals(message.messageId, entity.messageId)) {
                return message;
            }
        }
        return null;
    }

    private void display(FloatLayerEntity entity, String state) {
        if (displayCallback != null) {
            displayCallback.onDisplay(entity, state);
        }
    }
}
