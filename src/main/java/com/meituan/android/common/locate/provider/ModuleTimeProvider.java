/*
 * Relays timing measurements for named stages such as network, JSON and database work to
 * registered listeners through one shared process-wide instance. Callers register through
 * addListener, and producers report through notifyResult, which fans each value out to every
 * listener.
 */
package com.meituan.android.common.locate.provider;

import java.util.ArrayList;
import java.util.List;

public class ModuleTimeProvider {
  public static final String TYPE_NETWORK_TIME = "type_network_time";
  public static final String TYPE_COMPOSE_JOSN_HOLDER_TIME = "type_compose_json_holder_time";
  public static final String TYPE_JSON_PARSE_TIME = "type_json_parse_time";
  public static final String TYPE_DB_INIT_TIME = "type_db_init_time";
  public static final String TYPE_SEARCH_DB = "type_search_db_time";
  public static final String TYPE_SAVE_DB = "type_save_db_time";
  private List<OnModuleTimeIntervalGotListener> listeners =
      new ArrayList<>();
  private static ModuleTimeProvider sInstance;

  private ModuleTimeProvider() {

  }

  /**
   * Creates the instance on first use; synchronized so concurrent first calls share one instance.
   */
  public static synchronized ModuleTimeProvider getInstance() {
    if (sInstance == null) {
      sInstance = new ModuleTimeProvider();
    }
    return sInstance;
  }


  public void addListener(OnModuleTimeIntervalGotListener l) {
    if (listeners == null) {
      return;
    }
    listeners.add(l);
  }

  /**
   * Calls listeners in registration order; one added twice is called twice, since addListener does
   * no duplicate check.
   */
  public void notifyResult(String type, long time) {
    if (listeners == null || listeners.size() == 0) {
      return;
    }
    for (OnModuleTimeIntervalGotListener l : listeners) {
      l.onTimeIntervalGot(type, time);
    }

  }

  public void removeAllListeners() {
    if (listeners != null && listeners.size() != 0) {
      listeners.clear();
    }
  }

  public void removeListener(OnModuleTimeIntervalGotListener l) {
    if (listeners != null && listeners.size() != 0) {
      // List.remove drops only the first matching entry, so a listener added twice stays
      // registered once.
      listeners.remove(l);
    }
  }

  public interface OnModuleTimeIntervalGotListener {
    void onTimeIntervalGot(String type, long timeInterval);
  }
}
