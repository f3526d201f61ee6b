/*
 * Handles a toast request from JavaScript. exec checks, in order, the params object, its showType
 * and its data object, and reports the first one missing through jsCallbackErrorMsg. parseJsParams
 * then reads the message, gravity, margins, view id and duration, and calls the ToastUtil variant
 * that matches showType. Success is reported through jsCallback only after that call returns.
 */
package com.meituan.android.mrn.module.jshandler;

import android.view.Gravity;

import com.meituan.android.mrn.module.utils.ToastUtil;

import org.json.JSONObject;

public class MRNToastJsHandler extends MRNBaseJsHandler{
    public static final String KEY = "MRN.toast";

    /**
     * showType codes sent by JavaScript; each selects one ToastUtil method in parseJsParams.
     */
    private final static int DEFAULT = 0;
    private final static int TOP = 1;
    private final static int TOP_WITH_GRAVITY = 2;
    private final static int WITH_GRAVITY = 3;
    private final static int TOP_WITH_GRAVITY_AND_MARGIN = 4;
    private final static int WITH_GRAVITY_AND_MARGIN = 5;

    public static final String GRAVITY_TOP = "TOP";
    public static final String GRAVITY_BOTTOM = "BOTTOM";
    public static final String GRAVITY_CENTER = "CENTER";

    @Override
    public String getSignature() {
        return "kRvYsScUa9KR4PCjFNq3NyyrqHz/pW5fwNK5JOVh4bsy/+l7mPDr++XBGf05qzy+JHK133bnWkl2DlbCFcjDQQ==";
    }

    @Override
    public void exec() {
        JSONObject paramsObj = getParamJSONObject();
        if (paramsObj == null) {
            jsCallbackErrorMsg("MRNToastJsHandler: params should not null");
            return;
        }
        // A missing showType reads as -1, which the check below rejects; any non-negative value
        // passes, even one above 5.
        int showType = paramsObj.optInt("showType", -1);
        JSONObject data = paramsObj.optJSONObject("data");

        // show type: 0 DEFAULT; 1 TOP; 2 TOP_WITH_GRAVITY; 3 WITH_GRAVITY; 4 TOP_WITH_GRAVITY_AND_MARGIN; 5 WITH_GRAVITY_AND_MARGIN
        if (showType < 0) {
            jsCallbackErrorMsg("toast showType should not empty");
            return;
        }

        if (data != null) {
            parseJsParams(data, showType);
            jsCallback();
        } else {
            jsCallbackErrorMsg("data should not null");
        }
    }

    private void parseJsParams(JSONObject data, int showType) {
        // Missing keys read as empty strings and zeros, so an absent gravity keeps the CENTER
        // default, and absent margins, viewId and duration are 0.
        String message = data.optString("message");
        String gravity = data.optString("gravity");
        int gravityValue = Gravity.CENTER;
        // Only the exact uppercase strings match; for example, a lowercase "top" falls through and
        // leaves Gravity.CENTER.
        if (GRAVITY_TOP.equals(gravity)) {
            gravityValue = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        } else if (GRAVITY_BOTTOM.equals(gravity)) {
            gravityValue = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        } else if (GRAVITY_CENTER.equals(gravity)) {
            gravityValue = Gravity.CENTER;
        }

        int left = data.optInt("left");
        int top = data.optInt("top");
        int right = data.optInt("right");
        int bottom = data.optInt("bottom");
        int viewId = data.optInt("viewId");
        int duration = data.optInt("duration");
        // For example, showType 4 with gravity "BOTTOM" and left 10 calls
        // showWithGravityMarginAndViewId with BOTTOM | CENTER_HORIZONTAL and a left margin of 10.
        switch (showType) {
            case WITH_GRAVITY:
                ToastUtil.showWithGravity(getCurrentActivity(), message, duration, gravityValue);
                break;
            case DEFAULT:
                ToastUtil.show(getCurrentActivity(), message, duration);
                break;
            case TOP:
                ToastUtil.showWithViewId(getCurrentActivity(), message, duration, viewId);
                break;
            case TOP_WITH_GRAVITY:
                ToastUtil.showWithGravityAndViewId(getCurrentActivity(), message, duration, gravityValue, viewId);
                break;
            case TOP_WITH_GRAVITY_AND_MARGIN:
                ToastUtil.showWithGravityMarginAndViewId(getCurrentActivity(), message, duration, gravityValue,
                        left, top, right, bottom, viewId);
                break;
            case WITH_GRAVITY_AND_MARGIN:
                ToastUtil.showWithGravityAndMargin(getCurrentActivity(), message, duration, gravityValue,
                        left, top, right, bottom);
                break;
            // Codes above 5 fall back to the plain toast, the same as DEFAULT.
            default:
                ToastUtil.show(getCurrentActivity(), message, duration);
        }
    }

}
