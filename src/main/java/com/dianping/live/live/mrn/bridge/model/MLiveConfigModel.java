/*
 * Response model for getMLiveConfig holding six strings of app and device data. Each setter
 * returns this so values can be chained in one expression. getMLiveConfig fills icon, name, scheme
 * and uuid, so appId and appVersion remain null unless a caller sets them.
 */
package com.dianping.live.live.mrn.bridge.model;

import com.meituan.msi.annotations.MsiSupport;

@MsiSupport()
public class MLiveConfigModel {

  private String appIcon;
  private String appId;
  private String appName;
  private String appScheme;
  private String appVersion;
  /**
   * Filled from DeviceInfo.getUuid with the request's activity.
   */
  private String uuid;

  public String getAppIcon() {
    return appIcon;
  }

  public String getAppId() {
    return appId;
  }

  public String getAppName() {
    return appName;
  }

  public String getAppScheme() {
    return appScheme;
  }

  public String getAppVersion() {
    return appVersion;
  }

  public String getUuid() {
    return uuid;
  }

  public MLiveConfigModel setAppIcon(String appIcon) {
    this.appIcon = appIcon;
    return this;
  }

  public MLiveConfigModel setAppId(String appId) {
    this.appId = appId;
    return this;
  }

  public MLiveConfigModel setAppName(String appName) {
    this.appName = appName;
    return this;
  }

  public MLiveConfigModel setAppScheme(String appScheme) {
    this.appScheme = appScheme;
    return this;
  }

  public MLiveConfigModel setAppVersion(String appVersion) {
    this.appVersion = appVersion;
    return this;
  }

  public MLiveConfigModel setUuid(String uuid) {
    this.uuid = uuid;
    return this;
  }
}
