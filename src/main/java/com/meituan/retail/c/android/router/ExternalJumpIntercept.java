package com.meituan.retail.c.android.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.meituan.retail.c.android.AppContext;
import com.meituan.retail.c.android.app.AppState;
import com.meituan.retail.c.android.poi.PoiManager;
import com.meituan.retail.c.android.poi.model.PoiSwitchData;
import com.meituan.retail.c.android.ui.popup.RetailPopupActivity;
import com.meituan.retail.client.android.utils.EventCenter;
import com.meituan.retail.client.android.utils.Logger;
import com.meituan.retail.c.android.utils.event.PoiSwitchEvent;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description 拦截外部统一跳转中多门店场景
 */
public class ExternalJumpIntercept {
    /**
     * Passed to each PatchProxy.isSupport check below. When a check succeeds, the call and any
     * result go through PatchProxy.accessDispatch and the method's own body is skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    private static final String TAG = ExternalJumpIntercept.class.getSimpleName();

    /**
     * Source-retained marker with no members. It only tags the int mode parameters and has no
     * effect at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface OpenMainActivityMode {
    }


    /**
     * Starts false and is changed only through setAppOpened. handleMultiplePois reads it to pick
     * the opened or the not-opened route.
     */
    private boolean isAppOpened;
    private Class<?> targetActivity;

    //外部拉起的 web 跳转前缀，url 参数为编码后的原始 uri
    private static final String SCHEME_PREFIX = AppContext.getScheme("web?url=");

    /**
     * Created at class load and returned by getInstance, so state set through the setters is
     * shared by all getInstance callers. The public constructor can still make separate instances,
     * each with its own state.
     */
    private static final ExternalJumpIntercept INSTANCE = new ExternalJumpIntercept();

    public static ExternalJumpIntercept getInstance() {

        if (PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, true, "f583f29ec4f95a318e86036ae0f6447e", 4611686018427387904L, new Class[0], ExternalJumpIntercept.class)) {
            return (ExternalJumpIntercept) PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, true, "f583f29ec4f95a318e86036ae0f6447e", new Class[0], ExternalJumpIntercept.class);
        }
        return INSTANCE;
    }

    public ExternalJumpIntercept() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "1e5305c1529f7014bd3fd509daddb222", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "1e5305c1529f7014bd3fd509daddb222", new Class[0], Void.TYPE);
        } else {
            this.isAppOpened = false;
        }
    }

    public void setTargetActivity(Class<?> targetActivity) {
        this.targetActivity = targetActivity;
    }

    /** Opens the main page in its default mode, as the app's start does. */
    public void openHomeActivity(Activity activity) {
        // Delegates to the same-named class in the newhome package, passing a fresh empty Intent
        // and mode 1. No field of this instance is used.
        com.meituan.retail.c.android.newhome.newmain.router.ExternalJumpIntercept.openMainActivity(activity, new Intent(), 1);
    }

    public boolean isAppOpened() {
        return this.isAppOpened;
    }

    public void setAppOpened(boolean appOpened) {
        this.isAppOpened = appOpened;
    }

    /**
     * 拦截跳转处理
     *
     * @return true - 已拦截 false未拦截
     */
    public boolean interceptExternalJump(Activity activity, Intent intent) {
        if (PatchProxy.isSupport(new Object[]{activity, intent}, this, changeQuickRedirect, false, "6bc817ac09ed21df753b80ff18ddc724", 4611686018427387904L, new Class[]{Activity.class, Intent.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{activity, intent}, this, changeQuickRedirect, false, "6bc817ac09ed21df753b80ff18ddc724", new Class[]{Activity.class, Intent.class}, Boolean.TYPE)).booleanValue();
        }
        boolean result = false;
        if (intent != null) {
            String uri = intent.getDataString();
            if (!TextUtils.isEmpty(uri)) {
                Logger.log("dialog_switch_poi#" + TAG, "interceptExternalJump# uri = " + uri);
                // 1.判断是否多门店
                if (uri.startsWith(SCHEME_PREFIX)) {//把uri进行解码并且取回原型
                    String decodeUri = Uri.decode(uri);
                    uri = decodeUri.substring(SCHEME_PREFIX.length(), decodeUri.length());
                }
                // Checked again because stripping the prefix leaves an empty string when the data
                // is exactly SCHEME_PREFIX.
                if (!TextUtils.isEmpty(uri)) {
                    Uri parseUri = Uri.parse(uri);
                    // 获取参数poiList
                    String poiListStr = parseUri.getQueryParameter("poiList");
                    if (!TextUtils.isEmpty(poiListStr)) {
                        //按逗号拆分，并且存到一个列表里面
                        String[] poiIdListStr = poiListStr.split(",");
                        List<Long> poiIdList = new ArrayList<>();
                        // Entries that are not valid longs are printed and skipped. For example,
                        // "1,abc,,3" splits into "1","abc","","3" and yields [1, 3].
                        for (String s : poiIdListStr) {
                            try {
                                long poiId = Long.parseLong(s);
                                poiIdList.add(poiId);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // A poiList in which no id parses is not claimed. Returning false lets the
                        // caller handle the jump normally.
                        if (poiIdList.size() == 0) {
                            return false;
                        }

                        Logger.log("dialog_switch_poi#" + TAG, "interceptExternalJump# poiList = " + poiIdList.toString());
                        PoiSwitchData data = new PoiSwitchData();
                        data.setTargetIntent(intent);
                        data.setPoiIdList(poiIdList);

                        // 是否由扫一扫拉起
                        String fromSource = parseUri.getQueryParameter("from");
                        boolean isFromScan = false;
                        // Only the exact, case-sensitive value "scan" turns on the scan strategy
                        // in handleMultiplePois.
                        if (!TextUtils.isEmpty(fromSource) && "scan".equals(fromSource)) {
                            isFromScan = true;
                        }

                        handleMultiplePois(activity, data, isFromScan);
                        // true means the intent was consumed here, whichever route
                        // handleMultiplePois takes.
                        result = true;
                    }
                }
            }
        }

        return result;
    }

    /**
     * 外部统一跳转逻辑
     */
    public void handleMultiplePois(Activity activity, PoiSwitchData switchPoiData, boolean isFromSystemScan) {
        if (PatchProxy.isSupport(new Object[]{activity, switchPoiData, new Byte(isFromSystemScan ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, "0c3653aa7a8151a8239901e8309c2679", 4611686018427387904L, new Class[]{Activity.class, PoiSwitchData.class, Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{activity, switchPoiData, new Byte(isFromSystemScan ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, "0c3653aa7a8151a8239901e8309c2679", new Class[]{Activity.class, PoiSwitchData.class, Boolean.TYPE}, Void.TYPE);
        } else if (isAppOpened()) {// 2. App 已打开
            // On the opened routes, PoiSwitchEvent is posted before the bundle is built and before
            // either the page or the popup is started.
            Logger.log("dialog_switch_poi#" + TAG, "handleMultiplePois# app is opened!");
            // 2.1 发送切换门店事件
            EventCenter.getInstance().post(new PoiSwitchEvent());
            String dialogType;
            if (isFromSystemScan) {
                dialogType = "SWITCH_STRATEGY_SCAN";
                Logger.log("dialog_switch_poi#" + TAG, "handleMultiplePois#SWITCH_STRATEGY_SCAN");
            } else {
                dialogType = "SWITCH_STRATEGY_APP_OPENED";
                Logger.log("dialog_switch_poi#" + TAG, "handleMultiplePois#SWITCH_STRATEGY_APP_OPENED");
            }

            if (!TextUtils.isEmpty(dialogType)) {
                Bundle bundle = new Bundle();
                // The strategy is set on the same object that goes into the bundle under
                // extra_switch_data. The value is SWITCH_STRATEGY_SCAN or
                // SWITCH_STRATEGY_APP_OPENED.
                switchPoiData.setSwitchStrategy(dialogType);
                bundle.putParcelable("extra_switch_data", switchPoiData);
                //后台时启动目标页，前台时直接弹出切换门店弹窗
                if (AppState.getInstance().isBackground()) {
                    Logger.log("dialog_switch_poi#" + TAG, "handleMultiplePois# app is background!");
                    startTargetActivity(activity, bundle);
                } else {
                    Logger.log("dialog_switch_poi#" + TAG, "handleMultiplePois# app is foreground!");
                    RetailPopupActivity.start(activity, "TYPE_SWITCH_POI", bundle);
                }
            }
        } else {
            // 3. App 未打开
            Logger.log("dialog_switch_poi#" + TAG, "handleMultiplePois# app is not open!");
            // The not-opened route always uses SWITCH_STRATEGY_NORMAL and ignores
            // isFromSystemScan. It launches targetActivity with mode 4 through
            // startTargetActivity(Activity, Bundle).
            Bundle bundle = new Bundle();
            switchPoiData.setSwitchStrategy("SWITCH_STRATEGY_NORMAL");
            bundle.putParcelable("extra_switch_data", switchPoiData);
            startTargetActivity(activity, bundle);
        }
    }

    /**
     * 处理单门店统一跳转的逻辑，修改了url中的poiId， 之后按照新的跳转
     */
    public void jumpToTargetActivity(Intent intent) {
        if (PatchProxy.isSupport(new Object[]{intent}, this, changeQuickRedirect, false, "e0441408c4b364dc480ad9a8378e747a", 4611686018427387904L, new Class[]{Intent.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{intent}, this, changeQuickRedirect, false, "e0441408c4b364dc480ad9a8378e747a", new Class[]{Intent.class}, Void.TYPE);
            return;
        }

        // Uses the app-wide context rather than an Activity, which is why FLAG_ACTIVITY_NEW_TASK
        // is set below. A null context or a null intent ends the call silently.
        Context context = AppContext.getContext();
        if (context == null || intent == null) {
            return;
        }
        String uri = intent.getDataString();
        if (!TextUtils.isEmpty(uri)) {
            Logger.log("dialog_switch_poi#" + TAG, "jumpToTargetActivity#  before switch poi, uri = " + uri);
            String realUri;

            if (uri.startsWith(SCHEME_PREFIX)) {
                //把uri进行解码并且取回原型
                String decodeUri = Uri.decode(uri);
                String tempUri = decodeUri.substring(SCHEME_PREFIX.length(), decodeUri.length());
                realUri = replacePoiId(tempUri);
                realUri = replacePoiListParam(realUri);

                Logger.log("dialog_switch_poi#" + TAG, "jumpToTargetActivity#  after switch poi, uri = " + realUri);
                realUri = SCHEME_PREFIX + Uri.encode(realUri, "UTF-8");
            } else {
                // The plain form goes through the same two rewrites, with no decoding or encoding.
                realUri = replacePoiId(uri);
                Logger.log("dialog_switch_poi#" + TAG, "jumpToTargetActivity#  after switch poi, uri = " + realUri);
                realUri = replacePoiListParam(realUri);
            }

            Logger.log("dialog_switch_poi#" + TAG, "jumpToTargetActivity#  final uri = " + realUri);
            // The rewritten URI replaces the data on the caller's own intent object.
            intent.setData(Uri.parse(realUri));
            try {
                // setFlags replaces any flags the intent already had with NEW_TASK alone. A
                // failing start, such as one with no matching activity, is printed and not
                // rethrown.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 把参数名 poiList 替换为 notIntercept
     */
    private String replacePoiListParam(String url) {
        if (PatchProxy.isSupport(new Object[]{url}, this, changeQuickRedirect, false, "0aa46769090d1ac5aeb896c8ab04098a", 4611686018427387904L, new Class[]{String.class}, String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[]{url}, this, changeQuickRedirect, false, "0aa46769090d1ac5aeb896c8ab04098a", new Class[]{String.class}, String.class);
        }
        // Plain text replace of every occurrence of "poiList". Afterwards interceptExternalJump
        // finds no poiList parameter, so the relaunched jump passes through.
        if (url.contains("poiList")) {
            url = url.replace("poiList", "notIntercept");
        }
        return url;
    }

    /**
     * 替换URL里的POi id
     */
    private String replacePoiId(String uri) {
        if (PatchProxy.isSupport(new Object[]{uri}, this, changeQuickRedirect, false, "518587a593694ef132076ef9192ea4cd", 4611686018427387904L, new Class[]{String.class}, String.class)) {
            return (String) PatchProxy.accessDispatch(new Object[]{uri}, this, changeQuickRedirect, false, "518587a593694ef132076ef9192ea4cd", new Class[]{String.class}, String.class);
        }
        // getQueryParameter is used only to find each parameter's value. The swap edits the raw
        // string, changing every "poiId=<old>" or "poi_id=<old>" occurrence. Nothing changes
        // unless PoiManager has a store id.
        Uri parseUri = Uri.parse(uri);
        String poiId = parseUri.getQueryParameter("poiId");

        Logger.log("dialog_switch_poi#" + TAG, "replacePoiId# PoiManager.getInstance().getPoiId() = " + PoiManager.getInstance().getPoiId());

        if (!TextUtils.isEmpty(poiId) && PoiManager.getInstance().hasPoiId()) {
            String prefix = "poiId=";
            String originParam = prefix + poiId;
            String newParam = prefix + PoiManager.getInstance().getPoiId();
            uri = uri.replace(originParam, newParam);
        }

        String poiIdKebabCase = parseUri.getQueryParameter("poi_id");
        if (!TextUtils.isEmpty(poiIdKebabCase) && PoiManager.getInstance().hasPoiId()) {
            String prefix = "poi_id=";
            String originParam = prefix + poiIdKebabCase;
            String newParam = prefix + PoiManager.getInstance().getPoiId();
            uri = uri.replace(originParam, newParam);
        }

        return uri;
    }

    /**
     * 直接启动targetActivity
     */
    public void startTargetActivity() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "f347b7e987c4e9134c1f96bc9de7b4c4", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "f347b7e987c4e9134c1f96bc9de7b4c4", new Class[0], Void.TYPE);
            return;
        }

        // Plain launch with no mode, bundle or URI. It uses the app-wide context, and NEW_TASK is
        // set together with RESET_TASK_IF_NEEDED.
        Context context = AppContext.getContext();
        if (context != null && targetActivity != null) {
            Intent intent = new Intent(context, targetActivity);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            intent.putExtra("extra_tab", 0);
            context.startActivity(intent);
        }
    }

    /**
     * 直接启动targetActivity
     */
    public void transferIntent(Activity activity, Intent intent) {
        if (PatchProxy.isSupport(new Object[]{activity, intent}, this, changeQuickRedirect, false, "dcb7cb3cfc32bcd5d8b1acffd2057d3a", 4611686018427387904L, new Class[]{Activity.class, Intent.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{activity, intent}, this, changeQuickRedirect, false, "dcb7cb3cfc32bcd5d8b1acffd2057d3a", new Class[]{Activity.class, Intent.class}, Void.TYPE);
            return;
        }
        // The whole incoming intent is wrapped under KEY_TRANSFER_IRETAIL_INTENT and forwarded
        // with mode 2.
        Bundle bundle = new Bundle();
        bundle.putParcelable("KEY_TRANSFER_IRETAIL_INTENT", intent);
        startTargetActivityWithMode(activity, bundle, 2);
    }

    /**
     * 直接启动targetActivity
     */
    public void transferIntentWithUri(Activity activity, Intent intent, Uri uri) {
        if (PatchProxy.isSupport(new Object[]{activity, intent, uri}, this, changeQuickRedirect, false, "ee9152be055e6d2479c59d1009701a17", 4611686018427387904L, new Class[]{Activity.class, Intent.class, Uri.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{activity, intent, uri}, this, changeQuickRedirect, false, "ee9152be055e6d2479c59d1009701a17", new Class[]{Activity.class, Intent.class, Uri.class}, Void.TYPE);
            return;
        }
        // Same as transferIntent, except that the given uri also becomes the launched intent's
        // data.
        Bundle bundle = new Bundle();
        bundle.putParcelable("KEY_TRANSFER_IRETAIL_INTENT", intent);
        startTargetActivityWithUri(activity, bundle, 2, uri);
    }

    /**
     * 外部拉起后，直接启动targetActivity
     */
    public void startTargetActivity(Activity activity, Bundle bundle) {
        if (PatchProxy.isSupport(new Object[]{activity, bundle}, this, changeQuickRedirect, false, "b80f2f6f0288c992f73d892820229111", 4611686018427387904L, new Class[]{Activity.class, Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{activity, bundle}, this, changeQuickRedirect, false, "b80f2f6f0288c992f73d892820229111", new Class[]{Activity.class, Bundle.class}, Void.TYPE);
        } else {
            // Mode 4 is the mode handleMultiplePois uses on both its background route and its
            // not-opened route.
            startTargetActivityWithMode(activity, bundle, 4);
        }
    }

    /**
     * @param bundle            转发给目标页的数据
     * @param openMainActivitiy 启动模式，放入 extra_not_init_poi
     */
    public void startTargetActivityWithMode(Activity activity, Bundle bundle, @OpenMainActivityMode int openMainActivitiy) {
        if (PatchProxy.isSupport(new Object[]{activity, bundle, new Integer(openMainActivitiy)}, this, changeQuickRedirect, false, "bf6129912fb99806e1aa7d68c8d26c58", 4611686018427387904L, new Class[]{Activity.class, Bundle.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{activity, bundle, new Integer(openMainActivitiy)}, this, changeQuickRedirect, false, "bf6129912fb99806e1aa7d68c8d26c58", new Class[]{Activity.class, Bundle.class, Integer.TYPE}, Void.TYPE);
            return;
        }
        // A null activity or an unset targetActivity skips the launch silently. The mode goes into
        // extra_not_init_poi, and the caller's bundle is nested whole under transfer_iretail
        // alongside extra_tab 0.
        if (activity != null && targetActivity != null) {
            Intent intent = new Intent(activity, targetActivity);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            intent.putExtra("extra_tab", 0);
            intent.putExtra("extra_not_init_poi", openMainActivitiy);
            intent.putExtra("transfer_iretail", bundle);
            activity.startActivity(intent);
        }
    }

    /**
     * @param bundle            转发给目标页的数据
     * @param openMainActivitiy 启动模式，放入 extra_not_init_poi
     */
    public void startTargetActivityWithUri(Activity activity, Bundle bundle, @OpenMainActivityMode int openMainActivitiy, Uri uri) {
        if (PatchProxy.isSupport(new Object[]{activity, bundle, new Integer(openMainActivitiy), uri}, this, changeQuickRedirect, false, "525f4a87fabc7b4d4e86e394d7594c96", 4611686018427387904L, new Class[]{Activity.class, Bundle.class, Integer.TYPE, Uri.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{activity, bundle, new Integer(openMainActivitiy), uri}, this, changeQuickRedirect, false, "525f4a87fabc7b4d4e86e394d7594c96", new Class[]{Activity.class, Bundle.class, Integer.TYPE, Uri.class}, Void.TYPE);
            return;
        }
        // Mirrors startTargetActivityWithMode except that uri is set as the intent's data; a null
        // uri leaves the data null.
        if (activity != null && targetActivity != null) {
            Intent intent = new Intent(activity, targetActivity);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            intent.putExtra("extra_tab", 0);
            intent.putExtra("extra_not_init_poi", openMainActivitiy);
            intent.setData(uri);
            intent.putExtra("transfer_iretail", bundle);
            activity.startActivity(intent);
        }
    }
}
