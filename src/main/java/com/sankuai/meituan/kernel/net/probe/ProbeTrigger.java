/*
 * Watches each reported request and decides when to run a DNS-plus-ping probe. appendTo updates
 * success and failure streaks from the response code. Under a try-lock it then schedules a probe
 * when no result exists yet, on slow successes outside weak network, on fast or every fourth
 * success inside weak network (each gated by a time gap), or on the second failure in a row.
 * scheduleProbe runs the probe on a shared pool, feeds the results to NetworkQuality, publishes
 * them to NetLogReporter and adjusts the back-off state. The static running flag keeps one probe
 * in flight across all instances.
 */
package com.sankuai.meituan.kernel.net.probe;

import com.meituan.metrics.traffic.report.NetLogReporter;
import com.meizu.cloud.pushsdk.f.c.h.NetworkQuality;
import com.sankuai.android.jarvis.Jarvis;
import com.sankuai.meituan.kernel.net.probe.config.ProbeConfig;
import com.sankuai.meituan.kernel.net.probe.entity.DnsResult;
import com.sankuai.meituan.kernel.net.probe.entity.PingResult;
import com.sankuai.meituan.kernel.net.probe.utils.HostUtils;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;

public final class ProbeTrigger implements NetLogReporter.NetLogExtraListener {

  /**
   * Shared cached pool named net-probe; each scheduled probe runs as one task on it.
   */
  public static final ExecutorService executor = Jarvis.newCachedThreadPool("net-probe");

  /**
   * Static, so every trigger shares it. It is set before a probe is submitted and cleared when the
   * task ends.
   */
  public volatile static boolean running = false;

  /**
   * Used only with tryLock, so a caller that loses the race skips the decision instead of waiting.
   */
  public final static ReentrantLock lock = new ReentrantLock();

  /**
   * Extra seconds added to the leave-weak-network gap, indexed by intervalIndex. Each probe that
   * finds weak network both before and after moves one step, up to the last entry.
   */
  public final static Integer[] intervals = {0, 60, 120, 180, 300, 480};

  /**
   * A success resets the failure streak and a failure resets this one, so after each call at most
   * one of the two is non-zero.
   */
  public final AtomicInteger successStreak = new AtomicInteger(0);

  public final AtomicInteger failStreak = new AtomicInteger(0);

  /**
   * Start time of the last probe begun outside weak network or after failures; gates the enter gap
   * and is reset to 0 on entering weak network.
   */
  public volatile long lastProbeTime = 0;

  /**
   * Start time of the last probe begun inside weak network; reset to 0 on leaving it.
   */
  public volatile long lastWeakProbeTime = 0;

  public volatile int intervalIndex = 0;

  public final NetProbe netProbe;

  public final ProbeLogger logger;

  public ProbeTrigger(NetProbe netProbe, ProbeLogger logger) {
    this.netProbe = netProbe;
    this.logger = logger;
  }

  @Override
  public final void appendTo(Map<String, Object> extra, JSONObject customTags) {
    long currentTime = System.currentTimeMillis();
    // Entries without a response code do not count toward the streaks and never trigger probes.
    if (!extra.containsKey("net_response_code")) {
      return;
    }

    // The cast unboxes the value, so it must have been stored as an Integer.
    int resultCode = (int) extra.get("net_response_code");
    String url = (String) extra.get("host");

    // For example, 204 and 304 count as success and 404 and 500 as failure, while 451 and the
    // three listed negative codes also count as success.
    boolean isSuccess =
        resultCode >= 100 && resultCode <= 103 || //1xx 信息性状态
            resultCode / 100 == 2 || //2xx 成功状态码
            resultCode >= 300 && resultCode <= 307 ||//3xx 重定向状态码
            resultCode >= 450 && resultCode <= 460 ||//4xx 常规状态码
            resultCode == -513 ||
            resultCode == -596 ||
            resultCode == -597;

    if (isSuccess) {
      successStreak.incrementAndGet();
      failStreak.set(0);
    } else {
      failStreak.incrementAndGet();
      successStreak.set(0);
    }

    // The streaks above were still updated even though a probe is already in flight.
    if (running) {
      //正在探测中，不做触发
      return;
    }

    if (lock.tryLock()) {
      ProbeConfig.ProbeSettings settings = ProbeConfig.getSettings();
      // running is checked again under the lock because another thread may have scheduled a probe
      // since the unlocked check.
      if (settings == null || running) {
        lock.unlock();
        return;
      }

      boolean isWeak = NetworkQuality.isWeak();

      // 尚无探测结果时直接探测
      if (NetworkQuality.getLastUpdateTime() <= 0 && ProbeConfig.isProbeEnabled()) {
        // Taken whenever NetworkQuality has no update time yet and probing is enabled, whatever
        // the request outcome or network state.
        scheduleProbe(null);
      } else if (isSuccess
          && customTags != null
          && customTags.has("net_ttfb_time")) {
        try {
          // Example: leaveWeaknetInterval 30 with intervalIndex 2 gives (30 + 120) * 1000 = 150000
          // ms between probes inside weak network.
          double ttfbTime = customTags.getDouble("net_ttfb_time");
          // 检查请求质量和时间间隔，满足条件进行探测
          long leaveInterval =
              (settings.leaveWeaknetInterval + intervals[intervalIndex]) * 1000;
          //在弱网模式中连续请求成功四次以上则低频探测一次
          if (isWeak
              && currentTime - lastWeakProbeTime >= leaveInterval
              && (ttfbTime < settings.goodHttpRtt || successStreak.get() % 4 == 0)) {
            // This fires when the gap has passed and either the first byte beat goodHttpRtt or the
            // success streak is a multiple of 4. So the 4th and 8th successes in a row qualify,
            // but the 5th does not.
            lastWeakProbeTime = System.currentTimeMillis();
            scheduleProbe(url);
          }

          // Seconds converted to ms like the leave gap; for example, 60 allows at most one
          // slow-request probe per 60000 ms.
          long enterInterval = settings.enterWeaknetInterval * 1000;
          //不在弱网模式中且耗时大则探测
          if (!isWeak
              && currentTime - lastProbeTime >= enterInterval
              && ttfbTime >= settings.weakHttpRtt) {
            // isWeak is read once per call, so at most one of the two success branches can fire.
            lastProbeTime = System.currentTimeMillis();
            scheduleProbe(url);
          }
        } catch (JSONException e) {
          logger.log(e.getMessage());
        }
      } else if (!isSuccess && !isWeak) {
        // Both tests hold only for a streak of exactly 2: 2/2 is 1 and 2%2 is 0, while 3 leaves
        // remainder 1 and 4 gives quotient 2. So each run of failures triggers one probe, with no
        // time gap checked.
        if (failStreak.get() / 2 == 1 && failStreak.get() % 2 == 0) {
          lastProbeTime = System.currentTimeMillis();
          scheduleProbe(url);
        }
      }
      // Reached after the settings check has passed, releasing the try-lock taken above.
      lock.unlock();
    }
  }

  /**
   * 调度探测任务
   */
  public final void scheduleProbe(String url) {
    // Set before submission so concurrent appendTo calls return early until the task clears it.
    running = true;
    // Captured before the task runs, so the quality change can be logged and the right back-off
    // update chosen afterwards.
    final String qualityBefore = NetworkQuality.getQuality();
    final boolean weakNetBefore = NetworkQuality.isWeak();

    executor.execute(
        new Runnable() {
          @Override
          public void run() {
            ProbeConfig.ProbeSettings settings = ProbeConfig.getSettings();
            if (settings != null) {
              logger.log("开始探测");

              // With a static target, or a URL that HostUtils does not classify as a host name,
              // dnsProbeTarget is resolved; otherwise the reported host itself is.
              String probeHost =
                  settings.useStaticTarget || HostUtils.getHostType(url) != HostUtils.HOST_TYPE.HOST ? settings.dnsProbeTarget : url;
              DnsResult dnsResult = netProbe.resolveDns(probeHost);
              logger.log("DNS探测结果：" + dnsResult.getResult());

              String probeIp = settings.pingProbeTarget;
              // Takes the first resolved IP that is IPv4 with a stack other than 1, or IPv6 with a
              // stack other than 0. With no match or with a static target, pingProbeTarget is
              // pinged.
              if (!settings.useStaticTarget && dnsResult.getIpList() != null && !dnsResult.getIpList().isEmpty()) {
                for (String ip : dnsResult.getIpList()) {
                  if (HostUtils.getHostType(ip) == HostUtils.HOST_TYPE.IPv4 && dnsResult.getIpStack() != 1 || HostUtils.getHostType(ip) == HostUtils.HOST_TYPE.IPv6 && dnsResult.getIpStack() != 0) {
                    probeIp = ip;
                    break;
                  }
                }
              }
              PingResult pingResult = netProbe.pingHost(probeIp);
              logger.log("Ping探测结果：" + pingResult.getResult());

              // Stack and quality are stored first, because the extras below read them back from
              // NetworkQuality.
              NetworkQuality.setIpStack(dnsResult.getIpStack());
              NetworkQuality.update(
                  dnsResult, pingResult, settings.pingProbeLossRate);

              String qualityAfter = NetworkQuality.getQuality();
              if (!qualityAfter.equals(qualityBefore)) {
                logger.log("网络质量由" + qualityBefore + "变更为" + qualityAfter);
              }

              Map<String, Object> env = new LinkedHashMap<>();
              env.put("netIPStack", NetworkQuality.getIpStack());
              env.put("netQuality", NetworkQuality.getQuality());
              env.put("isWeakNet", NetworkQuality.isWeak());

              Map<String, Object> probeInfo = new LinkedHashMap<>();
              // probeInfo is filled after being put into env; the map is held by reference, so env
              // sees every entry.
              env.put("probeInfo", probeInfo);
              probeInfo.put("lastUpdateTime", NetworkQuality.getLastUpdateTime());
              probeInfo.put("dns_code", dnsResult.getCode());
              probeInfo.put("dns_target", dnsResult.getTarget());
              probeInfo.put("dns_totalTime", dnsResult.getTotalTime());
              probeInfo.put("dns_server", dnsResult.getServer());
              probeInfo.put("dns_server_list", dnsResult.getServerList());
              probeInfo.put("dns_ipList", dnsResult.getIpList());
              probeInfo.put("ping_code", pingResult.getCode());
              probeInfo.put("ping_target", pingResult.getTarget());
              probeInfo.put("ping_totalTime", pingResult.getTotalTime());
              probeInfo.put("ping_times", pingResult.getTimes());
              probeInfo.put("ping_lossRate", pingResult.getLossRate());
              probeInfo.put("ping_avgTime", pingResult.getAvgTime());

              // Hands the snapshot to NetLogReporter as environment extras for its logs.
              NetLogReporter.setEnvExtras(env);

              // 更新弱网时请求间隔时间
              boolean isWeakNetAfter = NetworkQuality.isWeak();
              // Still weak after probing, so the next leave gap widens one step; index 5 (480 s)
              // is the cap because 6 is not below the length 6.
              if (weakNetBefore && isWeakNetAfter && intervalIndex + 1 < intervals.length) {
                intervalIndex++;
              }

              //如果从弱网变为非弱网时，则重置离开弱网的探测时间戳和间隔档位
              if (weakNetBefore && !isWeakNetAfter) {
                lastWeakProbeTime = 0;
                intervalIndex = 0;
              }

              //如果从非弱网变为弱网时，则进入弱网时间戳置为0
              if (!weakNetBefore && isWeakNetAfter) {
                lastProbeTime = 0;
              }
              logger.log("完成探测");
            }
            // Also cleared when settings were null, so a missing config does not keep later
            // triggers from scheduling.
            running = false;
          }
        }
    );
  }
}
