/*
 * Turns an incoming external jump into a start of the app's main screen. handleJump and intercept
 * both call openMainActivity with a fixed mode. openMainActivity wraps the original intent in a
 * Bundle, reads an mc_source value from a web-style link, picks the starting tab from the link's
 * tab parameter, and starts the intent that createMainIntent builds. parsePoiIds is a separate
 * helper that turns a URI string into a list of POI ids. parsePoiIds, openMainActivity and
 * createMainIntent first ask PatchProxy whether a patch replaces them; if one does, the patch's
 * result is used and their own body is skipped.
 */
package com.meituan.retail.c.android.newhome.newmain.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.meituan.retail.c.android.newhome.main2.Tab;
import com.meituan.retail.core.android.newhome.utils.MainActivityLauncher;
import com.meituan.retail.android.poi.PoiUtils;
import com.meituan.retail.c.android.poi.model.ExternalPOIInfos;
import com.meituan.retail.common.android.utils.LogUtils3;
import com.meituan.retail.common.android.utils.NavigationUtils;
import com.meituan.retail.common.android.utils.UriUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 外部跳转到达Activity，拦截处理
 */
public final class ExternalJumpIntercept {
    /**
     * Passed by parsePoiIds, openMainActivity and createMainIntent to PatchProxy.isSupport,
     * together with a per-method id, to decide whether a patch runs instead of the method body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Built eagerly when the class loads, and getInstance returns this one object, so every caller
     * shares the same enabled flag.
     */
    private static final ExternalJumpIntercept INSTANCE = new ExternalJumpIntercept();

    /** Whether the main page that takes the jumps is open. */
    private volatile boolean enabled;

    public static ExternalJumpIntercept getInstance() {
        return INSTANCE;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** A jump from the splash's ad: the main screen opens and hands the intent on (mode 2). */
    public void handleJump(Activity activity, @NonNull Intent intent) {
        openMainActivity(activity, intent, 2);
    }

    /** A link given to the launcher (a debug build's env_urlScheme): opened as from a scheme (mode 3). */
    public void intercept(Activity activity, @NonNull Intent intent) {
        openMainActivity(activity, intent, 3);
    }


    /**
     * Returns a new list that the caller owns. It is empty for a null or empty uri; otherwise it
     * is a copy of the ids that PoiUtils.parsePoiList finds, and that copy may also be empty.
     */
    public static List<Long> parsePoiIds(String uri) {
        Object[] objArr = {uri};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, null, changeQuickRedirect2, 1194043)) {
            return (List) PatchProxy.accessDispatch(objArr, null, changeQuickRedirect2, 1194043);
        }
        if (TextUtils.isEmpty(uri)) {
            return new ArrayList();
        }
        LogUtils3.logDebug("dialog_switch_poi#ExternalJumpIntercept", "interceptExternalJump# uri = " + uri);
        ArrayList poiIds = new ArrayList();
        List parsedIds = PoiUtils.parsePoiList(uri);
        if (!parsedIds.isEmpty()) {
            poiIds.addAll(parsedIds);
        }
        return poiIds;
    }



    /**
     * A mode of -1 becomes 2, and any other value passes through unchanged. A null activity means
     * nothing is started. The original intent reaches the main screen inside the transfer_iretail
     * bundle, under KEY_TRANSFER_IRETAIL_INTENT.
     */
    public static void openMainActivity(Activity activity, @NonNull Intent intent, int i) {
        Object[] objArr = {activity, intent, new Integer(i)};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, null, changeQuickRedirect2, 16056918)) {
            PatchProxy.accessDispatch(objArr, null, changeQuickRedirect2, 16056918);
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putParcelable("KEY_TRANSFER_IRETAIL_INTENT", intent);
        String mcSource = null;
        // mc_source is read only when the link's path contains /web. The outer query wins.
        // Otherwise the url parameter is parsed as a nested link and its mc_source is used, so
        // .../web?url=<encoded page?mc_source=abc> yields abc. A missing url, a nested link with
        // no mc_source, or a parse exception leaves it null.
        Uri uri = intent.getData();
        Object[] objArr2 = {uri};
        ChangeQuickRedirect changeQuickRedirect3 = changeQuickRedirect;
        // A patch registered under this id supplies mcSource in place of the lookup below.
        if (PatchProxy.isSupport(objArr2, null, changeQuickRedirect3, 6334973)) {
            mcSource = (String) PatchProxy.accessDispatch(objArr2, null, changeQuickRedirect3, 6334973);
        } else if (uri != null && uri.getPath() != null && uri.getPath().contains("/web")) {
            String queryParameter = uri.getQueryParameter("mc_source");
            if (!TextUtils.isEmpty(queryParameter)) {
                LogUtils3.logInfoTagged("ExternalJumpIntercept-getMcSourceFromUri", "from outer query", queryParameter);
            } else {
                String nestedUrl = uri.getQueryParameter("url");
                if (!TextUtils.isEmpty(nestedUrl)) {
                    try {
                        queryParameter = Uri.parse(nestedUrl).getQueryParameter("mc_source");
                        LogUtils3.logInfoTagged("ExternalJumpIntercept-getMcSourceFromUri", "from url query", queryParameter);
                    } catch (Exception e) {
                        LogUtils3.logErrorWithCause("ExternalJumpIntercept-getMcSourceFromUri", "parse url param error", e);
                        queryParameter = null;
                    }
                } else {
                    queryParameter = null;
                }
            }
            mcSource = queryParameter;
        }
        int mode = i == -1 ? 2 : i;
        Object[] objArr3 = {activity, bundle, new Integer(mode), mcSource};
        ChangeQuickRedirect changeQuickRedirect4 = changeQuickRedirect;
        // A patch under this id replaces building and starting the main intent as a whole.
        if (PatchProxy.isSupport(objArr3, null, changeQuickRedirect4, 8094909)) {
            PatchProxy.accessDispatch(objArr3, null, changeQuickRedirect4, 8094909);
        } else if (activity != null) {
            Intent mainIntent = createMainIntent(activity);
            // Tab 0 is the default. It is replaced below when the forwarded intent's link carries
            // a tab parameter.
            mainIntent.putExtra("extra_tab", 0);
            mainIntent.putExtra("open_main_activity_mode", mode);
            mainIntent.putExtra("transfer_iretail", bundle);
            mainIntent.putExtra("mc_source", mcSource);
            Object[] objArr4 = {mainIntent, bundle};
            ChangeQuickRedirect changeQuickRedirect5 = changeQuickRedirect;
            if (PatchProxy.isSupport(objArr4, null, changeQuickRedirect5, 14628342)) {
                PatchProxy.accessDispatch(objArr4, null, changeQuickRedirect5, 14628342);
            } else {
                Intent targetIntent = (Intent) bundle.getParcelable("KEY_TRANSFER_IRETAIL_INTENT");
                if (targetIntent == null) {
                    ExternalPOIInfos externalPOIInfos = (ExternalPOIInfos) bundle.getParcelable("extra_switch_data");
                    if (externalPOIInfos != null) {
                        targetIntent = externalPOIInfos.getIntent();
                        if (targetIntent != null) {
                            LogUtils3.logDebug("ExternalJumpIntercept-addTabParam", "目标Intent：从switchData 获取");
                        }
                    }
                }
                if (targetIntent != null) {
                    Uri data = targetIntent.getData();
                    if (data != null) {
                        // The tab value is uppercased before the Tab lookup, so tab=category and
                        // tab=CATEGORY map to the same Tab's index.
                        int tabIndex = Tab.fromName(UriUtils.getQueryParameterOrEmpty(data, "tab").toUpperCase()).getIndex();
                        mainIntent.putExtra("extra_tab", tabIndex);
                    }
                }
            }
            NavigationUtils.startIntentSafely(activity, mainIntent);
        }
    }

    @NotNull
    public static Intent createMainIntent(Context context) {
        Object[] objArr = {context};
        ChangeQuickRedirect changeQuickRedirect2 = changeQuickRedirect;
        if (PatchProxy.isSupport(objArr, null, changeQuickRedirect2, 7663969)) {
            return (Intent) PatchProxy.accessDispatch(objArr, null, changeQuickRedirect2, 7663969);
        }
        Intent intent = MainActivityLauncher.createIntent(context);
        // With SINGLE_TOP and CLEAR_TOP, if the main activity is already in the task, the
        // activities above it are finished and the running instance receives the intent through
        // onNewIntent, so no second copy is created.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    /**
     * Source-only marker for the mode values. The shown callers pass 2 from handleJump and 3 from
     * intercept.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface OpenMainActivityMode {
    }
}
