/*
 * Shows a popup that lets the user pick a location to switch to, then reports the choice through a
 * PopupController. show reads the switch data and picks one of two layouts: a two-button layout,
 * when the list holds the old location at index 0 and the new one at index 1, or a list whose
 * height is capped at three rows. bindListeners then wires whichever layout is visible. Clicks and
 * the back key are routed by the strategy string in the PoiResult: picking a location rewrites the
 * result's location list, then calls setResult and complete. Dismissal paths call cancel and hide.
 */
package com.meituan.retail.c.android.ui.popup.switchpoi;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meituan.retail.c.android.poi.manager.PoiSwitchManager;
import com.meituan.retail.c.android.poi.model.PoiInfo;
import com.meituan.retail.c.android.poi.model.PoiLocation;
import com.meituan.retail.c.android.poi.model.PoiResult;
import com.meituan.retail.c.android.ui.popup.PopupController;
import com.meituan.retail.c.android.ui.popup.PopupView;
import com.meituan.retail.c.android.utils.LogUtils;
import com.meituan.retail.client.android.utils.OnClickListenerWrapper;
import com.meituan.retail.v.android.R;

import java.util.List;

/**
 * 切换地址多地址选择弹框
 * 如果只有1个附近地址，那么就展示2个地址，用文本框，其余的情况用RecyclerView
 * 弹框点击，将点击结果通过PopupController回传。
 */
public class SwitchPoiLayout extends RelativeLayout implements View.OnClickListener, PopupView<PoiSwitchManager.SwitchData> {

    /**
     * 关闭按钮
     */
    private ImageView closeButton;

    /**
     * 多地址数据
     */
    private RecyclerView poiListView;

    /**
     * 单地址数据
     */
    private LinearLayout singlePoiLayout;

    /**
     * 单地址文本
     */
    private TextView newPoiText;

    /**
     * 原地址文本
     */
    private TextView oldPoiText;

    /**
     * 一个地址还是多个地址的标志
     */
    private boolean singleSwitch;

    /**
     * 原始数据
     */

    private List<PoiInfo> poiInfoList;
    /**
     * Result handed back to the controller; onClick and the list rows change its location list and
     * extra-info flag in place before passing it on.
     */
    private PoiResult poiResult;

    /**
     * Set by setPopupController; show, onClick, onBackPressed and hidePopup call it without a null
     * check, so it must be assigned before show.
     */
    private PopupController popupController;
    /**
     * Read from the result in show and compared with fixed strings; any other value makes clicks
     * and the back key do nothing.
     */
    private String switchStrategy;

    /**
     * Set only in single mode, from index 1 of the switch list; oldPoi comes from index 0.
     */
    private PoiInfo newPoi;
    private PoiInfo oldPoi;

    public SwitchPoiLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * inflate
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Child views are looked up once the XML has been inflated; later methods use these fields
        // directly.
        closeButton = (ImageView) findViewById(R.id.iv_close);
        poiListView = (RecyclerView) findViewById(R.id.rv_mutli_poi);
        singlePoiLayout = (LinearLayout) findViewById(R.id.ll_single_poi);
        newPoiText = (TextView) findViewById(R.id.tv_new_poi);
        oldPoiText = (TextView) findViewById(R.id.tv_old_poi);
    }

    private void bindListeners() {
        // The close button is wired in both modes; the two single-mode texts get listeners only
        // here, and list rows get their own listener in PoiAdapter.
        closeButton.setOnClickListener(new OnClickListenerWrapper(this));

        if (singleSwitch) {
            //1. 一个地址的情况
            poiListView.setVisibility(GONE);
            singlePoiLayout.setVisibility(VISIBLE);
            newPoiText.setOnClickListener(new OnClickListenerWrapper(this));
            oldPoiText.setOnClickListener(new OnClickListenerWrapper(this));
            newPoiText.setText(newPoi.poiName);
            // The old name is prefixed with a fixed label so the button reads as staying at the
            // current location.
            oldPoiText.setText("留在" + oldPoi.poiName);
        } else {
            //2. 多个地址的情况
            poiListView.setVisibility(VISIBLE);
            singlePoiLayout.setVisibility(GONE);
            // A new adapter is built on every show; it reads the poiInfoList field directly rather
            // than a copy.
            poiListView.setLayoutManager(new LinearLayoutManager(getContext()));
            poiListView.setAdapter(new PoiAdapter());
        }
    }

    @Override
    public void onClick(View v) {
        // Under the normal strategy, the old-location button and the close button produce the same
        // result with the extra-info flag set, and every branch ends in complete rather than
        // cancel.
        if ("SWITCH_STRATEGY_NORMAL".equals(switchStrategy)) {       //switch 逻辑--切换策略--普通
            if (v == newPoiText) {                                   //.......................1. 新地址
                PoiLocation poiLocation = poiResult.getPoiLocation();
                // Clears and refills the existing list so the result carries only the chosen
                // location, with no extra info requested.
                poiLocation.poiInfoList.clear();
                poiLocation.poiInfoList.add(newPoi);
                poiResult.setNeedPoiLocationExtraInfo(false);

                LogUtils.log("dialog_switch_poi#SwitchPoiLayout", "onClick# SWITCH_STRATEGY_NORMAL ,newPoi = " + newPoi.poiId);
                popupController.setResult(poiResult);
                popupController.complete();
            } else if (v == oldPoiText) {                           //.......................2. 旧地址
                LogUtils.log("dialog_switch_poi#SwitchPoiLayout", "onClick# SWITCH_STRATEGY_NORMAL ,oldPoi, use default");
                // Keeps the original location list and asks for extra location info. The result
                // is set and the popup completes.
                poiResult.setNeedPoiLocationExtraInfo(true);
                popupController.setResult(poiResult);
                popupController.complete();
            } else if (v == closeButton) {                          //.......................3.关闭按钮
                LogUtils.log("dialog_switch_poi#SwitchPoiLayout", "onClick# SWITCH_STRATEGY_NORMAL ,close, use default");
                poiResult.setNeedPoiLocationExtraInfo(true);
                popupController.setResult(poiResult);
                popupController.complete();
            }
        } else if ("SWITCH_STRATEGY_APP_OPENED".equals(switchStrategy)) {
            // Set before the branches, so even the dismiss paths leave the flag false on the
            // shared result, though they never pass it to setResult.
            poiResult.setNeedPoiLocationExtraInfo(false);
            if (v == newPoiText) {
                PoiLocation poiLocation = poiResult.getPoiLocation();
                poiLocation.poiInfoList.clear();
                poiLocation.poiInfoList.add(newPoi);
                LogUtils.log("dialog_switch_poi#SwitchPoiLayout", "onClick# SWITCH_STRATEGY_APP_OPENED ,newPoi" + newPoi.poiId);
                popupController.setResult(poiResult);
                // Unlike the normal strategy, picking the new location here also calls
                // notifyPoiChanged before complete.
                popupController.notifyPoiChanged();
                popupController.complete();
            } else if (v == oldPoiText) {
                LogUtils.log("dialog_switch_poi#SwitchPoiLayout", "onClick# SWITCH_STRATEGY_APP_OPENED ,oldPoi");
                dismissPopup();
            } else if (v == closeButton) {
                LogUtils.log("dialog_switch_poi#SwitchPoiLayout", "onClick# SWITCH_STRATEGY_APP_OPENED ,close");
                dismissPopup();
            }
        } else if ("SWITCH_STRATEGY_SCAN".equals(switchStrategy)) {
            // Under the scan strategy only the close button reacts; taps on the location texts are
            // ignored.
            if (v == closeButton) {
                LogUtils.log("dialog_switch_poi#SwitchPoiLayout", "onClick# SWITCH_STRATEGY_SCAN ,close");
                dismissPopup();
            }
        }
    }

    /**
     * cancel runs only when a controller is set; hide always follows through hidePopup.
     */
    private void dismissPopup() {
        if (popupController != null) {
            popupController.cancel();
        }
        hidePopup();
    }

    @Override
    public void show(PoiSwitchManager.SwitchData data) {
        LogUtils.log("dialog_switch_poi#SwitchPoiLayout", "show");
        // When canShow is false, nothing is read or bound and the view keeps its current
        // visibility.
        if (popupController.canShow()) {
            //设置可见
            setVisibility(VISIBLE);
            poiResult = data.poiResult;
            poiInfoList = poiResult.getSwitchPoiInfo();
            switchStrategy = poiResult.getSwitchStrategy(); //获取切换策略
            singleSwitch = data.singleSwitch;
            if (singleSwitch) {
                LogUtils.log("dialog_switch_poi#SwitchPoiLayout", "isSingleSwitch");
                // Single mode needs at least two entries: index 0 is the current location and
                // index 1 the suggested one.
                oldPoi = poiInfoList.get(0);
                newPoi = poiInfoList.get(1);
            } else {
                LogUtils.log("dialog_switch_poi#SwitchPoiLayout", "isMulitpleSwitch");
                //最多3行
                ViewGroup.LayoutParams layoutParams = poiListView.getLayoutParams();
                if (layoutParams != null) {
                    // Example: with a measured row height of 48 pixels and five locations, the
                    // list is 48 * min(3, 5) = 144 pixels tall and scrolls; two locations give 96.
                    layoutParams.height =
                            getPOIItemMeasureHeight()
                                    * Math.min(3, poiInfoList.size()); //最多展示3个地址
                }

            }
            bindListeners();
        }
    }

    public void onBackPressed() {
        LogUtils.log("dialog_switch_poi#SwitchPoiLayout", "onBackPressed# switchStrategy = " + switchStrategy);
        // If show never stored a result, back both cancels and finishes the controller.
        if (poiResult == null) {
            LogUtils.log("dialog_switch_poi#SwitchPoiLayout", "onBackPressed#mPoiResult = " + poiResult);
            popupController.cancel();
            popupController.finish();
            return;
        }

        // The normal strategy only sets the result with the extra-info flag; it calls neither
        // complete nor hide here.
        if ("SWITCH_STRATEGY_NORMAL".equals(switchStrategy)) {
            poiResult.setNeedPoiLocationExtraInfo(true);
            popupController.setResult(poiResult);
        } else if ("SWITCH_STRATEGY_APP_OPENED".equals(switchStrategy)) {
            // App-opened and scan strategies handle back the same way as their close buttons.
            dismissPopup();
        } else if ("SWITCH_STRATEGY_SCAN".equals(switchStrategy)) {
            dismissPopup();
        }
    }

    private int getPOIItemMeasureHeight() {
        // Inflates a throwaway row with no parent and measures it unconstrained to get its natural
        // height; this runs on each multi-location show.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_poi_location_item, null);
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return view.getMeasuredHeight();
    }

    /**
     * 请求隐藏弹框
     */
    public void hidePopup() {
        popupController.hide();
    }

    @Override
    public void setPopupController(PopupController controller) {
        this.popupController = controller;
    }

    /**
     * 列表的数据适配器
     */
    private class PoiAdapter extends RecyclerView.Adapter<PoiViewHolder> {

        @Override
        public void onBindViewHolder(PoiViewHolder poiInfoViewHolder, int i) {
            bindPoi(poiInfoViewHolder, i);
        }

        @Override
        public PoiViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return inflateViewHolder(viewGroup, viewType);
        }

        public PoiViewHolder inflateViewHolder(ViewGroup viewGroup, int i) {
            // Rows are inflated against the RecyclerView but not attached; the view type is
            // ignored because all rows share one layout.
            View view = LayoutInflater.from(getContext()).inflate(R.layout.view_poi_location_item, viewGroup, false);
            return new PoiViewHolder(view);
        }

        public void bindPoi(PoiViewHolder poiViewHolder, int i) {
            // Reads the shared poiInfoList, so row i shows the i-th entry of the result's switch
            // list.
            final PoiInfo poiInfo = poiInfoList.get(i);
            poiViewHolder.nameText.setText(poiInfo.poiName);

            //绑定点击事件
            poiViewHolder.nameText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    //更新POI-result
                    poiResult.getPoiLocation().poiInfoList.clear();
                    poiResult.getPoiLocation().poiInfoList.add(poiInfo);
                    poiResult.setNeedPoiLocationExtraInfo(false);
                    popupController.setResult(poiResult);
                    popupController.notifyPoiChanged();
                    popupController.complete();
                }

            });

        }

        @Override
        public int getItemCount() {
            // Every entry gets a row; the height cap in show only limits how many are visible at
            // once.
            return poiInfoList.size();
        }
    }

    /**
     * 列表的item holder
     */
    static class PoiViewHolder extends RecyclerView.ViewHolder {

        public TextView nameText;

        public PoiViewHolder(View poiItemView) {
            super(poiItemView);
            // The row layout's root view is itself the TextView, so this cast depends on that
            // layout having no wrapper.
            nameText = (TextView) poiItemView;
        }
    }
}
