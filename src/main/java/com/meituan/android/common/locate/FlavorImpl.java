/*
 * Lazily created singleton that applies cloud-control settings for the alt-beacon feature. When
 * the control JSON holds that section, it is parsed into AltBeaconConfig and its raw text is
 * staged in the caller's preferences editor.
 */
package com.meituan.android.common.locate;

import android.content.Context;
import android.content.SharedPreferences;

import com.meituan.android.common.locate.reporter.AltBeaconConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class FlavorImpl implements IFlavor {
    private static volatile FlavorImpl mFlavorImpl;

    private FlavorImpl() {
    }

    public static FlavorImpl getInstance() {
        if (mFlavorImpl == null) {
            synchronized (FlavorImpl.class) {
                if (mFlavorImpl == null) {
                    mFlavorImpl = new FlavorImpl();
                }
            }
        }
        return mFlavorImpl;
    }

    @Override
    public void getCloudControlForLocate(JSONObject loc_control, SharedPreferences.Editor editor, Context context) throws JSONException {
        // Without the key, neither AltBeaconConfig nor the editor changes. A value that is not a
        // JSON object throws JSONException before anything is staged. The put only stages the
        // string, so the caller must apply or commit the editor.
        if (loc_control.has("alt_beacon_horn_config")) {
            AltBeaconConfig.getInstance().parseIpcConfig(loc_control.getJSONObject("alt_beacon_horn_config"));
            editor.putString("alt_beacon_horn_config", loc_control.getString("alt_beacon_horn_config"));
        }
    }

    @Override
    public void startMainLocateWorkFlowCallBack(Context context) {
        boolean mBeaconSwitchOpen = AltBeaconConfig.getInstance().mBeaconSwitchOpen;
    }
}
