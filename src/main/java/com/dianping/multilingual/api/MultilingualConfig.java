/*
 * Read-only view of language settings: detection, direction and enablement flags, the current
 * language, and the ordered supported languages.
 */
package com.dianping.multilingual.api;

import java.util.LinkedHashSet;

public interface MultilingualConfig {
  boolean isAutoDetect();

  boolean isRtl();

  boolean isSupported();

  boolean isEnabled();

  boolean isFollowSystem();

  String getCurrentLanguage();

  LinkedHashSet<String> getSupportedLanguages();
}
