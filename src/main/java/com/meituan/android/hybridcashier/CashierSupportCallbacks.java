/*
 * Implements three callback interfaces in one stateless class. The login listener refreshes the
 * hybrid cashier Horn config on login. The UUID source forwards to UuidUtils, and the package file
 * check forwards to PackageAttachmentUtils. No field is kept, so the three static instances are
 * interchangeable; each is named only for the registry it is handed to.
 */
package com.meituan.android.hybridcashier;

import com.meituan.android.hybridcashier.config.horn.HybridCashierHornConfig;
import com.meituan.android.paybase.login.LoginStateListener;
import com.meituan.msc.common.utils.UuidUtils;
import com.meituan.msc.modules.update.packageattachment.PackageAttachmentManager;
import com.meituan.msc.modules.update.packageattachment.PackageAttachmentUtils;
import com.sankuai.meituan.retrofit2.mock.MockManager;

import java.io.File;

public final class CashierSupportCallbacks implements LoginStateListener, MockManager.UuidProvider, PackageAttachmentManager.FileValidator {
    public static final CashierSupportCallbacks loginCallback = new CashierSupportCallbacks();
    public static final CashierSupportCallbacks uuidProvider = new CashierSupportCallbacks();
    public static final CashierSupportCallbacks packageFileChecker = new CashierSupportCallbacks();

    public final boolean isValidPackageFile(File file) {
        return PackageAttachmentUtils.isValidFile(file);
    }

    @Override
    public final String getUUID() {
        return UuidUtils.getUuid();
    }

    @Override
    public final void onLoginStateChanged(boolean isLogin) {
        if (isLogin) {
            HybridCashierHornConfig.refresh();
        }
    }
}
