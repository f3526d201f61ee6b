/*
 * Turns incoming links that carry a comma-separated poiList query parameter into a store-switch
 * flow, and opens MainActivity on its home tab in several modes. interceptExternalJump parses the
 * ids and wraps them with the original intent in a PoiSwitchData. handleMultiplePois then picks a
 * switch strategy from the shared appOpened flag and the foreground state, and shows a popup or
 * restarts MainActivity. jumpToTargetActivity replays an intent with its poiId/poi_id values
 * swapped for PoiManager's current id and poiList renamed to notIntercept. State lives in the
 * INSTANCE returned by getInstance.
 */
package com.meituan.retail.c.android.app.poi.jump;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.meituan.retail.app.android.AppContext;
import com.meituan.retail.c.android.app.AppForegroundState;
import com.meituan.retail.c.android.app.poi.event.PoiSwitchEvent;
import com.meituan.retail.c.android.poi.PoiManager;
import com.meituan.retail.c.android.poi.model.PoiSwitchData;
import com.meituan.retail.c.android.ui.main.MainActivity;
import com.meituan.retail.c.android.ui.retailpopup.RetailPopupActivity;
import com.meituan.retail.c.android.utils.EventBusHelper;
import com.meituan.retail.c.android.utils.LogUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public class ExternalJumpIntercept {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Values passed as the "extra_not_init_poi" extra by the open methods: 1 from
     * openHomeActivity, 2 from openWithIntent, openWithIntentAndUri and openWithCurrentIntent, and
     * 4 from openWithBundle.
     */
    public static final int MODE_DEFAULT = 1;
    public static final int MODE_TRANSFER_INTENT = 2;
    public static final int MODE_FROM_SCHEME = 3;
    public static final int MODE_SWITCH_POI = 4;
    /**
     * Bundle key under which the open methods store the intent to hand over; the bundle itself
     * travels as the TRANSFER_IRETAIL_EXTRA extra.
     */
    public static final String TRANSFER_INTENT_KEY = "KEY_TRANSFER_IRETAIL_INTENT";
    public static final String TRANSFER_IRETAIL_EXTRA = "transfer_iretail";
    /**
     * interceptExternalJump acts only on links with this query parameter; toNotInterceptUri
     * renames it to NOT_INTERCEPT_PARAM, so a rewritten link is not caught again.
     */
    public static final String POI_LIST_PARAM = "poiList";
    public static final String NOT_INTERCEPT_PARAM = "notIntercept";
    private static final String FROM_PARAM = "from";
    private static final String TAG = ExternalJumpIntercept.class.getSimpleName();
    /**
     * Created eagerly with the class; getInstance returns it, so every caller that goes through
     * getInstance shares one appOpened flag.
     */
    private static final ExternalJumpIntercept INSTANCE = new ExternalJumpIntercept();
    /**
     * Prefix of in-app web links whose target link follows it; such links are unwrapped before
     * parsing and wrapped again before replay.
     */
    private static final String WEB_URL_PREFIX = AppContext.getSchemeUrl("web?url=");
    /**
     * Set false by the constructor and afterwards through setAppOpened; it decides between the
     * normal and app-opened switch strategies and whether HomePageProvider preloads.
     */
    private boolean appOpened;

    public ExternalJumpIntercept() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "f23439f7b5b89f2db2775d660b44ae0b", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "f23439f7b5b89f2db2775d660b44ae0b", new Class[0], Void.TYPE);
        } else {
            appOpened = false;
        }
    }

    public static ExternalJumpIntercept getInstance() {
        // Hands the call to PatchProxy when it reports a replacement; otherwise returns the shared
        // INSTANCE.
        return PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, true, "68e485af0a5f5fc75efc9efab99da5a8", 4611686018427387904L, new Class[0], ExternalJumpIntercept.class) ? (ExternalJumpIntercept) PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, true, "68e485af0a5f5fc75efc9efab99da5a8", new Class[0], ExternalJumpIntercept.class) : INSTANCE;
    }

    public boolean isAppOpened() {
        return appOpened;
    }

    public void setAppOpened(boolean opened) {
        appOpened = opened;
    }

    /**
     * Returns true only when the intent's data holds at least one parsable id in poiList, and in
     * that case handleMultiplePois has already been called. Example:
     * "…?poiList=12,abc,34&from=scan" gives ids [12, 34] with fromScan true, while "…?poiList=abc"
     * yields no ids and returns false. A null intent or an empty data string also returns false.
     */
    public boolean interceptExternalJump(Activity activity, Intent intent) {
        if (PatchProxy.isSupport(new Object[]{activity, intent}, this, changeQuickRedirect, false, "cd6249735f6fb067afb26244734fe8ae", 4611686018427387904L, new Class[]{Activity.class, Intent.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{activity, intent}, this, changeQuickRedirect, false, "cd6249735f6fb067afb26244734fe8ae", new Class[]{Activity.class, Intent.class}, Boolean.TYPE)).booleanValue();
        }
        boolean intercept = false;
        if (intent != null) {
            String dataStr = intent.getDataString();
            if (!TextUtils.isEmpty(dataStr)) {
                LogUtils.logFormat("dialog_switch_poi#" + TAG, "interceptExternalJump# uri = " + dataStr);
                // For a wrapped web link the whole string is percent-decoded first, and only the
                // inner link after the prefix is kept, so its own query, poiList included, can be
                // read by Uri.parse.
                if (dataStr.startsWith(WEB_URL_PREFIX)) {
                    String decodeStr = Uri.decode(dataStr);
                    dataStr = decodeStr.substring(WEB_URL_PREFIX.length(), decodeStr.length());
                }
                if (!TextUtils.isEmpty(dataStr)) {
                    Uri uri = Uri.parse(dataStr);
                    String poiListStr = uri.getQueryParameter(POI_LIST_PARAM);
                    if (!TextUtils.isEmpty(poiListStr)) {
                        String[] poiIdsStr = poiListStr.split(",");
                        List<Long> poiIdList = new ArrayList<>();
                        // Each id is parsed on its own. An entry that is not a long, such as "abc"
                        // or the empty piece between ",,", is skipped with a stack trace instead
                        // of failing the whole list.
                        for (String poiIdStr : poiIdsStr) {
                            try {
                                poiIdList.add(Long.parseLong(poiIdStr));
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                        // Ids that all fail to parse leave the list empty, so the method falls
                        // through and returns false.
                        if (poiIdList.size() != 0) {
                            LogUtils.log("dialog_switch_poi#" + TAG, "interceptExternalJump# poiList = " + poiIdList.toString());
                            PoiSwitchData poiSwitchData = new PoiSwitchData();
                            poiSwitchData.setTargetIntent(intent);
                            poiSwitchData.setPoiIdList(poiIdList);
                            // Only the exact value "scan" selects the scan strategy; a missing
                            // from parameter or any other value counts as not from scan.
                            String from = uri.getQueryParameter(FROM_PARAM);
                            boolean isFromScan = false;
                            if (!TextUtils.isEmpty(from) && "scan".equals((from))) {
                                isFromScan = true;
                            }
                            handleMultiplePois(activity, poiSwitchData, isFromScan);
                            intercept = true;
                        }
                    }
                }
            }
        }
        return intercept;
    }

    /**
     * Chooses how to show the store switch. If the app is already open, it posts a PoiSwitchEvent
     * and tags the data SWITCH_STRATEGY_SCAN or SWITCH_STRATEGY_APP_OPENED according to fromScan.
     * It then opens RetailPopupActivity in the foreground, or restarts MainActivity in mode 4 in
     * the background. If the app is not open, it tags SWITCH_STRATEGY_NORMAL and restarts
     * MainActivity in mode 4. On every path the data goes into the bundle under
     * "extra_switch_data".
     */
    public void handleMultiplePois(Activity activity, PoiSwitchData data, boolean fromScan) {
        if (PatchProxy.isSupport(new Object[]{activity, data, new Byte(fromScan ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, "f850697ef3609f136705681d5d296824", 4611686018427387904L, new Class[]{Activity.class, PoiSwitchData.class, Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{activity, data, new Byte(fromScan ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, "f850697ef3609f136705681d5d296824", new Class[]{Activity.class, PoiSwitchData.class, Boolean.TYPE}, Void.TYPE);
        } else if (isAppOpened()) {
            LogUtils.log("dialog_switch_poi#" + TAG, "handleMultiplePois# app is opened!");
            EventBusHelper eventBus = EventBusHelper.getInstance();
            // Posted on every app-open path, before any activity is started.
            PoiSwitchEvent event = new PoiSwitchEvent();
            eventBus.post(event);
            String switchStrategy = "";
            if (fromScan) {
                switchStrategy = "SWITCH_STRATEGY_SCAN";
                LogUtils.log("dialog_switch_poi#" + TAG, "handleMultiplePois#SWITCH_STRATEGY_SCAN");
            } else {
                switchStrategy = "SWITCH_STRATEGY_APP_OPENED";
                LogUtils.log("dialog_switch_poi#" + TAG, "handleMultiplePois#SWITCH_STRATEGY_APP_OPENED");
            }
            if (!TextUtils.isEmpty(switchStrategy)) {
                Bundle bundle = new Bundle();
                data.setSwitchStrategy(switchStrategy);
                bundle.putParcelable("extra_switch_data", data);
                if (AppForegroundState.getInstance().isBackground()) {
                    LogUtils.log("dialog_switch_poi#" + TAG, "handleMultiplePois# app is background!");
                    openWithBundle(activity, bundle);
                } else {
                    LogUtils.log("dialog_switch_poi" + TAG, "handleMultiplePois# app is foreground!");
                    RetailPopupActivity.start(activity, "TYPE_SWITCH_POI", bundle);
                }
            }
        } else {
            LogUtils.log("dialog_switch_poi#" + TAG, "handleMultiplePois# app is not open!");
            Bundle bundle2 = new Bundle();
            data.setSwitchStrategy("SWITCH_STRATEGY_NORMAL");
            bundle2.putParcelable("extra_switch_data", data);
            openWithBundle(activity, bundle2);
        }
    }

    /**
     * Starts the given intent from the application context after rewriting its data URI. For a
     * wrapped web link it decodes, strips WEB_URL_PREFIX, replaces the poi ids, renames poiList,
     * then encodes and re-prefixes. A plain link gets the same two rewrites directly. Example:
     * "…?poiId=7&poiList=7,8" with current poi 9 becomes "…?poiId=9&notIntercept=7,8". Nothing
     * happens for a null context, a null intent or an empty data string.
     */
    public void jumpToTargetActivity(Intent intent) {
        if (PatchProxy.isSupport(new Object[]{intent}, this, changeQuickRedirect, false, "fc9d4b6e9df60d2fcf3ac8c003e6f55d", 4611686018427387904L, new Class[]{Intent.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{intent}, this, changeQuickRedirect, false, "fc9d4b6e9df60d2fcf3ac8c003e6f55d", new Class[]{Intent.class}, Void.TYPE);
            return;
        }
        Context appContext = AppContext.getContext();
        if (appContext != null && intent != null) {
            String uri = intent.getDataString();
            if (!TextUtils.isEmpty(uri)) {
                LogUtils.log("dialog_switch_poi#" + TAG, "jumpToTargetActivity#  before switch poi, uri = " + uri);
                String realUri = "";
                if (uri.startsWith(WEB_URL_PREFIX)) {
                    String predecodeStr = Uri.decode(uri);
                    String decodeStr = predecodeStr.substring(WEB_URL_PREFIX.length(), predecodeStr.length());
                    String switchPoiStr = replacePoiId(decodeStr);
                    switchPoiStr = toNotInterceptUri(switchPoiStr);
                    LogUtils.log("dialog_switch_poi#" + TAG, "jumpToTargetActivity#  after switch poi, uri = " + switchPoiStr);
                    // The rewritten inner link is encoded again so that its own query separators
                    // stay inside the url parameter of the outer web link.
                    realUri = WEB_URL_PREFIX + Uri.encode(switchPoiStr, "UTF-8");
                } else {
                    realUri = replacePoiId(uri);
                    LogUtils.log("dialog_switch_poi#" + TAG, "jumpToTargetActivity#  after switch poi, uri = " + realUri);
                    realUri = toNotInterceptUri(realUri);
                }
                LogUtils.log("dialog_switch_poi#" + TAG, "jumpToTargetActivity#  final uri = " + realUri);
                intent.setData(Uri.parse(realUri));
                try {
                    // A new-task flag is required when starting from the application context
                    // instead of an Activity; setFlags replaces any flags the intent already
                    // carried. A failure to start is printed and swallowed.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    appContext.startActivity(intent);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Plain text replacement of every occurrence of "poiList", not only the parameter name; for
     * example "…?poiList=1,2" becomes "…?notIntercept=1,2". The result has no poiList parameter,
     * so interceptExternalJump returns false for it. uriStr must not be null.
     */
    private String toNotInterceptUri(String uriStr) {
        return PatchProxy.isSupport(new Object[]{uriStr}, this, changeQuickRedirect, false, "12dd2e20c5b97f7c7898d6637188ab40", 4611686018427387904L, new Class[]{String.class}, String.class) ? (String) PatchProxy.accessDispatch(new Object[]{uriStr}, this, changeQuickRedirect, false, "12dd2e20c5b97f7c7898d6637188ab40", new Class[]{String.class}, String.class) : uriStr.contains(POI_LIST_PARAM) ? uriStr.replace(POI_LIST_PARAM, NOT_INTERCEPT_PARAM) : uriStr;
    }

    /**
     * Swaps the poiId and poi_id values for PoiManager's current poi id by replacing the text
     * "name=oldValue", and only when that parameter is present and PoiManager reports a poi.
     * Example: "…?poiId=7&poi_id=7" with current poi 9 gives "…?poiId=9&poi_id=9". An absent
     * parameter, or no current poi, leaves that part unchanged.
     */
    private String replacePoiId(String uriStr) {
        String realUri = uriStr;
        if (PatchProxy.isSupport(new Object[]{uriStr}, this, changeQuickRedirect, false, "45b8eb0630cf960d5595ef12c3d76465", 4611686018427387904L, new Class[]{String.class}, String.class)) {
            realUri = (String) PatchProxy.accessDispatch(new Object[]{uriStr}, this, changeQuickRedirect, false, "45b8eb0630cf960d5595ef12c3d76465", new Class[]{String.class}, String.class);
        } else {
            Uri uri = Uri.parse(uriStr);
            String poiIdstr = uri.getQueryParameter("poiId");
            LogUtils.log("dialog_switch_poi#" + TAG,
                    "replacePoiId# PoiManager.getInstance().getPoiId() = " + PoiManager.getInstance().getPoiId());
            if (!TextUtils.isEmpty(poiIdstr) && PoiManager.getInstance().hasPoi()) {
                realUri = realUri.replace("poiId" + "=" + poiIdstr,
                        "poiId" + "=" + PoiManager.getInstance().getPoiId());
            }

            String poiIdstr2 = uri.getQueryParameter("poi_id");
            if (!TextUtils.isEmpty(poiIdstr2) && PoiManager.getInstance().hasPoi()) {
                realUri = realUri.replace("poi_id" + "=" + poiIdstr2,
                        "poi_id" + "=" + PoiManager.getInstance().getPoiId());
            }
        }
        return realUri;
    }

    /**
     * Opens MainActivity on the home tab from the application context and does nothing if no
     * context is available. Unlike openMainActivity, it sets no mode and no transfer bundle.
     */
    public void jumpToMainActivity() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "693a37a7bd49035abe16745b24d354b0", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "693a37a7bd49035abe16745b24d354b0", new Class[0], Void.TYPE);
            return;
        }
        Context appContext = AppContext.getContext();
        if (appContext != null) {
            Intent intent = new Intent(appContext, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            intent.putExtra("extra_tab", MainActivity.Tab.HOME.getValue());
            appContext.startActivity(intent);
        }
    }

    /**
     * Mode 1 with an empty bundle, so MainActivity gets the mode and tab extras but no intent to
     * hand over.
     */
    public void openHomeActivity(Activity activity) {
        if (PatchProxy.isSupport(new Object[]{activity}, this, changeQuickRedirect, false, "6b6e92a28fd5d61a9cbfe3a44fd0bedf", 4611686018427387904L, new Class[]{Activity.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{activity}, this, changeQuickRedirect, false, "6b6e92a28fd5d61a9cbfe3a44fd0bedf", new Class[]{Activity.class}, Void.TYPE);
        } else {
            openMainActivity(activity, new Bundle(), 1);
        }
    }

    /**
     * Mode 2: the given intent travels inside the bundle under TRANSFER_INTENT_KEY.
     */
    public void openWithIntent(Activity activity, Intent intent) {
        if (PatchProxy.isSupport(new Object[]{activity, intent}, this, changeQuickRedirect, false, "6e768a68b1777ee24275271cb2a757d1", 4611686018427387904L, new Class[]{Activity.class, Intent.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{activity, intent}, this, changeQuickRedirect, false, "6e768a68b1777ee24275271cb2a757d1", new Class[]{Activity.class, Intent.class}, Void.TYPE);
        } else {
            Bundle bundle = new Bundle();
            bundle.putParcelable(TRANSFER_INTENT_KEY, intent);
            openMainActivity(activity, bundle, 2);
        }
    }

    /**
     * Same as openWithIntent, but uri also becomes the data of the MainActivity intent.
     */
    public void openWithIntentAndUri(Activity activity, Intent intent, Uri uri) {
        if (PatchProxy.isSupport(new Object[]{activity, intent, uri}, this, changeQuickRedirect, false, "1bf492f76f97ed54b1fd4102aa35e8ab", 4611686018427387904L, new Class[]{Activity.class, Intent.class, Uri.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{activity, intent, uri}, this, changeQuickRedirect, false, "1bf492f76f97ed54b1fd4102aa35e8ab", new Class[]{Activity.class, Intent.class, Uri.class}, Void.TYPE);
        } else {
            Bundle bundle = new Bundle();
            bundle.putParcelable(TRANSFER_INTENT_KEY, intent);
            openMainActivityWithUri(activity, bundle, 2, uri);
        }
    }

    /**
     * Hands over the intent that started activity. Here activity must not be null, because
     * getIntent runs before openMainActivity's null check.
     */
    public void openWithCurrentIntent(Activity activity) {
        if (PatchProxy.isSupport(new Object[]{activity}, this, changeQuickRedirect, false, "8cf077495da86704b948d690ceaed0af", 4611686018427387904L, new Class[]{Activity.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{activity}, this, changeQuickRedirect, false, "8cf077495da86704b948d690ceaed0af", new Class[]{Activity.class}, Void.TYPE);
        } else {
            Bundle bundle = new Bundle();
            bundle.putParcelable(TRANSFER_INTENT_KEY, activity.getIntent());
            openMainActivity(activity, bundle, 2);
        }
    }

    /**
     * Mode 4, used by handleMultiplePois with a bundle that holds "extra_switch_data".
     */
    public void openWithBundle(Activity activity, Bundle bundle) {
        if (PatchProxy.isSupport(new Object[]{activity, bundle}, this, changeQuickRedirect, false, "032b4de62ac8c65194adb772dfacc5f4", 4611686018427387904L, new Class[]{Activity.class, Bundle.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{activity, bundle}, this, changeQuickRedirect, false, "032b4de62ac8c65194adb772dfacc5f4", new Class[]{Activity.class, Bundle.class}, Void.TYPE);
        } else {
            openMainActivity(activity, bundle, 4);
        }
    }

    /**
     * Shared launcher. It starts MainActivity from srcActivity on the home tab, puts mode under
     * "extra_not_init_poi", and nests bundle under TRANSFER_IRETAIL_EXTRA. A null srcActivity
     * makes it do nothing.
     */
    public void openMainActivity(Activity srcActivity, Bundle bundle, int mode) {
        if (PatchProxy.isSupport(new Object[]{srcActivity, bundle, new Integer(mode)}, this, changeQuickRedirect, false, "786829c0c87687c135a4eb5407ee0a74", 4611686018427387904L, new Class[]{Activity.class, Bundle.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{srcActivity, bundle, new Integer(mode)}, this, changeQuickRedirect, false, "786829c0c87687c135a4eb5407ee0a74", new Class[]{Activity.class, Bundle.class, Integer.TYPE}, Void.TYPE);
        } else if (srcActivity != null) {
            Intent intent = new Intent(srcActivity, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            intent.putExtra("extra_tab", MainActivity.Tab.HOME.getValue());
            intent.putExtra("extra_not_init_poi", mode);
            intent.putExtra(TRANSFER_IRETAIL_EXTRA, bundle);
            srcActivity.startActivity(intent);
        }
    }

    /**
     * Same launch as openMainActivity, with uri set as the intent data before starting.
     */
    public void openMainActivityWithUri(Activity srcActivity, Bundle bundle, int mode, Uri uri) {
        if (PatchProxy.isSupport(new Object[]{srcActivity, bundle, new Integer(mode), uri}, this, changeQuickRedirect, false, "9aa1186fd225adec10fa065ee3eb55e0", 4611686018427387904L, new Class[]{Activity.class, Bundle.class, Integer.TYPE, Uri.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{srcActivity, bundle, new Integer(mode), uri}, this, changeQuickRedirect, false, "9aa1186fd225adec10fa065ee3eb55e0", new Class[]{Activity.class, Bundle.class, Integer.TYPE, Uri.class}, Void.TYPE);
        } else if (srcActivity != null) {
            Intent intent = new Intent(srcActivity, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            intent.putExtra("extra_tab", MainActivity.Tab.HOME.getValue());
            intent.putExtra("extra_not_init_poi", mode);
            intent.setData(uri);
            intent.putExtra(TRANSFER_IRETAIL_EXTRA, bundle);
            srcActivity.startActivity(intent);
        }
    }

    /**
     * Kept in source only, so it cannot be seen at runtime. It declares no members and lists no
     * values.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface OpenMainActivityMode {
    }
}
