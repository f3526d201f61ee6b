/*
 * Lets page script place close or back buttons into four title-bar slots and keeps them across
 * page loads. setTitleBarButtons parses a JSON request, checks it against the two whitelists,
 * records it in pendingButtons and applies it at once. onPageLoaded replays every recorded slot,
 * so a setting made before the title bar exists, or lost on reload, comes back.
 * applyTitleBarButton turns the action into a listener bound to host and passes it to the matching
 * ITitleBar setter.
 */
package com.meituan.android.neohybrid.neo.plugin;

import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.dianping.titans.ui.ITitleBar;
import com.meituan.android.neohybrid.neo.NeoPlugin2;
import com.meituan.android.neohybrid.neo.report.NeoSceneReporter;
import com.meituan.msc.modules.api.appLifecycle.AppLifecycleLog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class TitleBarButtonPlugin extends NeoPlugin2 {

    /**
     * ll_button: 左左
     * lr_button：左右
     * rl_button: 右左
     * rr_button：右右
     */
    public static final List<String> POSITION_BUTTONS = Arrays.asList(
            "ll_button",
            "lr_button",
            "rl_button",
            "rr_button"
    );
    /**
     * Both lists are whitelists checked by setTitleBarButtons; any other type or action is ignored
     * without storing anything.
     */
    public static final List<String> ACTION_BUTTONS = Arrays.asList("close", "back");

    /**
     * position -> action
     */
    public final HashMap<String, String> pendingButtons = new HashMap<>();

    @Override
    public final String getName() {
        return "neo_ui_plugin";
    }

    @Override
    public final void onPageLoaded(WebView webView, String url) {
        // host is dereferenced by applyTitleBarButton, and without an activity nothing is
        // replayed.
        if (getActivity2() == null || host == null) {
            return;
        }

        if (pendingButtons == null || pendingButtons.isEmpty()) {
            return;
        }

        // 页面加载后重新应用已保存的按钮设置
        for (Map.Entry<String, String> entry : pendingButtons.entrySet()) {
            applyTitleBarButton(entry.getKey(), entry.getValue());
        }
    }

    /**
     * button_type：枚举值，一共四个值，分别为 ll_button(左左)、lr_button(左右)、rl_button(右左)、rr_button(右右)，
     * 该字段表示标题栏的左边部分和右边部分，从左到右按钮的展示顺序
     * 需要 button_type 和 button_action 两个字段同时存在，否则不展示按钮。
     */
    //0: {"button_type":"ll_button","button_action":"close"}
    //1: {"button_type":"lr_button","button_action":"back"}
    public final void setTitleBarButtons(String params) {
        if (getActivity2() == null || host == null) {
            return;
        }

        try {
            JSONObject json = new JSONObject(params);
            final String buttonType = json.optString("button_type");
            final String buttonAction = json.optString("button_action");
            if (TextUtils.isEmpty(buttonType)
                    || TextUtils.isEmpty(buttonAction)
                    || !POSITION_BUTTONS.contains(buttonType)
                    || !ACTION_BUTTONS.contains(buttonAction)) {
                return;
            }

            // Stored before applying. Entries are keyed by position, so a later request for the
            // same slot replaces the earlier action, and the entry stays even when no title bar is
            // available yet. Example: {"button_type":"ll_button","button_action":"close"} stores
            // ll_button -> close and sets a CloseClickListener on the left-left slot.
            pendingButtons.put(buttonType, buttonAction);
            applyTitleBarButton(buttonType, buttonAction);
        } catch (JSONException e) {
            // Malformed JSON is reported with the exception text appended to a fixed prefix, and
            // nothing is stored.
            NeoSceneReporter.reportErrorMessage(host, "e.setTitleBarButtonsFromBridge.e." + e.toString());
        }
    }

    public final void applyTitleBarButton(String buttonType, String buttonAction) {
        // host is not null-checked here; both callers check it first. The method returns quietly
        // when no title bar is attached.
        final ITitleBar titleBar = host.getKNBCompat().getTitleBarHost();
        if (titleBar == null) {
            return;
        }
        View.OnClickListener clickListener = null;
        switch (buttonAction) {
            case "close":
                // Type 0 makes the listener cast host to NeoCompatDelegate when clicked.
                clickListener = new CloseClickListener(host, 0);
                break;
            case "back":
                clickListener = new BackClickListener(host, 0);
                break;
            default:
                break;
        }

        if (clickListener == null) {
            return;
        }

        AppLifecycleLog.logIfEnabled();
        switch (buttonType) {
            case "ll_button":
                titleBar.setLLButton(null, clickListener);
                break;
            case "lr_button":
                titleBar.setLRButton(null, clickListener);
                break;
            case "rl_button":
                titleBar.setRLButton(null, clickListener);
                break;
            case "rr_button":
                titleBar.setRRButton(null, clickListener);
                break;
            default:
                break;
        }
    }
}
