/*
 * Holds the state of one decision run: the router type, the origin and destination product, the
 * adapter, two product tables, the downgrade trace and the latest result. Lookups read the table
 * set through setProductData first and fall back to the table loaded from router config at
 * construction. The trace maps each chosen adapter to the adapter used before it, and
 * hasNotDowngraded checks only its keys. Parceling writes and reads the fields in the same order.
 * The router-config table is not written, so a restored instance starts with that table empty and
 * relies on productData.
 */
package com.meituan.android.payrouter.remake.modules.decision.data;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.meituan.android.paybase.utils.CollectionUtils;
import com.meituan.android.payrouter.remake.config.RouterConfigCache;

import java.util.HashMap;
import java.util.Map;

/**
 * 决策类使用的数据
 */
@Keep
public class DecisionData implements Parcelable {

    public static final Creator<DecisionData> CREATOR = new Creator<DecisionData>() {
        @Override
        public DecisionData createFromParcel(Parcel source) {
            return new DecisionData(source);
        }

        @Override
        public DecisionData[] newArray(int size) {
            return new DecisionData[size];
        }
    };
    private final String routerType;
    //最初需要喂给路由的产品类型， 而非决策产品
    private String originProductType;
    //最终需要使用的产品类型
    private String destProductType;
    //最终需要使用的降级产品类型
    private String destAdapterType;
    //最终的产品数据，以产品类型为key
    private Map<String, DecisionProductTypeData> productData = new HashMap<>();
    //从router配置中初始化出来的产品数据
    private Map<String, DecisionProductTypeData> productDataFromRouter = new HashMap<>();
    //降级轨迹数据 Key:决策用过的降级产品类型 Value:在它之前使用的降级产品类型
    private Map<String, String> downgradeTrace = new HashMap<>();
    //当前决策的结果
    private DecisionResult currentDecisionResult;

    public DecisionData(String routerType, String configData) {
        this.routerType = routerType;
        this.initProductDataConfig(configData);
    }

    /**
     * 初始化兜底降级数据，后读取的配置会覆盖先读取的
     */
    private void initProductDataConfig(String configData) {
        // Cached config for this router type and the given JSON is loaded first, then the local
        // config. With putAll, a product type found in both ends up with the local entry, and an
        // empty source has no effect.
        Map<String, DecisionProductTypeData> cacheProductData = RouterConfigCache
                .getCachedConfig(this.routerType, configData);
        if (!CollectionUtils.isEmpty(cacheProductData)) {
            this.productDataFromRouter.putAll(cacheProductData);
        }
        Map<String, DecisionProductTypeData> localProductData = RouterConfigCache.loadConfig(this.routerType);
        if (!CollectionUtils.isEmpty(localProductData)) {
            this.productDataFromRouter.putAll(localProductData);
        }
    }

    /**
     * 根据产品类型，获取兜底降级数据，优先使用{@link #setProductData}配置的，没有则使用路由配置中的
     *
     * @param productType 产品类型
     * @return 产品类型数据
     */
    public DecisionProductTypeData getProductTypeData(String productType) {
        // The override table wins per product type, and a type missing there still resolves from
        // the router table. The two tables are therefore merged by key rather than swapped whole.
        DecisionProductTypeData productTypeData = this.productData.get(productType);
        if (productTypeData != null) {
            return productTypeData;
        } else {
            return this.productDataFromRouter.get(productType);
        }
    }

    /**
     * 配置降级数据
     *
     * @param productData 产品类型降级数据 Key:产品类型 Value:产品对应的降级数据
     */
    public void setProductData(Map<String, DecisionProductTypeData> productData) {
        if (!CollectionUtils.isEmpty(productData)) {
            // A null or empty map is ignored and the previous table is kept. A non-empty one is
            // stored by reference and replaces the old table completely.
            this.productData = productData;
        }

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the Parcel constructor field for field.
        dest.writeString(this.routerType);
        dest.writeString(this.originProductType);
        dest.writeString(this.destProductType);
        dest.writeString(this.destAdapterType);
        dest.writeMap(this.productData);
        dest.writeMap(this.downgradeTrace);
        dest.writeParcelable(this.currentDecisionResult, flags);
    }

    public DecisionData(Parcel in) {
        this.routerType = in.readString();
        this.originProductType = in.readString();
        this.destProductType = in.readString();
        this.destAdapterType = in.readString();
        // The values' class loader is passed so the DecisionProductTypeData entries can be rebuilt
        // from the parcel.
        this.productData = in.readHashMap(DecisionProductTypeData.class.getClassLoader());
        this.downgradeTrace = in.readHashMap(String.class.getClassLoader());
        this.currentDecisionResult = in.readParcelable(DecisionResult.class.getClassLoader());
    }

    /**
     * 添加到降级轨迹
     *
     * @param adapterType         决策出的降级产品类型
     * @param previousAdapterType 在它之前使用的降级产品类型
     */
    public void addDowngradeTrace(String adapterType, String previousAdapterType) {
        // A key already present is overwritten with the newer previous adapter. The key set, not
        // the values, decides which adapters count as used.
        this.downgradeTrace.put(adapterType, previousAdapterType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public DecisionResult getCurrentDecisionResult() {
        return this.currentDecisionResult;
    }

    public String getDestAdapterType() {
        return this.destAdapterType;
    }

    public String getDestProductType() {
        return this.destProductType;
    }

    public String getOriginProductType() {
        return this.originProductType;
    }

    public Map<String, DecisionProductTypeData> getProductData() {
        return this.productData;
    }

    /**
     * 降级产品类型是否已经降级过，避免重复降级
     *
     * @param newAdapterType 新的降级产品类型
     * @return true 没有降级过 false 已经降级过
     */
    public boolean hasNotDowngraded(String newAdapterType) {
        // An adapter counts as used once any result naming it has passed dispatchResult's validity
        // check, and that includes the first decision.
        return !this.downgradeTrace.containsKey(newAdapterType);
    }

    public boolean isAvailableProductData() {
        // Only the override table is checked here, not the router-config one.
        return !CollectionUtils.isEmpty(this.productData);
    }

    public boolean isAvailableProductType(String productType) {
        return this.getProductTypeData(productType) != null;
    }

    public String routerType() {
        return this.routerType;
    }

    public void setCurrentDecisionResult(DecisionResult currentDecisionResult) {
        this.currentDecisionResult = currentDecisionResult;
    }

    public void setDestAdapterType(String destAdapterType) {
        this.destAdapterType = destAdapterType;
    }

    public void setDestProductType(String destProductType) {
        this.destProductType = destProductType;
    }

    public void setOriginProductType(String originProductType) {
        this.originProductType = originProductType;
    }
}
