/*
 * Gson-mapped Horn configuration with a polling switch, a list of per-project polling configs and
 * a test flag. The list comes from JSON, while the project-id lookup map is derived from it only
 * when buildConfigMap is called, so getPollingConfigMap returns null until then.
 */
package com.meituan.android.paykeqing.horn;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.meituan.android.paybase.utils.CollectionUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Keep
public class KQHornConfig implements Serializable {

    @SerializedName("enable_polling")
    private boolean pollingEnabled;

    @SerializedName("polling_configs")
    private List<KQPollingConfig> pollingConfigList;

    private Map<String, KQPollingConfig> pollingConfigMap;

    @SerializedName("keqing_test")
    private boolean kqTest;

    /**
     * Later entries overwrite earlier ones with the same project id; a null or empty list leaves
     * the existing map untouched, which may still be null.
     */
    public static void buildConfigMap(KQHornConfig config) {
        if (config == null) {
            return;
        }
        if (!CollectionUtils.isEmpty(config.pollingConfigList)) {
            Map<String, KQPollingConfig> map = new HashMap<>();
            for (KQPollingConfig item : config.pollingConfigList) {
                map.put(item.getProjectId(), item);
            }
            config.pollingConfigMap = map;
        }
    }

    public List<KQPollingConfig> getPollingConfigList() {
        return pollingConfigList;
    }

    public Map<String, KQPollingConfig> getPollingConfigMap() {
        return pollingConfigMap;
    }

    public boolean isKqTest() {
        return kqTest;
    }

    public boolean isPollingEnabled() {
        return pollingEnabled;
    }

    public void setKqTest(boolean kqTest) {
        this.kqTest = kqTest;
    }

    public void setPollingConfigList(List<KQPollingConfig> pollingConfigList) {
        this.pollingConfigList = pollingConfigList;
    }

    public void setPollingEnabled(boolean pollingEnabled) {
        this.pollingEnabled = pollingEnabled;
    }
}
