/*
 * Runs the single logging thread. It takes items from a cached queue first and then from logQueue,
 * and it sleeps on waitLock when both are empty until wakeUp notifies it. Each item is written,
 * sent or flushed through LoganFileManager. Writes are skipped while the disk is full, passed
 * through privacy rules, and routed by the LoganConfig2 warn whitelist. Uploads run one at a time
 * on sendExecutor, and sends that arrive meanwhile are parked and later pushed back onto logQueue.
 * Optional per-type write counts are kept in 10-second windows.
 */
package com.dianping.networklog;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.VisibleForTesting;

import com.dianping.networklog.filemanager.LoganFileManager;
import com.dianping.networklog.report.LogManager;
import com.dianping.networklog.report.LoganReporter;
import com.dianping.networklog.util.LogCacheCleaner;
import com.dianping.networklog.util.LogIndexManager;
import com.dianping.networklog.util.LoganClock;
import com.dianping.networklog.util.LoganEnvironment;
import com.dianping.networklog.util.LoganEnvironment2;
import com.dianping.networklog.util.LoganDebug;
import com.sankuai.android.jarvis.Jarvis;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;

public final class LoganWorker implements Runnable {

  /**
   * Monitor the worker waits on when both queues are empty, and the one wakeUp notifies.
   */
  public final Object waitLock = new Object();
  /**
   * Guards uploadState and pendingSendQueue between the worker thread and the upload completion
   * listener.
   */
  public final Object sendLock = new Object();
  public final ConcurrentLinkedQueue<NetworkLogModel> pendingSendQueue = new ConcurrentLinkedQueue<>();
  @VisibleForTesting
  public final ExecutorService sendExecutor = Jarvis.newSingleThreadExecutor("LoganSend");
  /**
   * Shared with producers. queueSize tracks its length, and run() decrements it for each item
   * polled from here.
   */
  public final ConcurrentLinkedQueue<NetworkLogModel> logQueue;
  public final NetworkChecker infoProvider;
  public final Handler handler;
  public final LogStorage checker;
  // 由 updateCachedQueue 设置，run 中优先于 logQueue 读取
  public ConcurrentLinkedQueue<NetworkLogModel> cachedLogQueue;
  public final AtomicInteger queueSize;
  /**
   * Result of the last disk check, reused until the next check.
   */
  public boolean diskFull;
  @VisibleForTesting
  public LoganFileManager logWriter;
  public long lastDiskCheckTime;
  public long lastNotifyTime = 0;
  @VisibleForTesting
  public volatile boolean waiting;
  /**
   * 10001 from the moment an upload is submitted until its listener sets 10002; SEND items handled
   * in between are parked.
   */
  @VisibleForTesting
  public int uploadState;

  // logan 记录的流量统计开始
  public HashMap statisticsMap;
  /**
   * At most seven windows, each mapping a type key and "total" to counts; the last one is the open
   * window.
   */
  public ArrayList statisticsWindows;
  public long lastStatWindowTime = -1;
  public long firstStatTime = -1;
  /**
   * Copy of the "total" key taken at each window change.
   */
  public volatile int totalCount = 0;
  // logan 记录的流量统计结束

  public LoganWorker(ConcurrentLinkedQueue<NetworkLogModel> logQueue, NetworkChecker provider, Handler handler,
      LogStorage checker, AtomicInteger queueSize) {
    logWriter = new LoganFileManager();
    this.logQueue = logQueue;
    infoProvider = provider;
    this.handler = handler;
    this.checker = checker;
    this.queueSize = queueSize;
  }

  @VisibleForTesting
  public final void handleLog(NetworkLogModel log) {
    if (!log.isValid()) {
      return;
    }
    if (log.action == NetworkLogModel.NetworkLogAction.WRITE) {
      WriteAction action = log.writeAction;
      // lastDiskCheckTime is refreshed only when this check runs, so the disk is re-checked at most
      // once every 60000 ms.
      if (LoganClock.now() - lastDiskCheckTime > 60000L) {
        // 隔一分钟检测一次磁盘可用情况
        diskFull = logWriter.isFull();
        // With minute recording on, a full disk is reported once per check; with it off, the else
        // branch below reports on every skipped write.
        if (LoganConfig2.isEnableMinuteRecordLogFull() && diskFull) {
          LoganReporter.reportSizeLimit("logan_input_write_nospace", -1);
          writeLogMessage("LoganThread -> doWriteLog2File \u78c1\u76d8\u5df2\u6ee1");
        }
        lastDiskCheckTime = LoganClock.now();
      }
      if (!diskFull) {
        // 磁盘有空间，正常写文件
        String tags = null;
        // Tags are joined with &, e.g. {"a","b"} becomes "a&b"; null tags stay null.
        String[] tagArr = action.tags;
        if (tagArr != null) {
          tags = TextUtils.join("&", tagArr);
        }
        if (LoganConfig.enablePrivacyFilter && LoganConfig.privacyFilterRules != null &&
                LoganConfig.privacyFilterRules.size() > 0) {
          // Rules run in list order, each replacing all matches; a rule that throws is skipped and
          // keeps the content so far.
          for (Pair<Pattern, String> rule : LoganConfig.privacyFilterRules) {
            try {
              action.content = rule.first.matcher(action.content).replaceAll(rule.second);
            } catch (Exception ignore) {
            }
          }
        }
        if (action.isWarn) {
          // 这里需要判断一下是否存在该业务，存在时这里才进行写操作
          if (LoganConfig2.isWarnBizId(action.bizId)) {
            // Whitelisted warn logs take their index from the uploader and get warn- plus the
            // process name prefixed to the content.
            action.logIndex = LogUploadManager.getInstance().getUploader().generateIndex();
            String content = "warn-" + LoganEnvironment.getProcessName(Logan.getContext()) + "-" + action.content;
            logWriter.writeWarn(action.type, content, action.time, action.threadId, action.tag, action.pid,
                    action.level, tags, action.logIndex);
          } else {
            // Non-whitelisted warn logs are written as ordinary logs only when compensation and
            // fallback are both on; otherwise nothing is written.
            if (LoganConfig2.enableLogCompensation && LoganConfig2.enableWarnFallback) {
              // 业务降级处理
              action.logIndex = LogIndexManager.nextIndex();
              logWriter.writeLog(action.type, action.content, action.time, action.threadId, action.tag,
                      action.pid, action.level, tags, action.logIndex);
            }
            LoganDebug.debugLog("LoganThread");
          }
        } else {
          int writeLen = logWriter.writeLog(action.type, action.content, action.time, action.threadId, action.tag,
                  action.pid, action.level, tags, action.logIndex);
          // The written length is recorded only when enableStopTypeSizeRecord is false.
          if (!LoganConfig2.enableStopTypeSizeRecord) {
            // 记录大小
            LogManager.INSTANCE.recordSize(action.type, writeLen);
          }
        }
      } else {
        LoganDebug.debugLog("LoganThread");
        if (!LoganConfig2.isEnableMinuteRecordLogFull()) {
          LoganReporter.reportSizeLimit("logan_input_write_nospace", -1);
          writeLogMessage("LoganThread -> doWriteLog2File \u78c1\u76d8\u5df2\u6ee1");
        }
      }

      /* 统计时间段每种类型写入次数，达到阈值之后一起上报 */
      if (LoganConfig2.enableLogStatistics && log.writeAction != null
          && LoganEnvironment.isMainProcess(Logan.getContext())) {
        WriteAction writeAction = log.writeAction;
        long currentTime = writeAction.time;
        int type = writeAction.type;
        try {
          String typeKey = String.valueOf(type);
          if (statisticsMap == null) {
            statisticsMap = new HashMap<>(32);
          }
          if (statisticsWindows == null) {
            statisticsWindows = new ArrayList<>(8);
          }
          recordStatistic(currentTime, typeKey);
        } catch (Throwable ignore) {
        }
      }
    } else if (log.action == NetworkLogModel.NetworkLogAction.SEND) {
      synchronized (sendLock) {
        // While an upload runs, the send is parked; onFinished moves it back onto logQueue.
        if (uploadState == 10001) {
          pendingSendQueue.add(log);
        } else {
          sendLog(log.sendAction);
        }
      }
    } else if (log.action == NetworkLogModel.NetworkLogAction.FLUSH) {
      if (logWriter != null) {
        logWriter.flushProtocol();
      }
    }
  }

  /**
   * 以 10s 为窗口记录写入次数，最多保留 7 个窗口，距上次上报超过一分钟时上报汇总
   */
  public final void recordStatistic(long currentTime, String type) {
    // Example with writes at t, t+5000 and t+12000 ms: the first opens a window, the second adds
    // to it, and the third is over 10000 ms after the window start, so it folds the first window
    // into the totals and opens a new one.
    if (currentTime - lastStatWindowTime > 10000L) {
      lastStatWindowTime = currentTime;
      // 获取窗口的第一个时间
      if (firstStatTime == -1) {
        firstStatTime = currentTime;
      }

      int windowsSize = statisticsWindows.size();
      // 将上一个窗口的值加入总的统计中
      if (windowsSize != 0) {
        // 更新总的统计
        updateStatistics(windowsSize - 1, true);
      }

      // 上报标记
      boolean report = false;
      // A report needs more than 60000 ms since firstStatTime and at least seven windows, and
      // firstStatTime then restarts at this time.
      if (currentTime - firstStatTime > 60000L && windowsSize >= 7) {
        report = true;
      }
      if (report) {
        // 上报
        int totalCount = 0;
        Integer total = (Integer) statisticsMap.get("total");
        if (total != null) {
          totalCount = total;
        }
        LoganReporter.reportMinuteWriteCount(totalCount, statisticsMap);
        // 更新最新的第一个时间
        firstStatTime = currentTime;
      }
      // 移除过期的
      if (windowsSize >= 7) {
        updateStatistics(0, false);
        statisticsWindows.remove(0);
      }

      // 更新总的计数
      Integer total = (Integer) statisticsMap.get("total");
      totalCount = total != null ? total : 0;

      // 新窗口统计
      HashMap<String, Integer> stat = new HashMap<>(8);
      stat.put(type, 1);
      stat.put("total", 1);
      statisticsWindows.add(stat);
    } else {
      // 当前窗口统计加1
      int windowsSize = statisticsWindows.size();
      // A window exists here for epoch timestamps, since lastStatWindowTime starts at -1 and the
      // first call takes the branch above.
      Map<String, Integer> stat = (Map<String, Integer>) statisticsWindows.get(windowsSize - 1);
      increment(stat, type);
      increment(stat, "total");
    }
  }

  /**
   * 把指定窗口的计数加到（increase 为 true）或减出（increase 为 false）总的统计中
   *
   * @param index 窗口下标
   * @param increase 是否增加
   */
  public final void updateStatistics(int index, boolean increase) {
    // Missing keys count from 0, and subtracting can leave a key at 0 but never removes it.
    Map<String, Integer> stat = (Map<String, Integer>) statisticsWindows.get(index);
    if (stat != null) {
      for (Map.Entry<String, Integer> entry : stat.entrySet()) {
        String key = entry.getKey();
        Integer value = (Integer) statisticsMap.get(key);
        if (value == null) {
          value = 0;
        }
        statisticsMap.put(key, (increase ? value + entry.getValue() : value - entry.getValue()));
      }
    }
  }

  @VisibleForTesting
  public final void sendLog(SendAction action) {
    // sendType 2 skips canSend. When canSend refuses, the handler gets message 273 with arg1 -105
    // and the send date, and nothing is uploaded.
    if (action.sendType != 2 &&
        !checker.canSend(action.buildBaseParams())) {
      LoganDebug.debugLog("LoganThread");
      String sendDate = action.sendDate;
      Message message = handler.obtainMessage();
      message.what = 273;
      message.arg1 = -105;
      message.obj = sendDate;
      handler.sendMessage(message);
    } else {
      // Files are collected by date only when the caller supplied none.
      if (action.sendFileDir == null || action.sendFileDir.size() == 0) {
        // 先获取指定日期下的文件列表
        Pair<List<File>, List<SendAction.FileInfo>> pair =
            logWriter.collectFiles(action.sendDate);
        action.files = pair.second;
        action.sendFileDir = pair.first;
      }
      action.instanceId = LoganEnvironment2.getUuid();
      action.isWifi = infoProvider.isWifiConnected();
      action.secureKey = logWriter.getProtocolKey();
      // 发送日志前构建日志文件信息
      long fileSize = 0;
      StringBuilder infoBuilder = new StringBuilder();
      // Builds prefix:kb entries joined by |, e.g. files a and b give "a:<kb>|b:<kb>", while
      // fileSize keeps the raw byte total.
      for (SendAction.FileInfo fileInfo : action.files) {
        if (infoBuilder.length() > 0) {
          infoBuilder.append("|");
        }
        infoBuilder.append(fileInfo.fileNamePrefix).append(":");
        long length = fileInfo.file.length();
        fileSize += length;
        infoBuilder.append(LogCacheCleaner.bytesToKb(length));
      }
      action.fileSize = fileSize;
      action.filesInfo = infoBuilder.toString();

      action.toString();
      LoganDebug.debugLog("LoganThread");
      writeLogMessage("LoganThread -> doSendLog2Net: action - " + action.toString());
      UploadTaskStore.getInstance().updateTask(action, PendingLog.UploadState.UPLOAD_ING);
      LogUploadTask task = new RuntimeState(action);
      // Every status callback is forwarded to the handler as message 273, with the error code in
      // arg1 and the content in obj.
      task.setCallback(new Logan.UploadStatusListener() {
        @Override
        public void onLisenterUploadLogStatus(String content, int errorCode) {
          Message message = handler.obtainMessage();
          message.what = 273;
          message.arg1 = errorCode;
          message.obj = content;
          handler.sendMessage(message);
        }
      });

      task.setListener(new LogUploadTask.UploadListener() {
        @Override
        public void onFinished() {
          // Parked sends go back onto logQueue under sendLock. queueSize grows by the same count
          // only when enableCacheLogQueueSize is on, matching the decrement run() makes when it
          // polls them.
          synchronized (sendLock) {
            uploadState = 10002;
            logQueue.addAll(pendingSendQueue);
            if (LoganConfig2.enableCacheLogQueueSize) {
              int pendingSize = pendingSendQueue.size();
              queueSize.addAndGet(pendingSize);
            }
            pendingSendQueue.clear();
            wakeUp();
          }
        }
      });

      // Set before execute so that SEND items handled while the task runs are parked; sendLog is
      // reached with sendLock held.
      uploadState = 10001;
      sendExecutor.execute(task);
      if (LoganEnvironment2.isFallbackIdUsed()) {
        LogManager.INSTANCE.flush();
      }
    }
  }

  public final void updateCachedQueue(ConcurrentLinkedQueue<NetworkLogModel> queue) {
    // Only the first non-null queue is kept; later calls change nothing.
    if (cachedLogQueue == null && queue != null) {
      cachedLogQueue = queue;
    }
  }

  public final void wakeUp() {
    if (waiting) {
      return;
    }
    long now = 0;
    // In the main process, a notify is skipped when the cached queue is empty, fewer than
    // notifyInterval ms have passed since the last notify, and fewer than notifyCacheLogQueueSize
    // items are queued. With defaults 20 and 10, a wake-up 5 ms after the last one with 3 items
    // queued is skipped.
    if (LoganConfig2.enableNotifyOptimization) {
      now = LoganClock.now();
      boolean skip = false;
      try {
        if (Logan.getContext() != null && LoganEnvironment.isMainProcess(Logan.getContext()) &&
            (cachedLogQueue == null || cachedLogQueue.isEmpty()) &&
            (now - lastNotifyTime) < LoganConfig2.notifyInterval &&
            (LoganConfig2.enableCacheLogQueueSize ? queueSize.get() :
                logQueue.size()) < LoganConfig2.notifyCacheLogQueueSize
        ) {
          skip = true;
        }
      } catch (Throwable e) {
        e.printStackTrace();
      }
      if (skip) {
        return;
      }
    }
    synchronized (waitLock) {
      // Rechecked under the lock. When the optimization is off, now stays 0, so lastNotifyTime is
      // set to 0.
      if (!waiting) {
        waitLock.notify();
        lastNotifyTime = now;
      }
    }
  }

  @Override
  public void run() {
    Context context = Logan.getContext();
    // The file manager is initialized only if a context exists when the thread starts.
    if (context != null) {
      logWriter.init(context);
    }
    NetworkLogModel model;
    ConcurrentLinkedQueue<NetworkLogModel> queue;
    while (true) {
      // An InterruptedException from wait() is caught outside the inner loop and polling resumes,
      // so an interrupt does not end the thread.
      try {
        while (true) {
          // Items from the cached queue leave queueSize alone, since it counts only logQueue.
          queue = cachedLogQueue;
          // 优先读取 cachedLogQueue
          if (queue != null) {
            model = queue.poll();
            // 当读到该队列的末尾时，再读取 logQueue
            if (model == null) {
              model = logQueue.poll();
              // 只有从 logQueue 读取到日志时才减少队列长度
              if (model != null) {
                queueSize.decrementAndGet();
              }
            }
          } else {
            model = logQueue.poll();
            // 只有从 logQueue 读取到日志时才减少队列长度
            if (model != null) {
              queueSize.decrementAndGet();
            }
          }
          if (model != null) {
            handleLog(model);
          } else {
            // 队列已空，等待唤醒
            synchronized (waitLock) {
              try {
                // The finally block sets waiting back to true whether wait() returns or is
                // interrupted.
                waiting = false;
                waitLock.wait();
              } finally {
                waiting = true;
              }
            }
          }
        }
      } catch (InterruptedException e) {
        // 被中断后继续循环
      }
    }
  }

  public final void writeLogMessage(String message) {
    logWriter.logWarn(message);
  }

  public final void increment(Map<String, Integer> stat, String key) {
    if (stat != null) {
      // A missing key starts at 0, so the first increment stores 1.
      Integer by = stat.get(key);
      if (by == null) {
        by = 0;
      }
      stat.put(key, by + 1);
    }
  }

  public final String getLogFilePath() {
    return logWriter.getLogDirPath();
  }
}
