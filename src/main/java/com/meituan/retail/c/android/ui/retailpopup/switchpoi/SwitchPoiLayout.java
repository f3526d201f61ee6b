/*
 * Shows a popup that lets the user pick which POI to use when a location result has more than one
 * candidate, and hands the choice back to a PoiSwitchController. show() copies a PoiResult and its
 * candidate list from SwitchData into fields, then picks either a two-button view (old POI or new
 * POI) or a scrolling list, sizes the list, and wires up listeners in setupViews. Clicks and back
 * presses branch on the result's switch strategy string. They may replace the location's POI list
 * with the chosen entry, set the extra-info flag, and call dispatchResult, onPoiSwitched,
 * notifyPoiChanged or dismiss on the controller. setController has to run before show, and the
 * child views exist only after onFinishInflate.
 */
package com.meituan.retail.c.android.ui.retailpopup.switchpoi;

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

import com.meituan.retail.client.android.mine.utils.DismissClickListener;
import com.meituan.retail.c.android.poi.model.PoiInfo;
import com.meituan.retail.c.android.poi.model.PoiLocation;
import com.meituan.retail.c.android.poi.model.PoiResult;
import com.meituan.retail.c.android.poi.switching.PoiSwitchContract;
import com.meituan.retail.c.android.resources.ResourceIds;
import com.meituan.retail.c.android.ui.retailpopup.PoiSwitchController;
import com.meituan.retail.c.android.ui.retailpopup.PopupView;
import com.meituan.retail.c.android.utils.LogUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.List;

/**
 * Acts both as the click handler for its own child views and as the PopupView the controller
 * drives; every show() call in which canShow() passes replaces the state held in the fields below.
 */
public class SwitchPoiLayout extends RelativeLayout implements View.OnClickListener, PopupView<PoiSwitchContract.SwitchData> {
    /**
     * Patch hook read by each method's PatchProxy.isSupport guard; when a patch applies,
     * accessDispatch runs it, and most methods then return so the body below the guard is skipped.
     */
    public static ChangeQuickRedirect quickRedirect;
    public static final String TAG = "SwitchPoiLayout";
    public static final String EXTRA_SWITCH_DATA = "extra_switch_data";

    private ImageView closeView;//关闭按钮
    private RecyclerView poiListView;//多路歧义处理 poi列表
    private LinearLayout singlePoiLayout;//两路歧义处理调出来的提示
    private TextView newPoiView;
    private TextView oldPoiView;

    /**
     * True selects the two-button layout built from oldPoi and newPoi; false selects the
     * RecyclerView over switchPoiInfos. It is copied from SwitchData in show().
     */
    private boolean singleSwitch;
    private String switchStrategy;//消歧可能的类型
    /**
     * The result being resolved; clicks change its location's poiInfoList and extra-info flag in
     * place and pass this same object to the controller. It stays null until a show() passes
     * canShow(), and onBackPressed checks for that.
     */
    private PoiResult poiResult;
    /**
     * Filled from switchPoiInfos index 0 and 1 only in single-switch mode; in list mode these keep
     * whatever an earlier show() left.
     */
    private PoiInfo oldPoi;
    private PoiInfo newPoi;
    /**
     * The adapter reads this field directly on every bind and count, not a copy taken at setup.
     */
    private List<PoiInfo> switchPoiInfos;

    /**
     * Assigned through setController; show, hide and the click paths dereference it without a null
     * check, so it must be set before any of them run.
     */
    private PoiSwitchController controller;

    public SwitchPoiLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This guard has no return, but super has already run and nothing follows, so both paths
        // end the same way.
        if (PatchProxy.isSupport(new Object[]{context, attrs}, this, quickRedirect, false, "ef19e981b134822c1f3b326b58cde7c8", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs}, this, quickRedirect, false, "ef19e981b134822c1f3b326b58cde7c8", new Class[]{Context.class, AttributeSet.class}, Void.TYPE);
        }
    }

    @Override
    public void onFinishInflate() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, "1fadb370c7f84da9cc05b2e6c5670b83", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, "1fadb370c7f84da9cc05b2e6c5670b83", new Class[0], Void.TYPE);
            return;
        }
        // Lookups happen here because the child views exist only once inflation of this layout's
        // children is complete; until then every view field is null.
        super.onFinishInflate();
        closeView = (ImageView) findViewById(ResourceIds.IdRes2.iv_close);
        poiListView = (RecyclerView) findViewById(ResourceIds.IdRes2.rv_mutli_poi);
        singlePoiLayout = (LinearLayout) findViewById(ResourceIds.IdRes2.ll_single_poi);
        newPoiView = (TextView) findViewById(ResourceIds.IdRes2.tv_new_poi);
        oldPoiView = (TextView) findViewById(ResourceIds.IdRes2.tv_old_poi);
    }

    /**
     * 注意 setupViews 一定是在show里面的 后，否则数据为空
     */
    private void setupViews() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, "616881b6434047ac2b860a3c69e170be", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, "616881b6434047ac2b860a3c69e170be", new Class[0], Void.TYPE);
            return;
        }
        // The close button gets a listener in both modes; the two POI buttons get one only in
        // single-switch mode, and list rows get theirs in bindItem.
        closeView.setOnClickListener(new DismissClickListener(this));
        if (singleSwitch) {
            poiListView.setVisibility(GONE);
            singlePoiLayout.setVisibility(VISIBLE);
            newPoiView.setOnClickListener(new DismissClickListener(this));
            oldPoiView.setOnClickListener(new DismissClickListener(this));
            // newPoi and oldPoi must already have been set by show(); list mode never reads them
            // here.
            newPoiView.setText(newPoi.poiName);
            oldPoiView.setText("留在" + oldPoi.poiName);
        } else {
            poiListView.setVisibility(VISIBLE);
            singlePoiLayout.setVisibility(GONE);
            // A new layout manager and adapter are installed on every show, so a repeated show
            // binds rows from the current switchPoiInfos instead of reusing an older adapter.
            poiListView.setLayoutManager(new LinearLayoutManager(getContext()));
            PoiAdapter poiAdapter = new PoiAdapter();
            poiListView.setAdapter(poiAdapter);
        }
    }

    /**
     * 设置布局管理器
     */
    private void setupLayoutManager() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, "b984df06b7d8c72893c406af2d3c4fe3", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, "b984df06b7d8c72893c406af2d3c4fe3", new Class[0], Void.TYPE);
            return;
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        poiListView.setLayoutManager(linearLayoutManager);
    }

    @Override
    public void onClick(View view) {
        if (PatchProxy.isSupport(new Object[]{view}, this, quickRedirect, false, "3a6f65e472db6eabd430fc988221c7e0", 4611686018427387906L, new Class[]{View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{view}, this, quickRedirect, false, "3a6f65e472db6eabd430fc988221c7e0", new Class[]{View.class}, Void.TYPE);
            return;
        }
        // Only three strategy strings are handled, and a click under any other value, including
        // null, does nothing. The literal is on the left so a null switchStrategy does not throw.
        if ("SWITCH_STRATEGY_NORMAL".equals(switchStrategy)) {
            if (view == newPoiView) {
                //切换 poi
                PoiLocation poiLocation = poiResult.getPoiLocation();
                // Clearing and re-adding leaves newPoi as the only entry in the location's list,
                // so the dispatched result carries just that POI with the extra-info flag off.
                poiLocation.poiInfoList.clear();
                poiLocation.poiInfoList.add(newPoi);
                poiResult.setNeedPoiLocationExtraInfo(false);
                LogUtils.log("dialog_switch_poi#SwitchPoiLayout", "onClick# SWITCH_STRATEGY_NORMAL ,newPoi = " + newPoi.poiId);
                controller.dispatchResult(poiResult);
                // Unlike the app-opened branch, this path does not call onPoiSwitched.
                controller.notifyPoiChanged();

            } else if (view == oldPoiView) {
                //使用默认值
                LogUtils.log("dialog_switch_poi#SwitchPoiLayout", "onClick# SWITCH_STRATEGY_NORMAL ,oldPoi, use default");
                // Keeping the old POI leaves poiInfoList unchanged and dispatches with the flag
                // set to true, the same outcome as the close button below.
                poiResult.setNeedPoiLocationExtraInfo(true);
                controller.dispatchResult(poiResult);
            } else if (view == closeView) {
                //使用默认值
                LogUtils.log("dialog_switch_poi#SwitchPoiLayout", "onClick# SWITCH_STRATEGY_NORMAL ,close, use default");
                poiResult.setNeedPoiLocationExtraInfo(true);
                controller.dispatchResult(poiResult);
            }
        } else if ("SWITCH_STRATEGY_APP_OPENED".equals(switchStrategy)) {
            // The flag is cleared before the view is tested, so it ends up false even when the
            // user keeps the old POI or closes; those two paths then only dismiss and dispatch
            // nothing.
            poiResult.setNeedPoiLocationExtraInfo(false);
            if (view == newPoiView) {
                PoiLocation poiLocation = poiResult.getPoiLocation();
                poiLocation.poiInfoList.clear();
                poiLocation.poiInfoList.add(newPoi);
                //切换 poi
                LogUtils.log("dialog_switch_poi#SwitchPoiLayout", "onClick# SWITCH_STRATEGY_APP_OPENED ,newPoi" + newPoi.poiId);
                controller.dispatchResult(poiResult);
                // Here the controller also gets onPoiSwitched, between dispatching and notifying.
                controller.onPoiSwitched();
                controller.notifyPoiChanged();
            } else if (view == oldPoiView) {
                LogUtils.log("dialog_switch_poi#SwitchPoiLayout", "onClick# SWITCH_STRATEGY_APP_OPENED ,oldPoi");
                dismiss();
            } else if (view == closeView) {
                LogUtils.log("dialog_switch_poi#SwitchPoiLayout", "onClick# SWITCH_STRATEGY_APP_OPENED ,close");
                dismiss();
            }
        } else if ("SWITCH_STRATEGY_SCAN".equals(switchStrategy)) {
            // In scan mode only the close button does anything; a click on either POI button is
            // ignored.
            if (view == closeView) {
                LogUtils.log("dialog_switch_poi#SwitchPoiLayout", "onClick# SWITCH_STRATEGY_SCAN ,close");
                dismiss();
            }
        }
    }

    private void dismiss() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, "58517889cc148dd505a47ee48695a515", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, "58517889cc148dd505a47ee48695a515", new Class[0], Void.TYPE);
            return;
        }
        // The controller hears about the dismissal before hide() asks it to remove the popup.
        if (controller != null) {
            controller.onDismiss();
        }
        hide();
    }

    @Override
    public void show(PoiSwitchContract.SwitchData data) {
        if (PatchProxy.isSupport(new Object[]{data}, this, quickRedirect, false, "16444254218ef01cd71b2bf009cc7cfa", 4611686018427387904L, new Class[]{PoiSwitchContract.SwitchData.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{data}, this, quickRedirect, false, "16444254218ef01cd71b2bf009cc7cfa", new Class[]{PoiSwitchContract.SwitchData.class}, Void.TYPE);
            return;
        }
        LogUtils.log("dialog_switch_poi#SwitchPoiLayout", "show");
        // When the controller declines, nothing changes: the view keeps its previous visibility,
        // fields and listeners.
        if (controller.canShow()) {

            setVisibility(VISIBLE);
            poiResult = data.poiResult;
            switchPoiInfos = poiResult.getSwitchPoiInfo();
            switchStrategy = poiResult.getSwitchStrategy();
            singleSwitch = data.singleSwitch;
            // Single-switch mode needs at least two candidates. Index 0 is taken as the current
            // POI and index 1 as the proposed one, and a shorter list throws
            // IndexOutOfBoundsException.
            if (singleSwitch) {
                LogUtils.log("dialog_switch_poi#SwitchPoiLayout", "isSingleSwitch");
                oldPoi = switchPoiInfos.get(0);
                newPoi = switchPoiInfos.get(1);
            } else {
                LogUtils.log("dialog_switch_poi#SwitchPoiLayout", "isMulitpleSwitch");
                //动态改变 poiListView的高度
                ViewGroup.LayoutParams layoutParams = poiListView.getLayoutParams();
                if (layoutParams != null) {
                    // The visible height is capped at three rows, and longer lists scroll. For
                    // example, a measured row of 48 px gives 144 px for 5 candidates, 96 px for 2
                    // and 0 for an empty list. The params object is changed in place, with no
                    // explicit requestLayout call.
                    layoutParams.height = getPOIItemMeasureHeight() * Math.min(3, switchPoiInfos.size());
                }
            }
            // This has to come last, after every field it reads has been filled from data.
            setupViews();
        }
    }

    /**
     * Back handling mirrors the close button in onClick: normal dispatches the default result,
     * while app-opened and scan dismiss.
     */
    public void onBackPressed() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, "e49d9432e4638688a1446a20df92ea61", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, "e49d9432e4638688a1446a20df92ea61", new Class[0], Void.TYPE);
            return;
        }

        LogUtils.log("dialog_switch_poi#SwitchPoiLayout", "onBackPressed# switchStrategy = " + switchStrategy);
        // Before any show() has passed canShow(), poiResult is null, so the popup is closed
        // through onDismiss and closePopup instead of dispatching.
        if (poiResult == null) {
            LogUtils.log("dialog_switch_poi#SwitchPoiLayout", "onBackPressed#mPoiResult = " + poiResult);
            controller.onDismiss();
            controller.closePopup();
            return;
        }
        // A strategy not listed here leaves the back press with no effect beyond the log line.
        if ("SWITCH_STRATEGY_NORMAL".equals(switchStrategy)) {
            //默认值
            poiResult.setNeedPoiLocationExtraInfo(true);
            controller.dispatchResult(poiResult);

        } else if ("SWITCH_STRATEGY_APP_OPENED".equals(switchStrategy)) {
            dismiss();
        } else if ("SWITCH_STRATEGY_SCAN".equals(switchStrategy)) {
            dismiss();
        }
    }


    /**
     * 获取切换地址Item布局文件的测量高度
     */
    private int getPOIItemMeasureHeight() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, "4fdb286dc155962c12e4a4444f3dfa9c", 4611686018427387904L, new Class[0], Integer.TYPE)) {
            return ((Integer) PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, "4fdb286dc155962c12e4a4444f3dfa9c", new Class[0], Integer.TYPE)).intValue();
        }
        // The row layout is inflated with no parent, so its root's XML layout params are dropped.
        // Measuring with UNSPECIFIED in both directions then reports the row's natural content
        // height. A throwaway view is inflated on each call, which happens only in list mode.
        View view = LayoutInflater.from(getContext()).inflate(ResourceIds.GoodsLayoutIds.view_poi_location_item, null);
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int height = view.getMeasuredHeight();
        return height;
    }

    @Override
    public void hide() {
        if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, "dd3054003a5666d3696f5bd79099a624", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, "dd3054003a5666d3696f5bd79099a624", new Class[0], Void.TYPE);
        } else {
            // Hiding is left entirely to the controller's hidePopup; this view's own visibility is
            // not changed here.
            controller.hidePopup();
        }
    }

    @Override
    public void setController(PoiSwitchController controller) {
        this.controller = controller;
    }

    /**
     * Inner rather than static so it reads the outer switchPoiInfos, poiResult and controller
     * fields directly.
     */
    private class PoiAdapter extends RecyclerView.Adapter<PoiViewHolder> {
        public static ChangeQuickRedirect quickRedirect;

        public PoiAdapter() {
            if (PatchProxy.isSupport(new Object[]{SwitchPoiLayout.this}, this, quickRedirect, false, "e3295c082b2d208e800e2d5c6a0ad9bd", 4611686018427387904L, new Class[]{SwitchPoiLayout.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{SwitchPoiLayout.this}, this, quickRedirect, false, "e3295c082b2d208e800e2d5c6a0ad9bd", new Class[]{SwitchPoiLayout.class}, Void.TYPE);
            }
        }

        @Override
        public void onBindViewHolder(PoiViewHolder holder, int position) {
            // Both RecyclerView callbacks forward to public helpers that carry their own patch
            // guards.
            bindItem(holder, position);
        }

        @Override
        public PoiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createPoiViewHolder(parent, viewType);
        }

        public PoiViewHolder createPoiViewHolder(ViewGroup parent, int viewType) {
            if (PatchProxy.isSupport(new Object[]{parent, new Integer(viewType)}, this, quickRedirect, false, "1b9dc5e705d1cb7e4544dbec4fe6d550", 4611686018427387904L, new Class[]{ViewGroup.class, Integer.TYPE}, PoiViewHolder.class)) {
                return (PoiViewHolder) PatchProxy.accessDispatch(new Object[]{parent, new Integer(viewType)}, this, quickRedirect, false, "1b9dc5e705d1cb7e4544dbec4fe6d550", new Class[]{ViewGroup.class, Integer.TYPE}, PoiViewHolder.class);
            }
            // Inflated against the parent without attaching, so the RecyclerView's layout params
            // apply. The root must be a TextView because PoiViewHolder casts it.
            View view = LayoutInflater.from(getContext()).inflate(ResourceIds.GoodsLayoutIds.view_poi_location_item, parent, false);
            PoiViewHolder poiViewHolder = new PoiViewHolder(view);
            return poiViewHolder;
        }

        public void bindItem(PoiViewHolder holder, int position) {
            if (PatchProxy.isSupport(new Object[]{holder, new Integer(position)}, this, quickRedirect, false, "ee6c7c4f05762323bba2b4f264b3d58a", 4611686018427387904L, new Class[]{PoiViewHolder.class, Integer.TYPE}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{holder, new Integer(position)}, this, quickRedirect, false, "ee6c7c4f05762323bba2b4f264b3d58a", new Class[]{PoiViewHolder.class, Integer.TYPE}, Void.TYPE);
                return;
            }
            // position indexes switchPoiInfos directly, in step with getItemCount returning that
            // list's size.
            final PoiInfo poiInfo = switchPoiInfos.get(position);
            holder.textView.setText(poiInfo.poiName);
            // A new listener is set on every bind, so a recycled holder always acts on the POI it
            // currently shows, which is captured in poiInfo.
            holder.textView.setOnClickListener(new OnClickListener() {
                public static ChangeQuickRedirect quickRedirect;

                @Override
                public void onClick(View v) {
                    if (PatchProxy.isSupport(new Object[]{v}, this, quickRedirect, false, "214ae47a40d2a57d33ab42952074c455", 4611686018427387906L, new Class[]{View.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{v}, this, quickRedirect, false, "214ae47a40d2a57d33ab42952074c455", new Class[]{View.class}, Void.TYPE);
                        return;
                    }
                    // Picking a row works like picking newPoi in app-opened mode, whatever
                    // switchStrategy holds. The location's list becomes just this POI, the flag is
                    // cleared, and the controller dispatches, records the switch and notifies.
                    poiResult.getPoiLocation().poiInfoList.clear();
                    poiResult.getPoiLocation().poiInfoList.add(poiInfo);
                    poiResult.setNeedPoiLocationExtraInfo(false);
                    controller.dispatchResult(poiResult);
                    controller.onPoiSwitched();
                    controller.notifyPoiChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            if (PatchProxy.isSupport(new Object[0], this, quickRedirect, false, "f50544305b5c8d75ac03dc313799de93", 4611686018427387904L, new Class[0], Integer.TYPE)) {
                return ((Integer) PatchProxy.accessDispatch(new Object[0], this, quickRedirect, false, "f50544305b5c8d75ac03dc313799de93", new Class[0], Integer.TYPE)).intValue();
            }
            return switchPoiInfos.size();
        }
    }

    /**
     * Static because it needs no outer state; it only holds the row's text view.
     */
    static class PoiViewHolder extends RecyclerView.ViewHolder {
        public static ChangeQuickRedirect quickRedirect;
        public TextView textView;

        public PoiViewHolder(View itemView) {
            super(itemView);
            // The whole item view is used as the TextView, so a row layout with any other root
            // type would fail this cast.
            textView = (TextView) itemView;
        }
    }
}
