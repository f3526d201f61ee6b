/*
 * Exposes MSI API methods that add, query, update and delete launcher shortcuts and widgets on
 * Android O and later. Each entry point validates its parameters, builds the launch intent and
 * calls createShortcut. createShortcut checks platform support, then either builds the shortcut at
 * once or first loads its icon with Picasso. dispatchShortcut maps the operation code to an
 * ActionButtonDialog call and reports through the MsiContext, so when an icon must load, the
 * result arrives later from Picasso's callback. pendingTargets is the shared state that holds the
 * icon loads still in flight.
 */
package com.meituan.msi.api.shortcut;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.meituan.msi.MsiEnvironment;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.ApiError;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.bean.ApiException;
import com.meituan.msi.bean.MsiContext;
import com.facebook.react.common.ShortcutResult;
import com.sankuai.common.utils.shortcut.ActionButtonDialog;
import com.sankuai.common.utils.shortcut.ShortcutInfoCompat;
import com.sankuai.common.utils.shortcut.WidgetProvider;
import com.sankuai.meituan.serviceloader.ServiceLoaderHelper;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RequiresApi(api = Build.VERSION_CODES.O)
public class ShortcutApi implements IMsiApi {
    /**
     * Operation codes: 1 add, 16 query, 17 update, 256 delete.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface OperationType {}

    /**
     * Picasso keeps only a weak reference to a Target, so each target is held here until its
     * callback removes it; otherwise it could be collected before the icon arrives.
     */
    private final Set<Target> pendingTargets = new HashSet<>();

    /**
     * Throws ApiException 10006 below API 26, and 10007 when ActionButtonDialog rejects the type
     * and operation pair; the message has no spaces, so type 3 with op 17 gives "3not support17".
     */
    public static void checkSupported(int shortcutType, int operationCode) throws ApiException {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            throw new ApiException("not support lower O", 1, 10006);
        }
        if (!ActionButtonDialog.isSupported(MsiEnvironment.getContext(), shortcutType, operationCode)) {
            throw new ApiException(shortcutType + "not support" + operationCode, 1, 10007);
        }
    }

    /**
     * For types 1 and 2 a non-empty icon is required, which sends them through the async icon
     * load; showCustomDialog is true, so dispatchShortcut skips the hint dialog.
     */
    @MsiApiMethod(name = "addShortcut", onUiThread = true, request = ShortcutParams.class)
    public void addShortcut(ShortcutParams param, MsiContext context) throws ApiException {
        validateParams(param, 1);
        createShortcut(1, param, context, true, buildTargetIntent(param.target, param.shortcutType));
    }

    /**
     * Checks type 2 support first and skips validateParams, then maps key, name and picUrl onto a
     * ShortcutParams. The hint dialog appears only when useCustomDialog is false.
     */
    @MsiApiMethod(name = "addPinShortcut", onUiThread = true, request = PinShortcutParams.class)
    public void addPinShortcut(PinShortcutParams param, MsiContext context) throws ApiException {
        checkSupported(2, 1);
        ShortcutParams shortCutParam = new ShortcutParams();
        shortCutParam.id = param.key;
        shortCutParam.label = param.name;
        shortCutParam.shortcutType = 2;
        shortCutParam.icon = param.picUrl;

        // protocol becomes the intent target, action picks the branch in buildIntent, and
        // customSchemeActivity picks the component.
        Intent intent = buildIntent(param.action, param.customSchemeActivity, param.protocol);
        createShortcut(1, shortCutParam, context, param.useCustomDialog, intent);
    }

    /**
     * Only types 1, 2 and 3 are checked, and any other type passes. Every failure throws
     * ApiException 29999 with category 2.
     */
    public final void validateParams(ShortcutParams param, int operationType) throws ApiException {
        if (param.shortcutType == 2 || param.shortcutType == 1) {
            if (TextUtils.isEmpty(param.label) || TextUtils.isEmpty(param.target)) {
                throw new ApiException("label、target must not null when add shortCut on shortcutType:" + param.shortcutType, 2, 29999);
            }
            // The icon is required for add (1) and update (17) but not for query (16).
            if ((operationType == 1 || operationType == 17) && TextUtils.isEmpty(param.icon)) {
                throw new ApiException("icon must not null when add shortCut on shortcutType:" + param.shortcutType, 2, 29999);
            }
        }

        if (param.shortcutType == 3) {
            if (TextUtils.isEmpty(param.widgetProviderId) || TextUtils.isEmpty(param.label)) {
                throw new ApiException("widgetProviderId or label must not null on shortcutType :" + param.shortcutType, 2, 29999);
            }
        }
    }


    /**
     * On the fast branch the shortcut is built and dispatched before returning. On the other
     * branch this method returns first and the result is delivered later from the Picasso target.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public final void createShortcut(int operationType, @NonNull ShortcutParams param, @NonNull final MsiContext context, boolean showCustomDialog, @Nullable Intent intent)
            throws ApiException {
        checkSupported(param.shortcutType, operationType);
        // Widgets, shortcuts without an icon, deletes and queries need no bitmap, so they are
        // dispatched at once without an icon being set.
        if (param.shortcutType == 3 || TextUtils.isEmpty(param.icon) || operationType == 256
                || operationType == 16) {
            ShortcutInfoCompat.Builder shortcutInfoBuilder = buildShortcutInfo(intent, param);
            dispatchShortcut(operationType, shortcutInfoBuilder.build(), context, showCustomDialog, param.shortcutType);
            return;
        }

        // Load the icon at launcher size before building the shortcut
        ActivityManager mgr = (ActivityManager) MsiEnvironment.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        // The icon is resized to a square of the launcher's large icon size; e.g. 192 gives a
        // 192x192 bitmap.
        int size = mgr.getLauncherLargeIconSize();
        final ShortcutInfoCompat.Builder shortcutInfoBuilder = buildShortcutInfo(intent, param);
        RequestCreator requestCreator = Picasso.with(MsiEnvironment.getContext()).load(param.icon);
        requestCreator.resize(size, size);
        final Target target =
                new Target() {
                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {

                    }

                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
                        pendingTargets.remove(this);
                        // If no bitmap arrives, the app's own icon resource is used; an error is
                        // reported only when that resource id is also 0.
                        int id = MsiEnvironment.getContext().getApplicationInfo().icon;
                        if (id == 0 && bitmap == null) {
                            context.onError(500, "Get desktop widget icon failed", ApiError.systemError(21002));
                            return;
                        }
                        Icon icon;
                        if (bitmap != null) {
                            icon = Icon.createWithBitmap(bitmap);
                        } else {
                            icon = Icon.createWithResource(MsiEnvironment.getContext(), id);
                        }
                        shortcutInfoBuilder.setIcon(icon);
                        dispatchShortcut(operationType, shortcutInfoBuilder.build(), context, showCustomDialog, param.shortcutType);
                    }

                    // A failed image load ends the call with client error 20003, and no shortcut
                    // is dispatched.
                    @Override
                    public void onBitmapFailed(Drawable drawable) {
                        pendingTargets.remove(this);
                        context.onError(500, "Failed to load image", ApiError.clientError(20003));
                    }
                };
        // The target is registered before into() because Picasso may call back synchronously on a
        // memory-cache hit. Adding it afterwards would leave a finished target in the set.
        pendingTargets.add(target);
        requestCreator.into(target);
    }

    /**
     * Codes 1, 17 and 256 hand their ActionButtonDialog result to handleResult. Every other code,
     * including 16 and unknown ones, answers with whether the shortcut exists.
     */
    public final void dispatchShortcut(int operationType, @NonNull ShortcutInfoCompat shortcutInfo, @NonNull MsiContext context, boolean showDialog, int shortcutType) {
        Context ctx = MsiEnvironment.getContext();
        switch (operationType) {
            case 1:
                // Adding a shortcut that already exists fails early with system error 10005, and
                // no dialog is shown.
                if (ActionButtonDialog.isShortcutExist(ctx, shortcutInfo, shortcutType)) {
                    context.onError(500, "The shortcut already exists", ApiError.systemError(10005));
                    return;
                }
                // The hint dialog shows only when showDialog is false and an activity is present.
                // It does not block the add call that follows, and its button only dismisses it.
                if (!showDialog && context.getActivity() != null) {
                    MessageDialog.Builder dialogBuilder = new MessageDialog.Builder();
                    dialogBuilder.setContext(context.getActivity()).setTitle().setMessage().setButtonText().setListener(new DismissListener());
                    dialogBuilder.build().show();
                }
                ShortcutResult addResult = ActionButtonDialog.addShortcut(ctx, shortcutInfo, shortcutType);
                handleResult(addResult, context);
                break;
            case 17:
                ShortcutResult updateResult = ActionButtonDialog.updateShortcut(ctx, shortcutInfo, shortcutType);
                handleResult(updateResult, context);
                break;
            case 256:
                ShortcutResult deleteResult = ActionButtonDialog.removeShortcut(ctx, shortcutInfo, shortcutType);
                handleResult(deleteResult, context);
                break;
            default:
                boolean exist = ActionButtonDialog.isShortcutExist(ctx, shortcutInfo, shortcutType);
                context.onSuccess(new QueryShortcutResponse(exist));
        }
    }

    /**
     * Builds an ACTION_VIEW intent bound to this app's package, and schemaType decides how target
     * is carried. E.g. "scope.mscAppId" with an empty routeComponent targets MSCActivity with
     * extras appId=target and scene=1023. A null schemaType and routeComponent give only
     * data=Uri.parse(target).
     */
    @NonNull
    public final Intent buildIntent(@Nullable String schemaType, @Nullable String routeComponent, @NonNull String target) {
        Context context = MsiEnvironment.getContext();
        String appId = target;

        Intent shortcutIntent = new Intent()
                .setAction(Intent.ACTION_VIEW)
                .setPackage(context.getPackageName());
        // Mini-program scopes carry target in the appId extra rather than as data, and fall back
        // to a default activity when routeComponent is empty.
        if (TextUtils.equals(schemaType, "scope.mmpAppId")) {
            routeComponent = TextUtils.isEmpty(routeComponent) ? "com.meituan.mmp.lib.RouterCenterActivity" : routeComponent;
            shortcutIntent
                    .setComponent(new ComponentName(context, routeComponent))
                    .putExtra("appId", appId)
                    .putExtra("scene", 1023);
        } else if(TextUtils.equals(schemaType, "scope.mscAppId")) {
            routeComponent = TextUtils.isEmpty(routeComponent) ? "com.meituan.msc.modules.container.MSCActivity" : routeComponent;
            shortcutIntent
                    .setComponent(new ComponentName(context, routeComponent))
                    .putExtra("appId", appId)
                    .putExtra("scene", 1023);
        } else {
            // For any other schemaType, a given routeComponent takes priority: data and
            // redirectUrl both carry target, and the method returns here.
            if (!TextUtils.isEmpty(routeComponent)) {
                shortcutIntent.setComponent(new ComponentName(context.getPackageName(), routeComponent));
                shortcutIntent.setData(Uri.parse(appId));
                shortcutIntent.putExtra("redirectUrl", appId);
                // 检测到customSchemeActivity，做了优先处理
                return shortcutIntent;
            }

            shortcutIntent.setData(Uri.parse(appId));
            if (TextUtils.equals(schemaType, "scope.scheme")) {
                shortcutIntent.putExtra("redirectUrl", appId);
            }
        }
        return shortcutIntent;
    }

    /**
     * Returns null for widgets (type 3) or a null target. Otherwise it calls buildIntent with a
     * null schema and component, giving a plain ACTION_VIEW intent whose data is the parsed
     * target.
     */
    @Nullable
    public final Intent buildTargetIntent(String target, int shortcutType) {
        if (shortcutType == 3 || target == null) {
            // 组件类型不需要携带 targetIntent
            return null;
        }

        String schema = null;
        String activity = null;
        String builtTarget = null;

        if (target != null) {
            builtTarget = target;
        }
        return buildIntent(schema, activity, builtTarget);
    }

    /**
     * Returns an unbuilt builder so that createShortcut can still set the icon. The label fills
     * every text field, and the same intent fills intents, intent and activity.
     */
    @NonNull
    public final ShortcutInfoCompat.Builder buildShortcutInfo(@Nullable Intent intent, @NonNull final ShortcutParams param) {
        Context context = MsiEnvironment.context;
        // Providers are looked up by widgetProviderId. The first one supplies the class and
        // RemoteViews; with none, both stay null.
        List<WidgetProvider> widgetProviderList = ServiceLoaderHelper.createAll(WidgetProvider.class, param.widgetProviderId);
        WidgetProvider provider = widgetProviderList.isEmpty() ? null : widgetProviderList.get(0);
        Class<?> providerClass = provider == null ? null : provider.getProviderClass();
        RemoteViews remoteViews = provider == null ? null : provider.getRemoteViews();

        ShortcutInfoCompat.Builder shortcutInfoBuilder = new ShortcutInfoCompat.Builder();
        shortcutInfoBuilder.setId(param.id);
        shortcutInfoBuilder.setLongLived();
        shortcutInfoBuilder.setShortLabel(param.label);
        shortcutInfoBuilder.setLongLabel(param.label);
        shortcutInfoBuilder.setDisabledMessage(param.label);
        shortcutInfoBuilder.setIntents(new Intent[]{intent});
        shortcutInfoBuilder.setIntent(intent);
        shortcutInfoBuilder.setActivity(intent);
        shortcutInfoBuilder.setClass(providerClass);
        shortcutInfoBuilder.setRemoteViews(remoteViews);
        shortcutInfoBuilder.setText(param.label);
        return shortcutInfoBuilder;
    }

    /**
     * Success replies with an empty string. Failure reports system error 21002 with the result's
     * code and message; e.g. code 3 and message "denied" become "operation error:3 msg:denied".
     */
    public final void handleResult(@NonNull ShortcutResult result, @NonNull MsiContext msiContext) {
        if (result.isSuccess()) {
            msiContext.onSuccess("");
        } else {
            msiContext.onError("operation error:" + result.getCode() + " msg:" + result.getMessage(), ApiError.systemError(21002));
        }
    }

    /**
     * Validation skips the icon check, and op 16 always takes the synchronous branch, so the
     * QueryShortcutResponse is sent at once.
     */
    @MsiApiMethod(name = "queryShortcut", onUiThread = true, request = ShortcutParams.class, response = QueryShortcutResponse.class)
    public void queryShortcut(ShortcutParams param, MsiContext context) throws ApiException {
        validateParams(param, 16);
        createShortcut(16, param, context, true, buildTargetIntent(param.target, param.shortcutType));
    }

    /**
     * Update requires an icon for types 1 and 2, so those reload the image before
     * ActionButtonDialog.updateShortcut runs.
     */
    @MsiApiMethod(name = "updateShortcut", onUiThread = true, request = ShortcutParams.class)
    public void updateShortcut(ShortcutParams param, MsiContext context) throws ApiException {
        validateParams(param, 17);
        createShortcut(17, param, context, true, buildTargetIntent(param.target, param.shortcutType));
    }

    /**
     * Delete skips validateParams and passes no intent. Op 256 takes the synchronous branch, so
     * the shortcut is built without an intent or an icon.
     */
    @MsiApiMethod(name = "deleteShortcut", onUiThread = true, request = ShortcutParams.class)
    public void deleteShortcut(ShortcutParams param, MsiContext context) throws ApiException {
        createShortcut(256, param, context, true, null);
    }
}
