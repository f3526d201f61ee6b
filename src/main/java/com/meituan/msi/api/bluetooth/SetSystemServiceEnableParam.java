/*
 * Request parameters for setSystemServiceEnable: which service to change, whether to turn it on,
 * and the privacy context whose scene token scopes the Bluetooth lookup.
 */
package com.meituan.msi.api.bluetooth;

import com.meituan.msi.annotations.MsiParamChecker;
import com.meituan.msi.annotations.MsiSupport;
import com.meituan.msi.api.common.MtPrivacyParam;

@MsiSupport
public class SetSystemServiceEnableParam {

    public static final String SERVICE_BLUETOOTH = "app_bluetooth";

    @MsiParamChecker(in = {SERVICE_BLUETOOTH}, required = true)
    public String systemServiceName;

    public boolean enable;

    public MtPrivacyParam _mt;
}
