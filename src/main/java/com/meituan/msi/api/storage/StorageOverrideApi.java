package com.meituan.msi.api.storage;

import com.google.gson.JsonObject;
import com.meituan.android.cipstorage.CIPSStrategy;
import com.meituan.msi.addapter.storage.ClearAppAllStorageParam;
import com.meituan.msi.addapter.storage.SetAppStorageStrategyParam;
import com.meituan.msi.annotations.MsiApiDefaultImpl;
import com.meituan.msi.api.IMsiApi;
import com.meituan.msi.context.IMsiContext;

/**
 * The app's storage APIs: clearAppAllStorage runs the one-touch clean of CIPStorage and answers
 * the freed bytes; getAppStorageInfo answers the bytes such a clean could free;
 * setAppStorageStrategy turns CIPStorage's automatic clean on or off.
 */
public class StorageOverrideApi implements IMsiApi {

    @MsiApiDefaultImpl
    public void clearAppAllStorage(ClearAppAllStorageParam param, IMsiContext msiContext) {
        CIPSStrategy.onActiveCleanTriggered(new ActiveCleanListener(msiContext));
    }

    @MsiApiDefaultImpl
    public void getAppStorageInfo(IMsiContext msiContext) {
        CIPSStrategy.getOneTouchCleanSize(new CleanSizeListener(msiContext));
    }

    @MsiApiDefaultImpl
    public void setAppStorageStrategy(SetAppStorageStrategyParam param, IMsiContext msiContext) {
        CIPSStrategy.setAutoCleanEnabled(param.autoCleanEnable);
        msiContext.onSuccess(null);
    }

    /** Answers the caller with the bytes a clean freed. */
    public static class ActiveCleanListener implements CIPSStrategy.CleanTriggerCallback {
        private final IMsiContext msiContext;

        public ActiveCleanListener(IMsiContext msiContext) {
            this.msiContext = msiContext;
        }

        public void onCleaned(long cleanedSize) {
            JsonObject result = new JsonObject();
            result.addProperty("cleanSize", cleanedSize);
            msiContext.onSuccess(result);
        }

        @Override
        public void onCleanFinished(long cleanedSize) {
            onCleaned(cleanedSize);
        }
    }

    /** Answers the caller with the bytes a clean could free, as the current size. */
    public static class CleanSizeListener implements CIPSStrategy.CleanSizeCallback {
        private final IMsiContext msiContext;

        public CleanSizeListener(IMsiContext msiContext) {
            this.msiContext = msiContext;
        }

        @Override
        public void onSizeCalculated(long cleanSize) {
            StorageInfoResponse response = new StorageInfoResponse();
            response.currentSize = cleanSize;
            msiContext.onSuccess(response);
        }
    }
}
