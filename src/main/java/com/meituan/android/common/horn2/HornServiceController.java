/*
 * Creates and caches the Retrofit service objects used for config pulls, choosing a call factory
 * and a base host for each. Network tunnel and sleep-mode settings are read lazily from the stored
 * "horn_refactor" entry; a value of -1 means not loaded yet. Each getter uses double-checked
 * locking on this: a volatile read comes first, and the value is created only inside the lock. The
 * fetch methods split requests into pike and normal groups and hand each group to a batch or a
 * single fetcher.
 */
package com.meituan.android.common.horn2;

import android.text.TextUtils;

import androidx.annotation.GuardedBy;
import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.meituan.android.common.horn.log.TraceLogBuilder;
import com.meituan.android.common.horn.log.TraceLogNode;
import com.meituan.android.common.horn2.bean.HornRefactorConfig;
import com.meituan.android.common.horn2.storage.ConfigEntry;
import com.meituan.android.common.horn2.storage.FileLocalStorage;
import com.meituan.android.common.horn2.storage.LocalStorage;
import com.meituan.android.singleton.NetworkClientFactory;
import com.sankuai.meituan.retrofit2.Retrofit;
import com.sankuai.meituan.retrofit2.callfactory.urlconnection.UrlConnectionCallFactory;
import com.sankuai.meituan.retrofit2.converter.gson.GsonConverterFactory;
import com.sankuai.meituan.retrofit2.raw.RawCall;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * HornService 控制器，主要用于获取 HornService 和休眠模式
 */
public final class HornServiceController {

  public final HornLogger logger = new HornLogger("HornServiceController", 3);
  public final LocalStorage storage;
  public final HornController config;
  /**
   * All four settings start at -1, and loadNetTunnelConfig fills them together, so the first
   * getter call of any kind loads the values for every getter.
   */
  public int netTunnel = -1;
  public int newNetTunnel = -1;
  public int horn3NetTunnel = -1;
  public int sleepMode = -1;
  /**
   * One shared interceptor is added to every service except those built for tunnel 2.
   */
  public final HornRequestInterceptor interceptor = new HornRequestInterceptor(this);

  @GuardedBy("this")
  public volatile HornService service;

  @GuardedBy("this")
  public volatile HornService newService;

  @GuardedBy("this")
  public volatile HornService syncService;

  @GuardedBy("this")
  public volatile HornService syncNewService;

  @GuardedBy("this")
  public volatile IHorn3Service horn3Service;

  public static HornServiceLock LOCK = new HornServiceLock();

  public HornServiceController(HornController config, LocalStorage storage) {
    this.config = config;
    this.storage = storage;
  }

  /**
   * Tunnel choice comes in this order: the V3 interface always uses horn3NetTunnel, whatever sync
   * is. Other interfaces use netTunnel when sync is true and newNetTunnel otherwise. Each is
   * loaded on demand under the lock on this.
   */
  public final <T> T createService(Class<T> service, boolean sync, boolean isNewDomain) {
    RuntimeData.getInstance();

    // 获取网络隧道
    int tunnel;
    if (service == IHorn3Service.class) {
      if (horn3NetTunnel == -1) {
        synchronized (this) {
          if (horn3NetTunnel == -1) {
            loadNetTunnelConfig();
          }
        }
      }
      tunnel = horn3NetTunnel;
    } else if (sync) {
      if (netTunnel == -1) {
        synchronized (this) {
          if (netTunnel == -1) {
            loadNetTunnelConfig();
          }
        }
      }
      tunnel = netTunnel;
    } else {
      if (newNetTunnel == -1) {
        synchronized (this) {
          if (newNetTunnel == -1) {
            loadNetTunnelConfig();
          }
        }
      }
      tunnel = newNetTunnel;
    }

    RawCall.RawCallFactory factory;
    boolean isShark = false;
    // Tunnel 2 selects the "defaultnvnetwork" factory and tunnel 3 selects "defaultokhttp". Tunnel
    // 1, and any other number read from config such as 0 or 7, falls back to the URLConnection
    // factory.
    switch (tunnel) {
      case 2:
        isShark = true;
        factory = NetworkClientFactory.getCallFactory("defaultnvnetwork");
        break;
      case 3:
        factory = NetworkClientFactory.getCallFactory("defaultokhttp");
        break;
      case 1:
      default:
        factory = UrlConnectionCallFactory.create();
    }

    // 获取 host 信息
    String host;
    // The V3 interface and new-domain requests share one host, and only old-domain HornService
    // requests go to the legacy host.
    if (service == IHorn3Service.class) {
      // V3丨统一使用新域名
      host = "https://service.example/";
    } else if (isNewDomain) {
      host = "https://service.example/";
    } else {
      host = "https://legacy.example/";
    }

    // 创建 retrofit 并生成 service
    Retrofit.Builder builder = new Retrofit.Builder()
        .baseUrl(host)
        .callFactory(factory)
        .from("Horn")
        .addConverterFactory(GsonConverterFactory.create());
    // isShark is set only for tunnel 2, so services on every other tunnel get the interceptor.
    if (!isShark) {
      // shark 通道不添加拦截器
      builder.addInterceptor(interceptor);
    }
    return builder
        .build()
        .create(service);
  }

  /**
   * 获取 Horn Service
   *
   * @return 接口 response 是 gson 的 HornService
   */
  @NonNull
  public final HornService getHornService(boolean isNewDomain) {
    // Both cached instances here are built with sync false, so they follow newNetTunnel. The
    // domain flag only picks which host, and which cache slot, is used.
    if (isNewDomain) {
      if (newService == null) {
        synchronized (this) {
          if (newService == null) {
            newService = createService(HornService.class, false, true);
          }
        }
      }
      return newService;
    } else {
      if (service == null) {
        synchronized (this) {
          if (service == null) {
            service = createService(HornService.class, false, false);
          }
        }
      }
      return service;
    }
  }

  /**
   * 获取 V3 使用的 Horn Service
   *
   * @return 接口 response 是 gson 的 IHorn3Service
   */
  @NonNull
  public final IHorn3Service getHorn3Service() {
    if (horn3Service == null) {
      synchronized (this) {
        if (horn3Service == null) {
          horn3Service = createService(IHorn3Service.class, false, false);
        }
      }
    }
    return horn3Service;
  }

  /**
   * 获取同步相关使用的 Horn Service
   *
   * @return 接口 response 是 gson 的 HornService
   */
  public final HornService getSyncHornService(boolean isNewDomain) {
    // These instances are built with sync true, so they follow netTunnel rather than newNetTunnel.
    if (isNewDomain) {
      if (syncNewService == null) {
        synchronized (this) {
          if (syncNewService == null) {
            syncNewService = createService(HornService.class, true, true);
          }
        }
      }
      return syncNewService;
    } else {
      if (syncService == null) {
        synchronized (this) {
          if (syncService == null) {
            syncService = createService(HornService.class, true, false);
          }
        }
      }
      return syncService;
    }
  }

  /**
   * 获取休眠模式
   *
   * @return 休眠模式
   */
  public final int getSleepMode() {
    // Reading the sleep mode also loads all three tunnel values, because they are filled in one
    // call.
    if (sleepMode == -1) {
      synchronized (this) {
        if (sleepMode == -1) {
          loadNetTunnelConfig();
        }
      }
    }
    return sleepMode;
  }

  /**
   * This assumes storage is a FileLocalStorage, because the cast throws otherwise. It is called
   * from the getters under the lock on this.
   */
  public final void loadNetTunnelConfig() {
    ConfigEntry configEntry = ((FileLocalStorage) storage).loadConfig("horn_refactor", 0);
    if (!TextUtils.isEmpty(configEntry.customer)) {
      try {
        // Keys missing from the customer JSON take defaults one by one. For example,
        // {"hornNetTunnel":3} gives netTunnel 3, newNetTunnel 1, horn3NetTunnel 2 and sleepMode 1.
        JSONObject json = new JSONObject(configEntry.customer);
        netTunnel = json.optInt("hornNetTunnel", 1);
        newNetTunnel = json.optInt("hornNewNetTunnel", 1);
        horn3NetTunnel = json.optInt("horn3NetTunnel", 2);
        sleepMode = json.optInt("hornSleepMode", 1);
        // Returning here skips the defaults below. Those defaults apply only when the customer
        // string is empty or is not valid JSON.
        return;
      } catch (Throwable ignore) {
      }
    }
    netTunnel = 1;
    newNetTunnel = 1;
    horn3NetTunnel = 2;
    sleepMode = 1;
  }

  public final void logMergeItem(
      @NonNull TraceLogNode node,
      @NonNull HornRequestBuilder request,
      String syncSrc) {
    // Records the request's registration name, its tag as "source", and the sync trigger; the
    // trace is emitted by toString().
    TraceLogBuilder builder = new TraceLogBuilder(node);
    builder.setType(request.registration.name);
    builder.putExtra("source", request.tag);
    builder.putExtra("triggerSource", syncSrc);
    String ignore = builder.toString();
  }

  // 多线程接口
  @WorkerThread
  public final void fetchMergeList(
      @NonNull List<HornRequestBuilder> registrations,
      String syncSrc,
      boolean checkPre) {
    List<HornRequestBuilder> normal = new ArrayList<>();
    List<HornRequestBuilder> pike = new ArrayList<>();
    HornRefactorConfig config = HornRefactorConfig.getConfig();
    // Merge trace logging happens only when a remote refactor config exists and its enableNewPike
    // flag is set.
    boolean isPikeCanBeMerged = config != null && config.enableNewPike;
    for (HornRequestBuilder request : registrations) {
      // Pike-enabled names are fetched separately from normal ones, so a mixed list results in up
      // to two network rounds, run one after the other on this thread.
      if (this.config.isPikeEnabled(request.registration.name)) {
        // pike 配置单独请求
        pike.add(request);
        // 合并日志
        if (isPikeCanBeMerged) {
          logMergeItem(TraceLogNode.MERGE_FETCH_SYNC, request, syncSrc);
        }
      } else {
        normal.add(request);
        // 合并日志
        if (isPikeCanBeMerged) {
          logMergeItem(TraceLogNode.MERGE_FETCH, request, syncSrc);
        }
      }
    }

    if (!normal.isEmpty()) {
      // With checkPre set, a failure recorded by the last batch (a static flag on
      // BatchHornFetcher) makes each request in this group be fetched one by one instead of as a
      // batch.
      if (checkPre && BatchHornFetcher.lastBatchFailed) {
        SingleHornFetcher fetcher = new SingleHornFetcher(this.config, storage, false);
        for (HornRequestBuilder builder : normal) {
          fetcher.fetch(builder);
        }
      } else {
        new BatchHornFetcher(storage, this.config, RuntimeData.fetchContext, false).fetchBatch(
            normal, syncSrc);
      }
    }

    // The pike group follows the same rule as the normal group, but its fetchers are built with
    // the pike flag set to true.
    if (!pike.isEmpty()) {
      if (checkPre && BatchHornFetcher.lastBatchFailed) {
        SingleHornFetcher fetcher = new SingleHornFetcher(this.config, storage, true);
        for (HornRequestBuilder builder : pike) {
          fetcher.fetch(builder);
        }
      } else {
        new BatchHornFetcher(storage, this.config, RuntimeData.fetchContext, true).fetchBatch(
            pike, syncSrc);
      }
    }
  }

  @WorkerThread
  public final void fetchSingle(@NonNull HornRequestBuilder request) {
    // Pike routing is decided per registration name, the same way as in fetchMergeList.
    boolean pike = config.isPikeEnabled(request.registration.name);
    new SingleHornFetcher(config, storage, pike).fetch(request);
  }
}
