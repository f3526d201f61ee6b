/*
 * Feature source serving exactly one table name; FeatureManager registers one for each table it
 * first sees through a report.
 */
package com.sankuai.waimai.alita.core.feature;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public final class SingleFeatureSource extends BaseFeatureSource {

    public final String featureName;

    public SingleFeatureSource(String featureName) {
        this.featureName = featureName;
    }

    @Override
    public final List<String> getFeatureNames() {
        ArrayList<String> adaptNames = new ArrayList<>();
        adaptNames.add(featureName);
        return adaptNames;
    }

    @Override
    public final void fetch(@NonNull String featureName, List<JSONObject> featureItemList, @Nullable FeatureCallback callback) {

    }
}
