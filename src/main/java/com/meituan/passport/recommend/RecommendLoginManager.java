/*
 * Holds one object, target, and uses it in several roles. It can be a local broadcast receiver for
 * the bind-mobile channel, a native map engine that receives each user-location setter, or a
 * capture fragment that receives dialog button clicks. Which role works depends on what target
 * holds: registerReceiver fills it on the shared instance, wrap stores a fragment, and the
 * location methods cast it to INativeEngine. unregisterReceiver undoes registerReceiver and
 * empties target again.
 */
package com.meituan.passport.recommend;

import android.app.Dialog;
import android.content.Context;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.meituan.android.identifycardrecognizer.fragment.BaseCaptureFragment;
import com.meituan.android.paybase.dialog.BasePayDialog;
import com.meituan.passport.ReceiverRegistry;
import com.sankuai.meituan.mapsdk.maps.interfaces.UserLocationLayer;
import com.sankuai.meituan.mapsdk.maps.model.AuthStatus;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;
import com.sankuai.meituan.mapsdk.maps.model.StandardLocationOptions;
import com.sankuai.meituan.mapsdk.mt.engine.INativeEngine;

public final class RecommendLoginManager implements BasePayDialog.OnButtonClickListener, UserLocationLayer {

    public static volatile RecommendLoginManager instance;
    public Object target;
    public RecommendLoginManager(){}
    /**
     * Double-checked lazy creation; the volatile field makes the second null check see a fully
     * built instance, so concurrent first calls share one object.
     */
    public static RecommendLoginManager getInstance(){
        if(instance == null){
            synchronized (RecommendLoginManager.class){
                if(instance == null){
                    instance = new RecommendLoginManager();
                }
            }
        }
        return instance;
    }

    public RecommendLoginManager(Object target){
        this.target = target;
    }

    public static BasePayDialog.OnButtonClickListener wrap(BaseCaptureFragment fragment) {
        return new RecommendLoginManager(fragment);
    }

    /**
     * Returns null while target is null, which is how registerReceiver and unregisterReceiver tell
     * whether a receiver is held.
     */
    public final UserIdBindMobileBroadcastReceiver getReceiver() {
        return (UserIdBindMobileBroadcastReceiver)this.target;
    }


    public final void registerReceiver(Context context) {
        // Registering only when none is held keeps repeated calls from adding a second receiver
        // for the same action.
        if (this.getReceiver() == null) {
            //定义意图实例
            final IntentFilter intentFilter = new IntentFilter();
            //添加过滤条件，方面KNB的匹配
            intentFilter.addAction("KNB.Channel.Account.RecommendLogin.BindMobile");
            target = new UserIdBindMobileBroadcastReceiver();
            //注册广播接收器
            LocalBroadcastManager.getInstance(context).registerReceiver(getReceiver(), intentFilter);
            // The receiver is also recorded in ReceiverRegistry, and unregisterReceiver removes it
            // from both places.
            ReceiverRegistry.getInstance().register(getReceiver());
        }
    }

    public final void unregisterReceiver(Context context) {
        if (getReceiver() != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(getReceiver());
            ReceiverRegistry.getInstance().unregister(getReceiver());
            // Clearing target lets a later registerReceiver create and register a fresh receiver.
            target = null;
        }
    }

    /**
     * Each location setter casts target, so it needs an instance whose target is an INativeEngine.
     */
    @Override
    public final void setLocation(LatLng latLng) {
        ((INativeEngine)this.target).setLocationLatLng(latLng);
    }

    @Override
    public final void setLineHeading(float heading) {
        ((INativeEngine)this.target).setLineHeading(heading);

    }

    @Override
    public final void setHeading(float heading) {
        ((INativeEngine)this.target).setUserHeading(heading);
    }

    @Override
    public final void setAccuracyRadius(float radius) {
        ((INativeEngine)this.target).setLocationAccuracyRadius(radius);
    }

    @Override
    public final void setAuthStatus(AuthStatus status) {
        // A null status reaches the engine as a null Integer rather than a number.
        Integer authStatus = status != null ? Integer.valueOf(status.getValue()) : null;
        ((INativeEngine)this.target).setLocationAuthStatus(authStatus);

    }

    @Override
    public final void setStandLocationOptions(StandardLocationOptions options) {
        ((INativeEngine)this.target).setStandardLocationOptions(options, 2);

    }

    @Override
    public final void setStandardLocationOptionsJSON(String json) {
        ((INativeEngine)this.target).setStandardLocationOptionsJSON(json);

    }

    @Override
    public final String getUserLocationStyleJSON() {
        return ((INativeEngine)this.target).getUserLocationStyleJSON();
    }

    @Override
    public final void onClickButton(Dialog dialog) {
        // The dialog argument is not used; the click goes to the static handler with the wrapped
        // fragment.
        BaseCaptureFragment.handleDialogButtonClick((BaseCaptureFragment)this.target);
    }
}
