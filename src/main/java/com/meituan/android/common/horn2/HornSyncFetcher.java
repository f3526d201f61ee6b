/*
 * Queues sync tasks from any thread and runs them on one worker thread. Each run sends all pending
 * valid tasks as a single JSON POST through the V3 service, then gives each task a success or a
 * failure callback. pendingTasks being null marks the fetcher as idle. enqueue schedules a run
 * only when it moves the fetcher out of idle and start() has been called. runPending swaps in a
 * fresh list, fetches, and then either reschedules itself for tasks added meanwhile or returns to
 * idle. Tasks queued before start() wait until start() schedules the first run.
 */
package com.meituan.android.common.horn2;

import android.text.TextUtils;

import androidx.annotation.GuardedBy;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.meituan.android.common.horn.MonitorHolder;
import com.meituan.android.common.horn.log.TraceLogBuilder;
import com.meituan.android.common.horn.log.TraceLogNode;
import com.meituan.android.common.horn2.bean.HornRefactorConfig;
import com.meituan.android.common.horn2.storage.ConfigEntry;
import com.sankuai.android.jarvis.Jarvis;
import com.sankuai.meituan.retrofit2.RequestBodies;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.retrofit2.ResponseBody;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 远程同步获取的统一框架。
 */
public final class HornSyncFetcher {

  public interface SyncTask {

    @NonNull
    String type();

    @Nullable
    HornRegistration getLocalConfig();

    boolean isDebug();

    /**
     * 获取请求的 query
     */
    @Nullable
    String getQuery();

    /**
     * 获取本次查询的必须版本，如果返回的数据没有达到，则视为失败。
     */
    long getTargetVersion();

    /**
     * This is checked at the start of each run. An invalid task is dropped without any callback.
     */
    boolean isValid();

    void onSuccess(@NonNull ConfigEntry config);

    void onFailed();
  }

  @NonNull
  public HornServiceController controller;

  public final ExecutorService executor;

  @VisibleForTesting
  public HornLogger logger;

  /**
   * A non-null list means a run is pending or in progress. Tasks added then are picked up by the
   * rerun check at the end of runPending.
   */
  @GuardedBy("this")
  @VisibleForTesting
  public LinkedList<SyncTask> pendingTasks;

  public volatile boolean started;

  public HornSyncFetcher(@NonNull HornServiceController controller) {
    started = false;
    // A single thread means runPending calls never overlap, so only one merged request is in
    // flight at a time.
    executor = Jarvis.newSingleThreadExecutor("horn-sync");
    logger = new HornLogger("HornSyncFetcher", 1);
    this.controller = controller;
  }

  public final void start() {
    started = true;
    scheduleRun();
  }

  public final void failAll(@NonNull List<SyncTask> tasks, HashMap<String, Object> props) {
    for (SyncTask task : tasks) {
      task.onFailed();
    }
  }

  public final void parseResponse(
      @NonNull List<SyncTask> failedTasks,
      @NonNull Set<String> debugTypes,
      @NonNull String responseString,
      @NonNull HornQueryBuilder builder,
      @Nullable String requestBody
  ) throws JSONException {
    // 解析数据
    JSONObject response = new JSONObject(responseString);
    // Each task is removed as it is handled. If parsing throws partway through, the list holds
    // only the unhandled tasks, and runPending's catch then fails just those.
    Iterator<SyncTask> iterator = failedTasks.iterator();
    while (iterator.hasNext()) {
      SyncTask task = iterator.next();
      // Response nodes are looked up by type, so a type absent from the response fails only that
      // task.
      JSONObject node = response.optJSONObject(task.type());
      if (node == null) {
        // 响应无配置
        if (MonitorHolder.monitor != null) {
          HashMap<String, Object> map = new HashMap<>();
          map.put("type", task.type());
          map.put("isDebug", debugTypes.contains(task.type()));
          map.put("requestBody", requestBody);
          map.put("responseBody", responseString);
        }

        // 失败
        HashMap<String, Object> props = new HashMap<>();
        props.put("code", 3);
        props.put("info", "miss config in response");
        iterator.remove();
        task.onFailed();
        continue;
      }
      ConfigEntry newConfig = new ConfigEntry(task.type());
      newConfig.loadFrom(HornUtil.jsonToMap(node.optJSONObject("data")));
      newConfig.etag = node.optString("etag");
      newConfig.query = builder.buildQueryWithSuffix(
          task.getQuery(),
          debugTypes.contains(task.type()));
      newConfig.oldDomain = false;
      // For example, a target of 12 with a response version of 10 fails, while 12 or more
      // succeeds. A target of -1 passes for any version of -1 or higher.
      if (task.getTargetVersion() > newConfig.version) {
        // 目标版本号大于响应版本号，失败
        HashMap<String, Object> props = new HashMap<>();
        props.put("code", 4);
        props.put("info", "targetVersion > responseVersion");
        props.put("targetVersion", task.getTargetVersion());
        props.put("responseVersion", newConfig.version);
        iterator.remove();
        task.onFailed();
      } else {
        // 成功
        TraceLogBuilder traceBuilder = new TraceLogBuilder(TraceLogNode.SYNC_SUCCESS);
        traceBuilder.setType(task.type());
        traceBuilder.putExtra("targetVersion", task.getTargetVersion());
        traceBuilder.putExtra("responseVersion", newConfig.version);
        String ignore = traceBuilder.toString();
        iterator.remove();
        task.onSuccess(newConfig);
      }
    }
  }

  public final void enqueue(@NonNull SyncTask task) {
    boolean needSchedule = false;
    // The list is created, and a run requested, only when the fetcher is idle; the scheduling
    // itself happens outside the lock.
    synchronized (this) {
      if (pendingTasks == null) {
        pendingTasks = new LinkedList<>();
        pendingTasks.add(task);
        needSchedule = true;
      } else {
        pendingTasks.add(task);
      }
    }
    if (needSchedule && started) {
      scheduleRun();
    }
  }

  public final void fetchMerged(@Nullable List<SyncTask> taskList
  ) throws JSONException, IOException {
    // A null or empty list returns with no request and no callbacks.
    if (taskList == null || taskList.isEmpty()) {
      return;
    }
    // 创建合并接口
    String type = "syncFetcher";
    HornQueryBuilder builder = new HornQueryBuilder();
    builder.buildQuery();
    String queryString = builder.buildQueryWithSource(type);

    // 创建 Request Body
    JSONObject requestNode = new JSONObject();
    Set<String> debugTypes = new HashSet<>();
    List<String> types = new ArrayList<>();
    for (SyncTask task : taskList) {
      JSONObject jsonObject = new JSONObject();
      String localQuery = task.getQuery();

      // 处理 debug
      if (task.isDebug()) {
        debugTypes.add(task.type());
        if (TextUtils.isEmpty(localQuery)) {
          localQuery = "os=android_test";
        } else {
          localQuery += "&os=android_test";
        }
      }

      // 再次校验参数
      if (HornRefactorConfig.enableParamCheckReport) {
        HornRegistration localConfig = task.getLocalConfig();
        if (localConfig != null) {
          HornUtil.reportParamMismatch(task.type(), localConfig.paramCheckResult, localQuery, type);
        }
      }

      jsonObject.put("query", localQuery);
      long configVersion = task.getTargetVersion();
      // -1 means no target version, so no "configVersion" is sent for that task.
      if (configVersion != -1) {
        jsonObject.put("configVersion", configVersion);
      }
      // Tasks are keyed by type, so two tasks of the same type share one entry holding the later
      // task's query and version, and both are parsed against the same response node.
      requestNode.put(task.type(), jsonObject);
      types.add(task.type());
    }

    // 执行请求
    String path = "/horn/pull/merge?os=android&" + queryString;
    String requestString = requestNode.toString();
    // This runs synchronously on the worker thread through the V3 service, which uses
    // horn3NetTunnel and the new host.
    Response<ResponseBody> response = controller.getHorn3Service().mergePull(path,
        RequestBodies.createFromBytes(
            requestString.getBytes(),
            "application/json")).execute();
    TraceLogBuilder traceBuilder = new TraceLogBuilder(TraceLogNode.SYNC_PULL_MERGE_RESULT);
    traceBuilder.enableMerge();
    traceBuilder.setTypes(types);
    traceBuilder.putExtra("httpCode", response.code());
    String ignore = traceBuilder.toString();
    // Only a successful HTTP code leads to per-task parsing, and try-with-resources closes the
    // body even if parsing throws. Any other code fails every task in the list.
    if (response.isSuccessful()) {
      try (ResponseBody responseBody = response.body()) {
        String responseString = responseBody.string();
        parseResponse(
            taskList,
            debugTypes,
            responseString,
            builder,
            requestString);
      }
    } else {
      // 请求失败，全部回调失败
      HashMap<String, Object> props = new HashMap<>();
      props.put("code", 2);
      props.put("httpCode", response.code());
      props.put("info", "httpCode: " + response.code());
      failAll(taskList, props);
    }
  }

  @VisibleForTesting
  public final void runPending() {
    // 拷贝出任务列表
    List<SyncTask> taskList;
    boolean rerun = true;
    // Swapping lists under the lock routes tasks enqueued during the fetch into the new list.
    // Because that list is non-null, enqueue does not schedule a second run.
    synchronized (this) {
      taskList = pendingTasks;
      pendingTasks = new LinkedList<>();
    }

    // 请求接口
    try {
      // 判断哪些接口需要获取
      if (taskList != null) {
        Iterator<SyncTask> iterator = taskList.iterator();
        while (iterator.hasNext()) {
          SyncTask task = iterator.next();
          if (!task.isValid()) {
            // 无效任务不再拉取
            iterator.remove();
          }
        }
      }
      // 请求接口
      fetchMerged(taskList);
    } catch (Throwable e) {
      // IOExceptions skip error reporting but, like every other throwable, fail whichever tasks
      // remain in the list.
      if (!(e instanceof IOException)) {
        logger.reportError(e);
      }
      HashMap<String, Object> props = new HashMap<>();
      props.put("code", 1);
      props.put("info", e.toString());
      failAll(taskList, props);
    }

    // 加锁，如果新任务列表还有内容，则继续执行
    synchronized (this) {
      // An empty list goes back to null so the next enqueue schedules a run. A non-empty one
      // triggers another run on the same executor.
      if (pendingTasks.isEmpty()) {
        rerun = false;
        pendingTasks = null;
      }
    }
    if (rerun && started) {
      scheduleRun();
    }
  }

  public final void scheduleRun() {
    executor.execute(this::runPending);
  }
}
