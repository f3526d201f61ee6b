/*
 * Turns app URLs into routed page requests and starts activities without letting launch exceptions
 * escape. openUrl, openUrlWithoutResult, openUrlInSameTask and openChooseAddress all end in
 * openUrlWithOptions. That method rewrites the URL against the scheme and authority parsed from
 * AppInitManager's channel value, resolves the request code and starts a PageUriRequest. The
 * Activity helpers unwrap a Context to its Activity, test whether an activity is alive or listed
 * as an MSC page, and start intents with exceptions caught. Each method first checks PatchProxy
 * and, on a match, dispatches there and skips its body.
 */
package com.meituan.retail.common.android.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.retail.core.android.app.AppContext;
import com.meituan.retail.core.android.newhome.utils.MainActivityLauncher;
import com.meituan.retail.elephant.initimpl.app.AppInitManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.Arrays;
import java.util.List;

/**
 * 导航工具类
 */
public final class NavigationUtils {

    /**
     * 打开页面
     *
     * @param context 上下文
     * @param url     目标 URL
     */
    @SuppressWarnings("unused")
    public static void openUrl(final Context context, final String url) {
        if (PatchProxy.isSupport(new Object[]{context, url}, null, changeQuickRedirect, 5201736)) {
            PatchProxy.accessDispatch(new Object[]{context, url}, null, changeQuickRedirect, 5201736);
            return;
        }
        // A second redirect, keyed on a three-argument form; without a match the call uses request
        // code 0 and from value 2.
        if (PatchProxy.isSupport(new Object[]{context, url, null}, null, changeQuickRedirect, 7939610)) {
            PatchProxy.accessDispatch(new Object[]{context, url, null}, null, changeQuickRedirect, 7939610);
        } else {
            openUrlWithOptions(context, url, null, 0, 2);
        }
    }

    /**
     * 打开页面
     *
     * @param context 上下文
     * @param url     目标 URL
     */
    public static void openUrlWithOptions(final Context context, final String url, final Bundle bundle, final int requestCode, final int flags) {
        if (PatchProxy.isSupport(new Object[]{context, url, bundle, requestCode, flags}, null, changeQuickRedirect, 13098602)) {
            PatchProxy.accessDispatch(new Object[]{context, url, bundle, requestCode, flags}, null, changeQuickRedirect, 13098602);
            return;
        }
        // The URL is rewritten before the request is built, so a relative path such as
        // "/address/choose_address" gains the app's scheme and authority.
        Uri target = prependDefaultSystemParamsSafely(url);
        final com.sankuai.waimai.router.common.PageUriRequest request = new com.sankuai.waimai.router.common.PageUriRequest(context, target);
        // An explicit non-zero request code wins; otherwise the bundle may supply one.
        request.setRequestCode(getRequestCode(requestCode, bundle));
        request.setFrom(flags);
        request.putExtras(bundle);
        request.start();
    }

    /**
     * 给url添加 默认的系统参数
     *
     * @param url 待添加参数的url
     */
    private static Uri prependDefaultSystemParamsSafely(String url) {
        if (PatchProxy.isSupport(new Object[]{url}, null, changeQuickRedirect, 1956196)) {
            return (Uri) PatchProxy.accessDispatch(new Object[]{url}, null, changeQuickRedirect, 1956196);
        }
        // The channel value is parsed as a URI only to get its scheme and authority, which become
        // the app's own host in every rewrite below.
        Uri systemParams = Uri.parse(AppInitManager.getInstance().getChannel());
        Uri dataParams = Uri.parse(url);
        Uri.Builder uriBuilder = dataParams.buildUpon();
        // Taken from the caller's original URL before any prefix replacement, so the http/https
        // check and the empty-scheme check below test the original scheme.
        String scheme = dataParams.getScheme();
        // 将已知的协议头替换为当前应用的协议头
        String[] retailSchemes =
                new String[]{"imaicai://www.maicai.com", "imeituan://www.maicai.com", "dianping://maicai.dianping.com", "iretail://www.callemex.com"};
        String host = systemParams.getScheme() + "://" + systemParams.getAuthority();
        for (String schemePrefix : retailSchemes) {
            if (url.contains(schemePrefix)) {
                url = url.replace(schemePrefix, host);
                dataParams = Uri.parse(url);
                uriBuilder = dataParams.buildUpon();
                break;
            }
        }
        // 第三方协议要转换
        if (!TextUtils.isEmpty(scheme) && (TextUtils.equals(scheme.toLowerCase(), "http")
                || TextUtils.equals(scheme.toLowerCase(), "https"))) {
            uriBuilder.authority(systemParams.getAuthority());
            uriBuilder.scheme(systemParams.getScheme());
            uriBuilder.path("/web/internal/uri");
            uriBuilder.appendQueryParameter("web_internal_url", url);
        }

        if (TextUtils.isEmpty(scheme)) {
            uriBuilder.scheme(systemParams.getScheme());
        }
        if (TextUtils.isEmpty(dataParams.getAuthority())) {
            uriBuilder.authority(systemParams.getAuthority());
        }

        return uriBuilder.build();
    }

    private static int getRequestCode(int requestCode, Bundle bundle) {
        if (PatchProxy.isSupport(new Object[]{requestCode, bundle}, null, changeQuickRedirect, 14962383)) {
            return (int) PatchProxy.accessDispatch(new Object[]{requestCode, bundle}, null, changeQuickRedirect, 14962383);
        }
        // Only 0 falls back to the bundle, and Bundle.getInt gives 0 when the key is absent; the
        // -1 passed by openUrlWithoutResult never reads the bundle.
        if (requestCode == 0 && bundle != null) {
            requestCode = bundle.getInt("com.sankuai.waimai.router.activity.request_code");
        }
        return requestCode;
    }

    /**
     * MSC相关Activity
     */
    @NonNull
    public static final List<String> mscActivityNames = Arrays
            .asList("com.meituan.retail.android.mall.msc.MallMSCActivity", "com.meituan.retail.elephant.web.CommonWebActivity",
                    "com.meituan.retail.c.android.newhome.newmain.NewMainActivity");

    @Nullable
    public static Activity findActivity(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, null, changeQuickRedirect, 7394670)) {
            return (Activity) PatchProxy.accessDispatch(new Object[]{context}, null, changeQuickRedirect, 7394670);
        }
        // Walks the wrapper chain through getBaseContext until an Activity appears; Activity is
        // itself a ContextWrapper, so it is tested inside the loop. A null context, or a base that
        // is not a wrapper, ends the walk with null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public static boolean isMscActivity(@Nullable Activity activity) {
        if (PatchProxy.isSupport(new Object[]{activity}, null, changeQuickRedirect, 5841053)) {
            return (boolean) PatchProxy.accessDispatch(new Object[]{activity}, null, changeQuickRedirect, 5841053);
        }
        if (activity == null) {
            return false;
        }
        // Exact class-name match, so subclasses of the listed activities are not counted.
        return mscActivityNames.contains(activity.getClass().getName());
    }

    @NonNull
    public static Uri getMscUri() {
        if (PatchProxy.isSupport(new Object[]{"/msc"}, null, changeQuickRedirect, 14801619)) {
            return (Uri) PatchProxy.accessDispatch(new Object[]{"/msc"}, null, changeQuickRedirect, 14801619);
        }
        Uri systemParams = Uri.parse(AppInitManager.getInstance().getChannel());
        // "/msc" parses with no scheme or authority, so the result is always the app scheme and
        // authority with the path /msc.
        Uri mscParams = Uri.parse("/msc");
        Uri.Builder builder = mscParams.buildUpon();

        builder.scheme(systemParams.getScheme());
        if (TextUtils.isEmpty(mscParams.getAuthority())) {
            builder.authority(systemParams.getAuthority());
        }
        return builder.build();
    }

    /**
     * 安全的startActivity
     *
     * @param intent 目标intent
     */
    public static boolean startIntentSafely(final Context context, final Intent intent) {
        if (PatchProxy.isSupport(new Object[]{context, intent}, null, changeQuickRedirect, 4395887)) {
            return (boolean) PatchProxy.accessDispatch(new Object[]{context, intent}, null, changeQuickRedirect, 4395887);
        }

        // The intent must name an explicit component; when it targets the main activity class,
        // that name is recorded as the last activity before the launch.
        String classNameIntent = intent.getComponent().getClassName();
        if (TextUtils.equals(classNameIntent, MainActivityLauncher.getActivityClass().getName())) {
            AppContext.getInstance().setLastActivity(classNameIntent);
        }
        final Activity activity = findActivity(context);
        if (null != activity) {
            // Activity.RESULT_OK is -1, and a negative request code to startActivityForResult
            // delivers no result, so this works as a plain start from the Activity with exceptions
            // caught.
            return NavigationUtils.startActivityForResultSafely(activity, intent, Activity.RESULT_OK);
        }

        // Without an Activity the launch needs a new task; any exception, such as no matching
        // activity, is swallowed and reported as false.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 打开地址选择界面
     *
     * @param context 上下文
     * @param bundle  参数
     */
    public static void openChooseAddress(final Context context, final Bundle bundle) {
        if (PatchProxy.isSupport(new Object[]{context, "/address/choose_address", bundle, new Integer(1)}, null, changeQuickRedirect, 5128942)) {
            PatchProxy.accessDispatch(new Object[]{context, "/address/choose_address", bundle, new Integer(1)}, null, changeQuickRedirect, 5128942);
            return;
        }
        // Uses a fixed request code of 1, so a request code inside the bundle is never consulted.
        openUrlWithOptions(context, "/address/choose_address", bundle, 1, 2);
    }

    public static void openUrlWithoutResult(final Context context, final String url) {
        if (PatchProxy.isSupport(new Object[]{context, url, new Integer(-1)}, null, changeQuickRedirect, 4313225)) {
            PatchProxy.accessDispatch(new Object[]{context, url, new Integer(-1)}, null, changeQuickRedirect, 4313225);
            return;
        }
        openUrlWithOptions(context, url, null, -1, 2);
    }

    public static boolean isActivityAlive(@Nullable Activity activity) {
        if (PatchProxy.isSupport(new Object[]{activity}, null, changeQuickRedirect, 5987803)) {
            return (boolean) PatchProxy.accessDispatch(new Object[]{activity}, null, changeQuickRedirect, 5987803);
        }

        if (activity == null) {
            return false;
        }

        // Finishing and destroyed activities both count as not alive.
        if (activity.isFinishing()) {
            return false;
        }

        if (activity.isDestroyed()) {
            return false;
        }

        return true;
    }

    public static boolean startActivityForResultSafely(Activity activity, Intent intent, int requestCode) {
        if (PatchProxy.isSupport(new Object[]{activity, intent, new Integer(requestCode)}, null, changeQuickRedirect, 15068651)) {
            return (boolean) PatchProxy.accessDispatch(new Object[]{activity, intent, new Integer(requestCode)}, null, changeQuickRedirect, 15068651);
        }

        try {
            // Any launch exception is caught and turned into false.
            activity.startActivityForResult(intent, requestCode);
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    public static void openUrlInSameTask(final Context context, final String url) {
        if (PatchProxy.isSupport(new Object[]{context, url, new Integer(1)}, null, changeQuickRedirect, 10112174)) {
            PatchProxy.accessDispatch(new Object[]{context, url, new Integer(1)}, null, changeQuickRedirect, 10112174);
            return;
        }
        // Same as openUrl, but with from value 1 instead of 2.
        openUrlWithOptions(context, url, null, 0, 1);
    }

    public static ChangeQuickRedirect changeQuickRedirect;
}
