package com.meituan.android.pay.common.component.container;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dianping.agentsdk.pagecontainer.CashierUtils;
import com.meituan.android.neohybrid.neo.offline.OfflineChecker;
import com.meituan.android.pay.base.context.PayContextProvider;
import com.meituan.android.pay.base.utils.exception.ThrowableHolder;
import com.meituan.android.pay.base.utils.function.StringUtils;
import com.meituan.android.pay.base.utils.serialize.JsonUtils;
import com.meituan.android.pay.common.component.container.data.PayContainerData;
import com.meituan.android.pay.common.component.container.data.PayContainerEnableOptions;

public final class PayContainerIntentBuilder {
    public PayContainerData containerData;
    public String containerType;
    public String businessAdapterType;

    /**
     * Only the scene is stored on a new PayContainerData here; other fields, such as the URL, can
     * be set on the object returned by getContainerData.
     */
    public PayContainerIntentBuilder(String scene) {
        if (containerData == null) {
            containerData = new PayContainerData();
        }
        containerData.setScene(scene);
    }

    public static PayContainerIntentBuilder forScene(String scene) {
        return new PayContainerIntentBuilder(scene);
    }

    public PayContainerIntentBuilder useHybridNeo() {
        containerType = "HybridNeo";
        return this;
    }

    public PayContainerIntentBuilder useHybridBusiness() {
        businessAdapterType = "hybridBusiness";
        return this;
    }

    /**
     * Reads the businessAdapterType query parameter written by buildIntent; both container
     * fragments use it to choose their BusinessAdapter.
     */
    public static String getBusinessAdapterType(Intent intent) {
        return CashierUtils.getIntentQueryParam(intent, "businessAdapterType");
    }

    @NonNull
    public PayContainerData getContainerData() {
        return containerData;
    }

    /**
     * 创建 Intent 对象，需要满足 isValid() 条件
     *
     * @return 如果数据不合法，则返回 null
     */
    public Intent buildIntent() {
        if (!isValid()) {
            return null;
        }
        Intent intent = new Intent();
        // Setting the package makes the Intent resolve only to components of the current
        // application.
        intent.setPackage(PayContextProvider.getApplicationContext2().getPackageName());

        Uri uri = null;
        if (isValid()) {
            Uri.Builder builder = Uri.parse("meituanpayment://container/launch").buildUpon();
            builder.appendQueryParameter("containerType", containerType);
            builder.appendQueryParameter("businessAdapterType", businessAdapterType);
            // The whole container data travels as one JSON query parameter, which
            // parseContainerData decodes under the same key.
            builder.appendQueryParameter("pay_container_data", JsonUtils.toNonNullString(containerData));
            uri = builder.build();
        }
        intent.setData(uri);
        return intent;
    }

    public boolean isValid() {
        // Scene, URL and container type are all required; for example, a builder on which
        // useHybridNeo was never called has a null containerType and fails here.
        if (containerData == null || TextUtils.isEmpty(containerData.getScene()) || TextUtils.isEmpty(containerData.getUrl()) || TextUtils.isEmpty(containerType)) {
            return false;
        }
        PayContainerEnableOptions options = containerData.getEnableOptions();
        if (options == null) {
            return true;
        }
        if (options.isDisableBusiness()) {
            return false;
        }
        // When offline content is required and the container is HybridNeo or HybridTitans, the URL
        // must have a global_offline_neo offline package available; other container types skip
        // this check.
        return !(options.isOfflineRequired() && StringUtils.equalsAny(containerType, "HybridNeo", "HybridTitans")
                && !OfflineChecker.isOfflineAvailable("global_offline_neo", containerData.getUrl()));
    }

    /**
     * 从 Intent 里解析出 PayContainerData 对象
     *
     * @param intent intent 对象
     * @return 解析不成功时不会返回 null 值
     */
    public static PayContainerData parseContainerData(Intent intent) {
        try {
            String dataStr = CashierUtils.getIntentQueryParam(intent, "pay_container_data");
            if (!TextUtils.isEmpty(dataStr)) {
                // A parse exception is wrapped and disposed, and the method then falls through to
                // an empty PayContainerData, as it also does for an empty parameter.
                return JsonUtils.fromJson2(dataStr, PayContainerData.class);
            }
        } catch (Exception e) {
            ThrowableHolder.wrap(e).dispose();
        }
        return new PayContainerData();
    }
}
