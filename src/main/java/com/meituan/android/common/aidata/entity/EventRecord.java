/*
 * A plain mutable event record whose data lives in public fields. Each construction increments a
 * shared static counter. The constructor then assigns null, zero or 0.0 to a subset of fields,
 * which are the values Java already gives them, so a new record reads as empty throughout.
 * toString returns an empty string whatever the fields hold.
 */
package com.meituan.android.common.aidata.entity;

import com.meituan.android.common.aidata.utils.AiUtils;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public final class EventRecord {

  /**
   * Shared across all threads and incremented atomically once per constructor call; nothing shown
   * ever decrements it.
   */
  public static AtomicInteger instanceCount = new AtomicInteger(0);
  public Map<String, Object> attributes;
  public Map<String, Object> params;
  public Map<String, Object> extras;
  public long startTimeMs;
  public long endTimeMs;
  public long durationMs;
  public long sizeBytes;
  public String sessionId;
  public String sdkVersion;
  public String bundleId;
  public String bundleVersion;
  public String pageName;
  public int type;
  public int status;
  public int sequence;
  public String appVersion;
  public String osVersion;
  public String deviceModel;
  public String action;
  public String category;
  public String label;

  public long clickTime;

  public long firstTimeMs;
  public long lastTimeMs;
  public long updateTime;
  public String channel;

  public String networkType;
  public long createTime;
  public long uploadTime;

  public int flags;
  public String userAgent;

  public long resumeTimeMs;
  public long pauseTimeMs;
  public String carrier;
  public String manufacturer;
  public int priority;
  public String timezone;
  public String countryCode;
  public String cityCode;
  public String appName;
  public String packageName;
  public String signature;
  public String hashKey;
  public String deviceId;
  public String imei;
  public String oaid;
  public String androidId;
  public String brand;
  public String buildId;
  public String systemLanguage;
  public String exceptionType;
  public String exceptionMessage;
  public String stackTrace;
  public String processName;
  public String threadName;
  public String tag1;
  public String tag2;
  public String tag3;
  public long sampleCount;
  public String ipAddress;
  public long duration;
  public String screenName;
  public String referrer;
  public String pageTitle;
  public String wifiBssid;
  public String wifiSsid;
  public long cellId;
  public String district;
  public String city;
  public String province;
  public String locationName;
  public double longitude;
  public double latitude;
  /**
   * Boxed, so an unset accuracy is null rather than 0; the constructor leaves it at that default.
   */
  public Long accuracy;
  public long minTime;
  /**
   * Raw ArrayList with no element type; it is null until a caller assigns it.
   */
  public ArrayList values;
  public long maxTime;

  /**
   * Fields the constructor does not mention, such as attributes, startTimeMs or status, also start
   * at null or 0 by Java's field defaults.
   */
  public EventRecord() {
    instanceCount.incrementAndGet();
    values = null;

    minTime = 0;

    maxTime = 0;

    // Coordinates default to 0.0, so a record at 0.0, 0.0 looks the same as one with no location.
    latitude = 0.0;

    longitude = 0.0;

    locationName = null;

    province = null;

    city = null;

    district = null;

    cellId = 0;

    wifiSsid = null;

    wifiBssid = null;

    pageTitle = null;

    referrer = null;

    screenName = null;

    duration = 0L;

    ipAddress = null;

    userAgent = null;

    sampleCount = 0L;

    tag1 = null;

    tag2 = null;

    tag3 = null;

    bundleId = null;

    bundleVersion = null;

    sdkVersion = null;

    processName = null;

    threadName = null;

    stackTrace = null;

    exceptionType = null;

    exceptionMessage = null;

    deviceId = null;

    imei = null;

    oaid = null;

    androidId = null;

    buildId = null;

    brand = null;

    systemLanguage = null;

    timezone = null;

    countryCode = null;

    cityCode = null;

    appName = null;

    packageName = null;

    signature = null;

    hashKey = null;

    priority = 0;
  }

  @Override
  public String toString() {
    ArrayList items = AiUtils.items;
    return "";
  }

}
