/*
 * Builds one feature-preprocessing config from JSON in fromJson: operator rules, output size,
 * name, and the scene, model, version, feature and extra parts parsed out of the featureKey
 * string. The source, scene, model and real-time flag then form a ConfigKey whose hash is computed
 * once. Config equality and hash use source, scene, model and version, so two configs that differ
 * only in version share a key but are not equal.
 */
package com.sankuai.waimai.alita.core.mlmodel.preprocess;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import com.sankuai.waimai.alita.core.mlmodel.operator.Operator;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AlitaMLFeatureProcessConfig {

  @NonNull
  public String source = "alita";
  public String scene = "";
  public String model = "";
  public String version = "";
  public String feature = "";
  public String extra = "";
  public boolean realTime = false;
  public String name = "";
  public String featureKey = "";
  public ConfigKey key;
  public ArrayList<Operator> rules;
  public int outSize = 0;

  @Nullable
  public static AlitaMLFeatureProcessConfig fromJson(@Nullable final JSONObject jsonObject) {
    if (jsonObject == null) {
      return null;
    }
    AlitaMLFeatureProcessConfig res = new AlitaMLFeatureProcessConfig();
    res.name = jsonObject.optString("name");
    res.outSize = jsonObject.optInt("outSize");
    res.realTime = jsonObject.optBoolean("isRealTime");
    // Source falls back to "alita" when absent; the other strings come back empty from optString
    // when missing, and outSize becomes 0.
    res.source = jsonObject.optString("source", "alita");
    final JSONArray rules = jsonObject.optJSONArray("rules");
    // Without a "rules" array the list stays null; entries that are not JSON objects are skipped.
    if (rules != null) {
      res.rules = new ArrayList<>();
      for (int i = 0, len = rules.length(); i < len; i++) {
        final JSONObject ope_ = rules.optJSONObject(i);
        if (ope_ != null) {
          final Operator ope = Operator.fromJson(ope_);
          res.rules.add(ope);
        }
      }
    }
    // featureKey is either "scene.model.version$B$feature[$extra]" or "scene.model.version[$extra]"
    String[] token = null;
    final String featureKey = jsonObject.optString("featureKey");
    res.featureKey = featureKey;
    if (!android.text.TextUtils.isEmpty(featureKey)) {
      // Example "s.m.v$B$f$e" splits into "s.m.v" and "f$e". A key with no "$B$" yields one part
      // and goes to the else branch.
      String[] specialToken = featureKey.split("\\$B\\$");
      if (hasNonEmptyParts(specialToken, 2)) {
        String[] tailToken = specialToken[0].split("\\.");
        // With "$B$" present but a head that does not have exactly three non-empty dot parts, no
        // field is set, and the else branch is not tried.
        if (hasNonEmptyParts(tailToken, 3)) {
          specialToken = specialToken[1].split("\\$");
          // "f$e" gives feature f and extra e.
          if (hasNonEmptyParts(specialToken, 2)) {
            res.feature = specialToken[0];
            res.extra = specialToken[1];
            res.scene = tailToken[0];
            res.model = tailToken[1];
            res.version = tailToken[2];
          } else if (hasNonEmptyParts(specialToken, 1)) {
            res.feature = specialToken[0];
            res.scene = tailToken[0];
            res.model = tailToken[1];
            res.version = tailToken[2];
          }
        }
      } else {
        // Example "s.m.v$x" splits into "s.m.v" and "x", giving scene s, model m, version v and
        // extra x.
        token = featureKey.split("\\$");
        if(token.length > 0 && !android.text.TextUtils.isEmpty(token[0])) {
          final String[] meta = token[0].split("\\.");
          if (meta.length == 3) {
            // Extra is taken only when there are exactly two tokens.
            if(token.length == 2 && !android.text.TextUtils.isEmpty(token[1])) {
              res.extra = token[1];
            }
            res.scene = meta[0];
            res.model = meta[1];
            res.version = meta[2];
          }
        }
      }
    }
    // The key is built even when parsing failed, holding empty scene and model.
    res.key = new ConfigKey(res.source, res.scene, res.model, res.realTime);
    return res;
  }

  /**
   * True only when the array length equals capability exactly and every element is non-empty; a
   * null array or a non-positive capability gives false.
   */
  public static boolean hasNonEmptyParts(@Nullable final String[] parts,
      final int capability) {
    if (parts == null || capability <= 0 || parts.length != capability) {
      return false;
    }
    for (int i = 0; i < capability; i++) {
      if (android.text.TextUtils.isEmpty(parts[i])) {
        return false;
      }
    }
    return true;
  }

  @Override
  public final boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    AlitaMLFeatureProcessConfig config = (AlitaMLFeatureProcessConfig) o;
    // Name, feature, extra, realTime, rules and outSize are ignored here.
    return source.equals(config.source) &&
        Objects.equals(scene, config.scene) &&
        Objects.equals(model, config.model) &&
        Objects.equals(version, config.version);
  }

  @Override
  public final int hashCode() {
    return Objects.hash(source, scene, model, version);
  }

  public final boolean hasFeature() {
    return !android.text.TextUtils.isEmpty(feature);
  }

  /**
   * A config missing any of these or with outSize 0, such as one whose featureKey failed to parse,
   * is incomplete.
   */
  public final boolean isComplete() {
    return !android.text.TextUtils.isEmpty(scene) &&
        !android.text.TextUtils.isEmpty(model) &&
        !android.text.TextUtils.isEmpty(version) &&
        !android.text.TextUtils.isEmpty(name) &&
        outSize > 0;
  }

  @Nullable
  public final String getFeature() {
    return feature;
  }

  @Nullable
  public final String getScene() {
    return scene;
  }

  @Nullable
  public final String getModel() {
    return model;
  }

  @Nullable
  public final String getName() {
    return name;
  }

  @NonNull
  public final ConfigKey getKey() {
    return key;
  }

  @Nullable
  public final String getVersion() {
    return version;
  }

  @Nullable
  public final List<Operator> getRules() {
    return rules;
  }

  public final int getOutSize() {
    return outSize;
  }

  @Nullable
  public final String getExtra() {
    return extra;
  }

  @Retention(RetentionPolicy.SOURCE)
  public @interface Source {

  }

  public static final class ConfigKey {

    @NonNull
    public final String source;
    @Nullable
    public final String scene;
    @Nullable
    public final String model;
    public final boolean realTime;
    public final int hash;

    public ConfigKey(@NonNull final String source,
        @Nullable final String scene,
        @Nullable final String model,
        final boolean realTime) {
      this.source = source;
      this.scene = scene;
      this.model = model;
      this.realTime = realTime;
      // The fields are final, so the hash can be cached and hashCode stays consistent with equals.
      this.hash = Objects.hash(source, scene, model, realTime);
    }

    @Override
    public final boolean equals(Object o) {
      if (this == o) return true;
      if (o == null || getClass() != o.getClass()) return false;
      ConfigKey configKey = (ConfigKey) o;
      return realTime == configKey.realTime
          && source.equals(configKey.source)
          && Objects.equals(scene, configKey.scene)
          && Objects.equals(model, configKey.model);
    }

    @Override
    public final int hashCode() {
      return hash;
    }
  }
}
