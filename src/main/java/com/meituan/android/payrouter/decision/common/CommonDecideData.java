/*
 * Holds the decision data for a route: the product type the decision targets and a JSON object
 * that maps each product type to its entry. getProductData parses one entry into a ProductData,
 * which carries the destination adapter and its ordered downgrade list. It returns null when the
 * entry is missing or malformed, and the decision module treats that as illegal data.
 */
package com.meituan.android.payrouter.decision.common;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.google.gson.reflect.TypeToken;
import com.meituan.android.common.weaver.impl.NetworkUtils;
import com.meituan.android.paybase.utils.GsonUtils2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <pre>
 *    desc   : 路由决策返回的基础信息
 * </pre>
 */
@Keep
public class CommonDecideData implements Serializable {
    private static final long serialVersionUID = -5485572131646650558L;
    private String productType;
    /**
     * Keyed by product type; each value is expected to be an object with a decisionType string and
     * a downgradeList array.
     */
    private JSONObject allData;

    public String getProductType() {
        NetworkUtils.trace("CommonDecideData", "getProductType");
        return productType;
    }

    public JSONObject getAllData() {
        NetworkUtils.trace("CommonDecideData", "getAllData");
        return allData;
    }

    public void setAllData(JSONObject allData) {
        this.allData = allData;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }


    public ProductData getProductData(String productType) {
        NetworkUtils.trace("CommonDecideData", "getProductData");
        // An empty key or unset data gives null before any lookup is tried.
        if (TextUtils.isEmpty(productType) || allData == null) return null;
        ProductData productData = null;
        try {
            JSONObject dataObject = allData.optJSONObject(productType);
            if (dataObject == null) return null;
            productData = new ProductData();
            // getString and getJSONArray throw when the key is missing or has the wrong type, and
            // the catch below turns that into null. Example:
            // {"A":{"decisionType":"x","downgradeList":["y","z"]}} with key A gives destination x
            // and list [y, z].
            productData.setDestAdapter(dataObject.getString("decisionType"));

            JSONArray downgradeObject = dataObject.getJSONArray("downgradeList");
            if (downgradeObject != null) {
                // Gson reparses the array text into a String list and keeps the JSON order, which
                // sets the downgrade priority.
                List<String> downgradeList = GsonUtils2.getGsonWithAdapter().fromJson(downgradeObject.toString(), new TypeToken<ArrayList<String>>() {
                }.getType());
                productData.setDowngradeList(downgradeList);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any parse failure discards the partly filled ProductData rather than returning half
            // the data.
            return null;
        }

        return productData;
    }

    @Keep
    public static class ProductData implements Serializable {
        private static final long serialVersionUID = -8491770053057948406L;
        private String decisionType;  // 决策产品线对应的目标适配器
        private List<String> downgradeList; // 决策产品线对应的降级链路，按照优先级从高到低依次降级

        public ProductData() {
            NetworkUtils.trace("CommonDecideData-ProductData", "constructor");
        }

        public String getDestAdapter() {
            return decisionType;
        }

        public List<String> getDowngradeList() {
            // Never returns null: an unset list comes back as a new empty list, so changes made to
            // that returned list are not kept.
            return downgradeList == null ? new ArrayList<String>() : downgradeList;
        }

        public void setDestAdapter(String destAdapter) {
            this.decisionType = destAdapter;
        }

        public void setDowngradeList(List<String> downgradeList) {
            this.downgradeList = downgradeList;
        }
    }

}
