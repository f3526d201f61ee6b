/*
 * Moves a React Native video child between containers in response to JS commands, and changes the
 * activity's system UI and orientation for full-screen playback. receiveCommand checks the root
 * and its activity, picks a target with getTargetContainer, finds the video with getVideoView,
 * adjusts the screen with landscapeScreen for the full-screen commands, then reparents the video
 * with addVideoView. mVideoViewMap remembers each container's video, because after a move the
 * container no longer holds the video as a child; removeAllViews drops that entry. Each method
 * first offers the call to PatchProxy and skips its own body when accessDispatch handles it.
 */
package com.meituan.retail.common.mrn.bridge;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;

import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.views.scroll.ReactScrollView;
import com.facebook.react.views.view.ReactViewGroup;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

/**
 * Registered under the name RETVideoContainer; its views are plain ReactViewGroup instances that
 * serve as the video's home container.
 */
public class RETVideoContainerViewManager extends ViewGroupManager<ReactViewGroup> {
    /**
     * JS reaches these ids through the names in getCommandsMap, and receiveCommand and
     * getTargetContainer switch on them, so a new command needs entries in all three places.
     */
    public static final int COMMAND_ENTER_TINY = 0x01; // 进入小窗
    public static final int COMMAND_EXIT_TINY = 0x02; // 退出小窗
    public static final int COMMAND_ENTER_FULL_SCREEN = 0x03; // 进入全屏
    public static final int COMMAND_EXIT_FULL_SCREEN = 0x04; // 退出全屏
    public static final int COMMAND_ENTER_FULL_SCREEN_VERTICAL = 0x05; // 全屏下竖屏播放

    public static final String REACT_CLASS = "RETVideoContainer";

    public static ChangeQuickRedirect changeQuickRedirect;

    // 在removeAllViews的时候，从该Map中移除对应的container。

    /**
     * 用于维护containerView和videoView的关系
     */
    public Map<View, View> mVideoViewMap;

    public RETVideoContainerViewManager() {
        Object[] params = {};
        if (PatchProxy.isSupport(params, this, changeQuickRedirect, 10194339)) {
            PatchProxy.accessDispatch(params, this, changeQuickRedirect, 10194339);
            return;
        }
        this.mVideoViewMap = new HashMap<>();
    }

    @Override
    public String getName() {
        Object[] params = {};
        if (PatchProxy.isSupport(params, this, changeQuickRedirect, 2411577)) {
            return (String) PatchProxy.accessDispatch(params, this, changeQuickRedirect, 2411577);
        }
        return REACT_CLASS;
    }

    @Override
    public void removeAllViews(ReactViewGroup parent) {
        Object[] params = {parent};
        if (PatchProxy.isSupport(params, this, changeQuickRedirect, 6755157)) {
            PatchProxy.accessDispatch(params, this, changeQuickRedirect, 6755157);
            return;
        }
        super.removeAllViews(parent);
        // The entry is removed so that a later getVideoView for this container starts again from
        // its first child instead of returning the cleared video.
        mVideoViewMap.remove(parent);
    }

    @Override
    public ReactViewGroup createViewInstance(ThemedReactContext reactContext) {
        Object[] params = {reactContext};
        if (PatchProxy.isSupport(params, this, changeQuickRedirect, 13840035)) {
            return (ReactViewGroup) PatchProxy.accessDispatch(params, this, changeQuickRedirect, 13840035);
        }
        return new ReactViewGroup(reactContext);
    }

    @Override
    public Map<String, Integer> getCommandsMap() {
        Object[] params = {};
        if (PatchProxy.isSupport(params, this, changeQuickRedirect, 12926850)) {
            return (Map<String, Integer>) PatchProxy.accessDispatch(params, this, changeQuickRedirect, 12926850);
        }
        // Maps the command names JS dispatches to the ids handled in receiveCommand; for example
        // "enterFullScreen" arrives as 3.
        Map<String, Integer> commandMap = MapBuilder.newHashMap();
        commandMap.put("enterTiny", COMMAND_ENTER_TINY);
        commandMap.put("exitTiny", COMMAND_EXIT_TINY);
        commandMap.put("enterFullScreen", COMMAND_ENTER_FULL_SCREEN);
        commandMap.put("exitFullScreen", COMMAND_EXIT_FULL_SCREEN);
        commandMap.put("enterFullScreenVertical", COMMAND_ENTER_FULL_SCREEN_VERTICAL);
        return commandMap;
    }

    @Override
    public void receiveCommand(ReactViewGroup root, int commandId, @Nullable ReadableArray args) {
        Object[] params = {root, Integer.valueOf(commandId), args};
        if (PatchProxy.isSupport(params, this, changeQuickRedirect, 2479282)) {
            PatchProxy.accessDispatch(params, this, changeQuickRedirect, 2479282);
            return;
        }
        // Without a ThemedReactContext there is no way to reach the current activity, so the
        // command is ignored.
        if (root == null || !(root.getContext() instanceof ThemedReactContext)) {
            return;
        }

        Activity activity = ((ThemedReactContext) root.getContext()).getCurrentActivity();
        // A missing or finishing activity has no usable window, so nothing is moved and the screen
        // is not changed.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        // 根据commandId设置不同的container
        ViewGroup targetContainer = getTargetContainer(root, commandId);

        // null means a required ancestor was not found, for example enterTiny on a view with no
        // ReactScrollView above it; the video then stays put and the screen is left unchanged.
        if (targetContainer == null) {
            return;
        }

        // 所有操作只针对container中的Video View
        View video = getVideoView(root);
        // An empty container that has never cached a video yields null here.
        if (video == null) {
            return;
        }

        // Tiny-window commands only reparent, while full-screen commands change the window first.
        // enterFullScreen passes reversed=true, which requests fixed landscape;
        // enterFullScreenVertical hides the system UI but requests sensor portrait.
        switch (commandId) {
            case COMMAND_ENTER_TINY:
            case COMMAND_EXIT_TINY:
                break;
            case COMMAND_ENTER_FULL_SCREEN:
                landscapeScreen(activity, /* landscape = */true, /* reversed = */true);
                break;
            case COMMAND_EXIT_FULL_SCREEN:
                landscapeScreen(activity, /* landscape = */false, /* reversed = */false);
                break;
            case COMMAND_ENTER_FULL_SCREEN_VERTICAL:
                landscapeScreen(activity, /* landscape = */true, /* reversed = */false);
                break;
            default:
                // ignore unknown command
                return;
        }
        // For exitTiny and exitFullScreen the target is root itself, so the video goes back to its
        // own container.
        addVideoView(targetContainer, video, commandId);
    }

    private View getVideoView(View root) {
        Object[] params = {root};
        if (PatchProxy.isSupport(params, this, changeQuickRedirect, 15973048)) {
            return (View) PatchProxy.accessDispatch(params, this, changeQuickRedirect, 15973048);
        }
        // The first lookup caches child 0 of the container. Later lookups must use the map,
        // because after a move the video is a child of another view and root may have no children.
        View video = mVideoViewMap.get(root);
        if (video == null) {
            // container内部还没有子view时返回null
            if (root instanceof ViewGroup && ((ViewGroup) root).getChildCount() > 0) {
                video = ((ViewGroup) root).getChildAt(0);
                mVideoViewMap.put(root, video);
            }
        }
        return video;
    }

    /**
     * Only a video whose parent is a ViewGroup is moved; a detached video stays detached and is
     * not added to the target. Removal comes first because Android's addView throws for a child
     * that already has a parent.
     */
    private void addVideoView(ViewGroup targetContainer, View video, int commandId) {
        Object[] params = {targetContainer, video, Integer.valueOf(commandId)};
        if (PatchProxy.isSupport(params, this, changeQuickRedirect, 580965)) {
            PatchProxy.accessDispatch(params, this, changeQuickRedirect, 580965);
            return;
        }
        // 把videoView从container中移走
        if (video.getParent() instanceof ViewGroup) {
            ((ViewGroup) video.getParent()).removeView(video);

            // 把videoView加入targetContainer下
            targetContainer.addView(video);
        }
    }

    /**
     * Walks up the tree from root. enterTiny stops at the first ReactScrollView and returns that
     * view's parent, the full-screen commands stop at the ReactRootView, and any other id returns
     * root. Example: for root inside a ReactScrollView inside a layout, enterTiny returns that
     * layout.
     */
    private ViewGroup getTargetContainer(View root, int commandId) {
        Object[] params = {root, Integer.valueOf(commandId)};
        if (PatchProxy.isSupport(params, this, changeQuickRedirect, 8535785)) {
            return (ViewGroup) PatchProxy.accessDispatch(params, this, changeQuickRedirect, 8535785);
        }
        View view = root;
        switch (commandId) {
            case COMMAND_ENTER_TINY:
                // 小窗播放时，向上查找滚动容器
                while (!(view instanceof ReactScrollView)) {
                    // A parent that is not a View (top of the hierarchy or detached) means no
                    // ancestor of type ReactScrollView exists, so null is returned.
                    ViewParent parent = view.getParent();
                    if (parent instanceof View) {
                        view = (View) parent;
                    } else {
                        return null;
                    }
                }
                // 滚动容器的父view作为小窗容器
                view = (View) view.getParent();
                break;

            case COMMAND_ENTER_FULL_SCREEN:
            case COMMAND_ENTER_FULL_SCREEN_VERTICAL:
                // 全屏播放时，直接放到最大的Container
                while (!(view instanceof ReactRootView)) {
                    ViewParent parent = view.getParent();
                    if (parent instanceof View) {
                        view = (View) parent;
                    } else {
                        return null;
                    }
                }
                break;
        }
        // 其余命令放回root自身
        return (ViewGroup) view;
    }

    /**
     * landscape alone controls the system UI flags and FLAG_FULLSCREEN, and reversed alone
     * controls orientation: true requests fixed landscape, false requests sensor portrait.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void landscapeScreen(Activity activity, boolean landscape, boolean reversed) {
        // The booleans are boxed as bytes 1 or 0 for the PatchProxy parameter array.
        Object[] params = {activity, Byte.valueOf(landscape ? (byte) 1 : (byte) 0), Byte.valueOf(reversed ? (byte) 1 : (byte) 0)};
        if (PatchProxy.isSupport(params, this, changeQuickRedirect, 1067904)) {
            PatchProxy.accessDispatch(params, this, changeQuickRedirect, 1067904);
            return;
        }
        Window window = activity.getWindow();
        View decorView = window.getDecorView();
        // Immersive sticky hides the navigation and status bars, and a swipe shows them only
        // briefly; SYSTEM_UI_FLAG_VISIBLE shows both bars again.
        decorView.setSystemUiVisibility(landscape
                ? (View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
                : View.SYSTEM_UI_FLAG_VISIBLE);
        if (landscape) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        if (reversed) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
    }
}
