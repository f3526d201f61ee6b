/*
 * Hosts one Recce page runtime as an Android context. The constructor wires an exception
 * dispatcher, the view-manager packages, a bridge handler with custom APIs, a UI manager module
 * and the UI and native-modules message queues. run() loads the native libraries and the offline
 * bundle side by side, and only when both have reported does startRunHost build a HostImplement,
 * restore saved state and start the page through it. Host pause and resume are fanned out to
 * registered listeners, and work queued with runOnReady waits until the bundle has started.
 * destroy() on the UI thread drops the host and releases the handlers, after which run,
 * setRecceRoot and handleException do nothing.
 */
package com.meituan.android.recce.context;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;

import com.dianping.networklog.Logan;
import com.meituan.android.recce.RecceAppInfo;
import com.meituan.android.recce.ReccePlugin;
import com.meituan.android.recce.RecceProcessMonitor;
import com.meituan.android.recce.bridge.RecceBridgeManager;
import com.meituan.android.recce.bridge.RecceCustomApi;
import com.meituan.android.recce.exception.Assertions;
import com.meituan.android.recce.exception.RecceException;
import com.meituan.android.recce.exception.RecceInnerExceptionDispatcher;
import com.meituan.android.recce.host.HostImplement;
import com.meituan.android.recce.host.HostInterface;
import com.meituan.android.recce.host.RecceBridgeHandler;
import com.meituan.android.recce.host.binary.BinWriter;
import com.meituan.android.recce.lifecycle.RecceInnerLifecycleManager;
import com.meituan.android.recce.offline.RecceOfflineFile;
import com.meituan.android.recce.offline.RecceOfflineFileManager;
import com.meituan.android.recce.offline.RecceOfflineManager;
import com.meituan.android.recce.offline.RecceOfflineManagerDivaRule;
import com.meituan.android.recce.offline.RecceOfflineManagerDivaRule.RecceOfflineSource;
import com.meituan.android.recce.offline.ResourceReadyCallback;
import com.meituan.android.recce.reporter.RecceReportHandler;
import com.meituan.android.recce.reporter.RecceReportUtil;
import com.meituan.android.recce.so.RecceSoManager;
import com.meituan.android.recce.utils.LogUtils;
import com.meituan.android.recce.utils.StorageUtils;
import com.meituan.android.recce.utils.UiThreadUtil;
import com.meituan.android.recce.views.annotation.Benchmark;
import com.meituan.android.recce.views.annotation.ThreadConfined;
import com.meituan.android.recce.views.base.business.HostRunData;
import com.meituan.android.recce.views.base.rn.RecceLifecycleEventListener;
import com.meituan.android.recce.views.base.rn.core.RecceChoreographer;
import com.meituan.android.recce.views.base.rn.module.RecceUIManagerModule;
import com.meituan.android.recce.views.base.rn.pkg.RecceCorePackage;
import com.meituan.android.recce.views.base.rn.pkg.ReccePackage;
import com.meituan.android.recce.views.base.rn.queue.RecceMessageQueueThread;
import com.meituan.android.recce.views.base.rn.queue.RecceQueueConfiguration;
import com.meituan.android.recce.views.base.rn.queue.RecceQueueConfigurationImpl;
import com.meituan.android.recce.views.base.rn.queue.RecceQueueConfigurationSpec;
import com.meituan.android.recce.views.base.rn.root.IRecceRootView;
import com.meituan.android.recce.views.base.rn.viewmanager.RecceViewManager;
import com.meituan.android.recce.views.base.rn.viewmanager.ViewManagerOnDemandReccePackage;
import com.meituan.android.soloader.SoLoader;
import com.sankuai.common.utils.ProcessUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Wraps the given Context so that views inflated through getSystemService are bound to this
 * RecceContext, while every other system service still comes from the base context.
 */
public class RecceContext extends ContextWrapper {
  private static final String TAG = "RecceContext";
  protected RecceReportHandler mReportHandler;
  protected RecceContextCompat mRecceContextCompat;
  protected HostInterface hostInterface;
  protected RecceBridgeHandler mRecceBridgeHandler;
  protected RecceUIManagerModule mRecceUIManagerModule;
  public static Runnable startRunJSBundleListener;
  /**
   * Listeners for host pause and resume. The copy-on-write set lets callbacks add or remove
   * listeners while onHostPause, onHostResume or destroy iterate over it.
   */
  private final CopyOnWriteArraySet<RecceLifecycleEventListener> mLifecycleEventListeners =
      new CopyOnWriteArraySet<>();
  /**
   * Built once in the constructor. Its order (core, app-wide, business-provided) decides which
   * package wins a lazy view manager lookup and which package is named when a duplicate view
   * manager name is found.
   */
  private final List<ReccePackage> mPackages;
  /**
   * Moves to RESUMED in onHostResume, to BEFORE_RESUME in onHostPause and back to BEFORE_CREATE in
   * destroy. addLifecycleEventListener reads it to decide whether a late listener needs a resume
   * replay.
   */
  private LifecycleState mLifecycleState = LifecycleState.BEFORE_CREATE;
  // 打标：代表当前整个Recce环境是否是断开的，这时候再执行UI都应该要被拦截
  private volatile boolean mDestroyed = false;
  // 打标：是否执行过bundle，这之前如果已经执行了LifeCycle的回调，需要在整个bundle执行完毕之后补回来
  private volatile boolean mHasRunBundle = false;
  /**
   * Tasks handed to runOnReady before the bundle started; startRunHost drains them once
   * mHasRunBundle turns true.
   */
  private final List<Runnable> mReadyTasks = new CopyOnWriteArrayList<>();
  /**
   * Weak so this context does not keep the root view alive; getRecceRoot returns null once the
   * view has been collected.
   */
  private WeakReference<IRecceRootView> mRecceRootReference;
  @Nullable private RecceInnerExceptionDispatcher mRecceExceptionDispatcher;
  /**
   * Created lazily by getSystemService and reused for every later inflater request.
   */
  @Nullable private LayoutInflater mInflater;
  @Nullable private RecceMessageQueueThread mNativeModulesMessageQueueThread;
  @Nullable private RecceMessageQueueThread mUiMessageQueueThread;

  /**
   * Steps run in dependency order. The dispatcher exists before the bridge handler, UI module and
   * queues that receive it. mPackages is assigned before createHostViewHandler, whose eager path
   * reads the field through getOrCreateViewManagers.
   */
  public RecceContext(Context context, @NonNull RecceContextCompat recceContextCompat) {
    super(context);
    mRecceContextCompat = recceContextCompat;
    mReportHandler = new RecceReportHandler();
    mRecceExceptionDispatcher = new RecceInnerExceptionDispatcher(mRecceContextCompat);
    // 收集并返回需要加载的ReccePackage列表
    mPackages = createPackageList(mRecceContextCompat);
    // 初始化Bridge处理句柄，并对Bridge进行注册
    mRecceBridgeHandler =
        createBridgeHandler(mRecceContextCompat, mReportHandler, mRecceExceptionDispatcher);
    // 初始化业务方所需的HostViewHandler，ViewManager由之前返回来的mPackages提供
    mRecceUIManagerModule = createHostViewHandler(mRecceContextCompat, mPackages);
    // 创建管理UI线程和NativeModules线程的消息队列
    RecceQueueConfigurationSpec queueConfigSpec = RecceQueueConfigurationSpec.createDefault();
    // The default spec yields one configuration that supplies both the UI thread and the
    // native-modules thread.
    RecceQueueConfiguration queueConfig =
        RecceQueueConfigurationImpl.create(queueConfigSpec, mRecceExceptionDispatcher);
    initializeMessageQueueThreads(queueConfig);
    // 提前初始化SoLoader
    try {
      // A SoLoader failure does not abort construction. It is logged and reported as
      // INIT_SO_FAILED, and construction continues to the choreographer step.
      SoLoader.init(mRecceContextCompat.getAndroidContext(), false);
    } catch (Throwable e) {
      Logan.w(
          "RecceInstanceManager: initReactEnv SoLoader.init exception "
              + LogUtils.getFullThrowableInfo(e),
          3,
          new String[] {"Recce-Android"});

      if (mRecceExceptionDispatcher != null) {
        mRecceExceptionDispatcher.handleException(RecceException.INIT_SO_FAILED, e);
      }
    }
    // The choreographer is initialized only when the context is built on the UI thread; built on
    // any other thread, this step is skipped.
    if (UiThreadUtil.isOnUiThread()) {
      RecceChoreographer.initialize();
    }
  }

  /**
   * 检查当前正在执行的资源的可用性
   */
  private void checkOfflineAvailable(HostRunData hostRunData) {
    if (mRecceContextCompat == null) {
      return;
    }

    final Context context = mRecceContextCompat.getAndroidContext();
    if (context == null) {
      return;
    }
    // Looks up the offline file by the running bundle's name and path. When no file is found, or
    // the compat or its Android context is missing, nothing is checked or reported.
    final RecceOfflineFile recceOfflineFileByPath =
        RecceOfflineFileManager.getRecceOfflineFileByPath(
            context.getApplicationContext(),
            hostRunData.getBundleName(),
            hostRunData.getPath());

    if (recceOfflineFileByPath != null) {
      // The forced check answers asynchronously. The callback turns the boolean into status
      // success or fail, then reports it in a recce_offline_file_available_check event together
      // with the checked file's version, business id, file path and hash.
      recceOfflineFileByPath.asyncForceCheckAvailable(
          context.getApplicationContext(),
          (value) -> {
            new StringBuilder()
                .append("asyncForceCheckAvailable ")
                .append(recceOfflineFileByPath)
                .append(" success ")
                .append(value);

            HashMap<String, Object> params = new HashMap<>();
            params.put("status", value ? "success" : "fail");
            params.put("wasm_version", recceOfflineFileByPath.getVersion());
            params.put("wasm_name", recceOfflineFileByPath.getBusinessId());
            params.put(
                "file_path",
                recceOfflineFileByPath.getFilePath(context.getApplicationContext()));
            params.put("hash", recceOfflineFileByPath.getHash(context.getApplicationContext()));

            RecceReportUtil.reportEvent(
                getRecceBusinessContext(), "recce_offline_file_available_check", params);
          });
    }
  }

  // 初始化Bridge处理实例RecceBridgeHandler
  private RecceBridgeHandler createBridgeHandler(
      RecceContextCompat recceBusinessContext,
      RecceReportHandler recceReportHandler,
      RecceInnerExceptionDispatcher recceExceptionDispatcher) {
    // The delegate subclass is used so that an unhandled panic also triggers checkOfflineAvailable
    // on this context.
    RecceBridgeManager bridgeManager = new RecceBridgeManager(this);
    final RecceBridgeHandler finalBridgeHandler =
        new RecceBridgeHandlerDelegate(
            this,
            recceBusinessContext,
            bridgeManager,
            recceReportHandler,
            recceExceptionDispatcher);

    // packages
    ReccePackage reccePackage = recceBusinessContext.getReccePackage();
    // Custom APIs of the business-provided package are registered first, then those of each plugin
    // in getPlugins order, each under its map key. A package or plugin with a null API map adds
    // nothing.
    if (reccePackage != null) {
      Map<String, RecceCustomApi> apis = reccePackage.getCustomApis();
      if (apis != null) {
        for (Map.Entry<String, RecceCustomApi> entry : apis.entrySet()) {
          bridgeManager.addRecceInterface(entry.getKey(), entry.getValue());
          LogUtils.d(TAG, "createBridges: " + entry.getKey());
        }
      }
    }

    // plugins
    for (ReccePlugin plugin : recceBusinessContext.getPlugins()) {
      Map<String, RecceCustomApi> apis = plugin.getCustomApis();
      if (apis != null) {
        for (Map.Entry<String, RecceCustomApi> entry : apis.entrySet()) {
          bridgeManager.addRecceInterface(entry.getKey(), entry.getValue());
          LogUtils.d(TAG, "createBridges: " + entry.getKey());
        }
      }
    }

    return finalBridgeHandler;
  }

  // 初始化负责处理ViewCommand的RecceUIManagerModule
  private RecceUIManagerModule createHostViewHandler(
      RecceContextCompat recceBusinessContext, List<ReccePackage> packages) {
    // With lazy view managers, nothing is created here. The resolver creates a manager on first
    // request by asking each on-demand package in list order and returning the first non-null
    // result, so an earlier package shadows a later one that offers the same name.
    if (recceBusinessContext.isLazyViewManagersEnabled()) {
      final RecceUIManagerModule.ViewManagerResolver viewManagerResolver =
          new RecceUIManagerModule.ViewManagerResolver() {
            @Nullable
            public RecceViewManager getViewManager(String viewManagerName) {
              for (ReccePackage reactPackage : packages) {
                if (reactPackage instanceof ViewManagerOnDemandReccePackage) {
                  RecceViewManager viewManager =
                      ((ViewManagerOnDemandReccePackage) reactPackage)
                          .createViewManager(RecceContext.this, viewManagerName);
                  if (viewManager != null) {
                    return viewManager;
                  }
                }
              }
              return null;
            }

            public List<String> getViewManagerNames() {
              // Names are gathered in a HashSet, so a name offered by several packages appears
              // once, and the returned list has no fixed order.
              Set<String> names = new HashSet<>();
              for (ReccePackage reactPackage : packages) {
                if (reactPackage instanceof ViewManagerOnDemandReccePackage) {
                  List<String> package_names =
                      ((ViewManagerOnDemandReccePackage) reactPackage)
                          .getViewManagerNames(RecceContext.this);
                  if (package_names != null) {
                    names.addAll(package_names);
                  }
                }
              }
              return new ArrayList<>(names);
            }
          };
      return new RecceUIManagerModule(
          this,
          viewManagerResolver,
          mRecceContextCompat.getMinTimeLeftInFrameForNonBatchedOperationMs(),
          mRecceExceptionDispatcher);
    }
    // Eager path: every manager is built now, and getOrCreateViewManagers throws if two of them
    // share a name.
    return new RecceUIManagerModule(
        this,
        this.getOrCreateViewManagers(),
        mRecceContextCompat.getMinTimeLeftInFrameForNonBatchedOperationMs(),
        mRecceExceptionDispatcher);
  }

  // 收集并返回需要加载的ReccePackage列表
  private List<ReccePackage> createPackageList(RecceContextCompat recceBusinessContext) {
    // Example: with app-wide packages P1 and P2 and a provided package B, the list is core, P1,
    // P2, B. A null provided package is left out.
    List<ReccePackage> packages = new ArrayList<>();

    // core
    packages.add(new RecceCorePackage());

    // packages of RecceEnvironment
    packages.addAll(RecceAppInfo.getPackages());

    // provided
    ReccePackage provided = recceBusinessContext.getReccePackage();
    if (provided != null) {
      packages.add(provided);
    }

    return packages;
  }

  /**
   * Reads back the version that saveOfflineInfo stored under the bundle name, for the rebuild
   * branch of loadOffline. Returns an empty string when there is no run data.
   */
  private String getLatestOfflineVersion() {
    HostRunData hostRunData = getHostRunData();
    if (hostRunData == null) {
      return "";
    }
    return StorageUtils.getString(this, hostRunData.getBundleName());
  }

  /**
   * Collects managers from every package in mPackages, then from every plugin, checking names
   * against one set shared by both passes. Example: if the core package registers Text and a
   * plugin also creates Text, the plugin's Text throws IllegalStateException naming the plugin
   * class. A package that returns null or an empty list is skipped.
   */
  private List<RecceViewManager> getOrCreateViewManagers() {
    List<RecceViewManager> viewManagers = new ArrayList<>();
    Set<String> all = new HashSet<>();

    for (ReccePackage reactPackage : mPackages) {
      List<RecceViewManager> viewManagerList = reactPackage.registerViewManagers(this);
      if (viewManagerList == null || viewManagerList.size() == 0) {
        continue;
      }
      for (RecceViewManager viewManager : viewManagerList) {
        if (all.contains(viewManager.getName())) {
          throw new IllegalStateException(
              "ViewManager has already contained for "
                  + viewManager.getName()
                  + " of "
                  + reactPackage.getClass().toString());
        } else {
          all.add(viewManager.getName());
        }
      }
      viewManagers.addAll(viewManagerList);
    }

    if (mRecceContextCompat != null) {
      for (ReccePlugin plugin : mRecceContextCompat.getPlugins()) {
        List<RecceViewManager> viewManagerList = plugin.createViewManagers(this);
        for (RecceViewManager viewManager : viewManagerList) {
          if (all.contains(viewManager.getName())) {
            throw new IllegalStateException(
                "ViewManager has already contained for "
                    + viewManager.getName()
                    + " of "
                    + plugin.getClass().toString());
          } else {
            all.add(viewManager.getName());
            new StringBuilder().append("viewManager: ").append(viewManager.getName());
          }
        }
        viewManagers.addAll(viewManagerList);
      }
    }

    return viewManagers;
  }

  /** 加载 so 库 和 bundle */
  private void loadEssentialsResource(EssentialsResourceCallBack essentialsResourceCallBack) {
    // soSuccess[0] holds the so result and soSuccess[1] the bundle result; null means that load
    // has not reported yet. Each callback fires essentialsResourceCallBack only when the other
    // slot is already filled, so the combined call comes from whichever load finishes second and
    // is true only if both succeeded.
    final Boolean[] soSuccess = {null, null};
    // Keeps the bundle's offline source so that a so callback finishing after the bundle can still
    // pass it on.
    final RecceOfflineSource[] offlineSources = { null };
    mRecceContextCompat
        .getRecceProcessMonitor()
        .setStatus(
            RecceProcessMonitor.Process.RECCE_SO_START,
            RecceProcessMonitor.ProcessStatus.SUCCESS);

    mRecceContextCompat
            .getRecceProcessMonitor()
            .setStatus(
                RecceProcessMonitor.Process.RECCE_BUNDLE_START,
                RecceProcessMonitor.ProcessStatus.SUCCESS);

    // so
    loadSo(
        success -> {
          soSuccess[0] = success;
          RecceProcessMonitor.ProcessStatus soStatus =
              success
                  ? RecceProcessMonitor.ProcessStatus.SUCCESS
                  : RecceProcessMonitor.ProcessStatus.FAIL;
          mRecceContextCompat
              .getRecceProcessMonitor()
              .setStatus(RecceProcessMonitor.Process.RECCE_SO_END, soStatus);

          // so 和 bundle 都加载完才走回调
          if (soSuccess[1] != null && essentialsResourceCallBack != null) {
            // Example: the bundle reported false earlier and the so now reports true, giving
            // result(false, source).
            essentialsResourceCallBack.result(soSuccess[0] && soSuccess[1], offlineSources[0]);
          }
        });

    // bundle load
    loadOffline((isSuccess, recceOfflineSource) -> {
      // The bundle result and its source are stored before the check below, so a so callback that
      // finishes later can combine them.
      soSuccess[1] = isSuccess;
      offlineSources[0] = recceOfflineSource;
      RecceProcessMonitor.ProcessStatus soStatus =
              isSuccess
                      ? RecceProcessMonitor.ProcessStatus.SUCCESS
                      : RecceProcessMonitor.ProcessStatus.FAIL;
      mRecceContextCompat
          .getRecceProcessMonitor()
          .setStatus(RecceProcessMonitor.Process.RECCE_BUNDLE_END, soStatus);

      if (soSuccess[0] != null && essentialsResourceCallBack != null) {
        essentialsResourceCallBack.result(soSuccess[0] && soSuccess[1], recceOfflineSource);
      }
    });
  }

  private void loadOffline(OfflineCallBack callBack) {
    // A normal run resolves the bundle from its bundle info. A rebuild reuses the newest locally
    // saved version from getLatestOfflineVersion. Both routes report through
    // RecceContextResourceReadyCallback, which writes path and version into HostRunData before
    // calling callBack.
    final HostRunData hostRunData = mRecceContextCompat.getHostRunData();

    if (!hostRunData.isRebuild()) {
      // 正常加载流程
      RecceOfflineManager.getRecceResourcePath(
          mRecceContextCompat.getAndroidContext(),
          hostRunData.getBundleName(),
          hostRunData.getBundleInfo(),
          new RecceContextResourceReadyCallback(this, callBack));
    } else {
      // 离线重构建流程，直接使用本地最新离线资源
      RecceOfflineManager.getRecceResourcePathAfterReBuild(
          mRecceContextCompat.getAndroidContext(),
          hostRunData.getBundleName(),
          getLatestOfflineVersion(),
          new RecceContextResourceReadyCallback(this, callBack));
    }
  }

  private void loadSo(SoCallBack callBack) {
    // The start time is taken before the asynchronous load, so the reported duration covers the
    // whole load.
    final long startTime = System.currentTimeMillis();
    reportSoLoadStart();
    RecceSoManager.loadSo(
        (isSuccess, soType, message) -> {
          new StringBuilder()
              .append("RecceRootView loadSo end, success is ")
              .append(isSuccess)
              .append(" soType is ")
              .append(soType)
              .append(" message is ")
              .append(message);
          // On success, the duration is reported, every plugin gets onSoReady, the callback gets
          // true, and then the inner lifecycle manager is told. On failure, the callback gets
          // false first and soUnAvailable reports the error; plugins and the lifecycle manager are
          // not notified.
          if (isSuccess) {
            final long endTime = System.currentTimeMillis();
            reportSoLoadSuccess(soType, message, endTime - startTime);
            for (ReccePlugin plugin : mRecceContextCompat.getPlugins()) {
              plugin.onSoReady();
            }
          } else {
            if (callBack != null) {
              callBack.result(false);
            }
            soUnAvailable(message);
            return;
          }
          if (callBack != null) {
            callBack.result(true);
          }
          mRecceContextCompat.getInnerLifecycleManager().onSoReady();
        });
  }

  /**
   * Reports a recce_so_load event with status start, the device ABI from RecceSoManager, whether
   * this process is 64 or 32 bit, and the bundle name.
   */
  private void reportSoLoadStart() {
    if (mRecceContextCompat == null) {
      return;
    }
    mRecceContextCompat
        .getRecceProcessMonitor()
        .setStatus(
            RecceProcessMonitor.Process.RECCE_SO_START,
            RecceProcessMonitor.ProcessStatus.SUCCESS);
    HostRunData runData = mRecceContextCompat.getHostRunData();
    HashMap<String, Object> params = new HashMap<>();
    params.put("status", "start");
    params.put("cpu_abi", RecceSoManager.getABI());
    params.put("app_abi", ProcessUtils.is64Bit() ? "64" : "32");
    params.put("wasm_name", runData.getBundleName());
    RecceReportUtil.reportEvent(mRecceContextCompat, "recce_so_load", params);
  }

  private void reportSoLoadSuccess(RecceSoManager.SoType soType, String message, long interval) {
    if (mRecceContextCompat == null) {
      return;
    }
    final HostRunData hostRunData = mRecceContextCompat.getHostRunData();
    final HashMap<String, Object> params = new HashMap<>();
    params.put("status", "success");
    params.put("cpu_abi", RecceSoManager.getABI());
    // A missing so type is reported as UnKnown, so name() below always has an enum to call on.
    if (soType == null) {
      soType = RecceSoManager.SoType.UnKnown;
    }
    params.put("app_abi", ProcessUtils.is64Bit() ? "64" : "32");
    params.put("soType", soType.name());
    params.put("wasm_name", hostRunData != null ? hostRunData.getBundleName() : "");
    params.put("duration", interval);
    params.put("message", message);
    RecceReportUtil.reportEvent(mRecceContextCompat, "recce_so_load", params);
  }

  /** 通知 wasm 执行JS */
  private void runStart(
      final String component,
      final String businessData,
      final String rootViewURL,
      final String savedInstanceState) {
    // Saved state, when non-empty and a host exists, is restored before runStart so the page
    // starts from it; otherwise restoring is skipped.
    new StringBuilder()
        .append("runStart:  businessData: ")
        .append(businessData)
        .append(" savedInstanceState: ")
        .append(savedInstanceState);

    // 1. 先恢复保存的实例状态
    if (!TextUtils.isEmpty(savedInstanceState) && this.hostInterface != null) {
      BinWriter instanceStateWriter = new BinWriter();
      instanceStateWriter.putString(savedInstanceState);
      this.hostInterface.restoreRecceInstanceState(instanceStateWriter.asBytes());
    }

    // 2. 然后执行start
    BinWriter wr = new BinWriter();
    // The start payload is three strings written in a fixed order: root view URL, business data,
    // component. Null values are written as empty strings rather than being left out.
    wr.putString(rootViewURL == null ? "" : rootViewURL);
    wr.putString(businessData == null ? "" : businessData);
    wr.putString(component == null ? "" : component);

    if (hostInterface != null) {
      hostInterface.runStart(wr.asBytes());
    }
  }

  private void soUnAvailable(String message) {
    // Skipped once destroy has cleared the dispatcher. Otherwise reports RECCE_SO_UN_AVAILABLE
    // with both ABI values, the bundle name and the loader's message.
    if (mRecceExceptionDispatcher == null) {
      return;
    }
    HostRunData hostRunData = mRecceContextCompat.getHostRunData();
    HashMap<String, Object> params = new HashMap<>();
    params.put("cpu_abi", RecceSoManager.getABI());
    params.put("app_abi", ProcessUtils.is64Bit() ? "64" : "32");
    params.put("wasm_name", hostRunData.getBundleName());
    params.put("errorMessage", message);
    mRecceExceptionDispatcher.handleException(
        RecceException.RECCE_SO_UN_AVAILABLE, new Throwable(), params);
  }

  /**
   * Listeners added before the bundle runs get no replay. Once it has run and the state is
   * RESUMED, a late listener is sent onHostResume on the UI queue. The posted task rechecks that
   * the listener is still registered and the state still RESUMED, because either may change before
   * the queue runs it.
   */
  public void addLifecycleEventListener(final RecceLifecycleEventListener listener) {
    mLifecycleEventListeners.add(listener);

    if (hasRunBundle()) {
      switch (mLifecycleState) {
        case BEFORE_CREATE:
          // nothing to do
          break;
        case BEFORE_RESUME:
          // nothing to do
          break;
        case RESUMED:
          runOnUiQueueThread(
              new Runnable() {
                @Override
                public void run() {
                  if (mLifecycleEventListeners.contains(listener)
                      && mLifecycleState == LifecycleState.RESUMED) {
                    try {
                      // 这里是补偿因为 执行bundle期间导致的生命周期 回调丢失
                      listener.onHostResume();
                    } catch (RuntimeException e) {
                      handleException(e);
                    }
                  }
                }
              });
          break;
        // Any state other than the three handled above is rejected.
        default:
          throw new IllegalStateException("Unhandled lifecycle state.");
      }
    }
  }

  public void assertOnNativeModulesQueueThread() {
    Assertions.assertNotNull(mNativeModulesMessageQueueThread).assertIsOnThread();
  }

  /**
   * Must run on the UI thread, and a second call returns at once. mDestroyed is set first, so any
   * exception thrown by a listener in the onHostPause loop is dropped by handleException.
   * Afterwards the UI manager, dispatcher, bridge handler and report handler getters return null,
   * while registered listeners stay in the set.
   */
  @ThreadConfined("UI")
  public void destroy() {
    UiThreadUtil.assertOnUiThread();

    // 打标为已经销毁
    if (mDestroyed) {
      return;
    }
    mDestroyed = true;

    // 销毁JS环境
    mHasRunBundle = false;
    if (hostInterface != null) {
      hostInterface.drop();
      hostInterface = null;
    }

    // 重设回默认值
    mLifecycleState = LifecycleState.BEFORE_CREATE;

    // 通知所有监听者 onHostPause
    for (RecceLifecycleEventListener lifecycleEventListener : mLifecycleEventListeners) {
      try {
        lifecycleEventListener.onHostPause();
      } catch (RuntimeException e) {
        handleException(e);
      }
    }

    if (mRecceUIManagerModule != null) {
      mRecceUIManagerModule.destroy();
      mRecceUIManagerModule = null;
    }
    mRecceExceptionDispatcher = null;
    mRecceBridgeHandler = null;
    mReportHandler = null;
  }

  /** @return 获取当前上下文的Activity，继承自Android Activity */
  public @Nullable
  Activity getCurrentActivity() {
    // Returns the base context only when it is itself an Activity; a base context that merely
    // wraps an Activity yields null.
    Context ctx = getBaseContext();
    if (ctx instanceof Activity) {
      return (Activity) ctx;
    }
    return null;
  }

  /** @return 获取宿主业务方对该Context设置的RecceRoot */
  public IRecceRootView getRecceRoot() {
    if (mRecceRootReference != null) {
      return mRecceRootReference.get();
    }
    return null;
  }

  /** @return 重写获取布局的方法，使其形同Activity获得layout时一样 */
  @Override
  public Object getSystemService(String name) {
    // The inflater is cloned into this context, so views it creates receive the RecceContext as
    // their context.
    if (Context.LAYOUT_INFLATER_SERVICE.equals(name)) {
      if (mInflater == null) {
        mInflater = LayoutInflater.from(getBaseContext()).cloneInContext(this);
      }
      return mInflater;
    }
    return getBaseContext().getSystemService(name);
  }

  /**
   * Errors are dropped after destroy; otherwise they reach the dispatcher as RECCE_CONTEXT_ERROR.
   */
  public void handleException(Exception e) {
    // 只要该上下文存在挂起标识，一概拦截报错异常回调
    if (mDestroyed) {
      return;
    }

    if (mRecceExceptionDispatcher != null) {
      mRecceExceptionDispatcher.handleException(RecceException.RECCE_CONTEXT_ERROR, e);
    }
  }

  /** 初始化两个用于通信的MessageQueueThread */
  public void initializeMessageQueueThreads(RecceQueueConfiguration queueConfig) {
    // The constructor already calls this, so any later call throws.
    if (!(mUiMessageQueueThread == null && mNativeModulesMessageQueueThread == null)) {
      throw new IllegalStateException("Message queue threads already initialized");
    }

    mUiMessageQueueThread = queueConfig.getUIQueueThread();
    mNativeModulesMessageQueueThread = queueConfig.getNativeModulesQueueThread();
  }

  // 触发 生命周期的 onPause 回调
  public void onHostPause() {
    // The state is updated before notifying, so a listener added during the loop sees the new
    // state. A listener that throws is reported through handleException, and the remaining
    // listeners are still called.
    mLifecycleState = LifecycleState.BEFORE_RESUME;

    for (RecceLifecycleEventListener listener : mLifecycleEventListeners) {
      try {
        listener.onHostPause();
      } catch (RuntimeException e) {
        handleException(e);
      }
    }
  }

  // 触发 生命周期的 onResume 回调
  public void onHostResume() {
    // Once RESUMED is set and the bundle has run, addLifecycleEventListener replays a resume to
    // each listener added from then on.
    mLifecycleState = LifecycleState.RESUMED;

    for (RecceLifecycleEventListener listener : mLifecycleEventListeners) {
      try {
        listener.onHostResume();
      } catch (RuntimeException e) {
        handleException(e);
      }
    }
  }

  public void resetPerfStats() {
    if (mNativeModulesMessageQueueThread != null) {
      mNativeModulesMessageQueueThread.resetPerfStats();
    }
  }

  /** Runs the task now if the bundle has run, else once it has. */
  public void runOnReady(Runnable task) {
    // After the bundle has started, the task runs synchronously on the caller's thread. Before
    // that, it is queued and later run by startRunHost.
    if (mHasRunBundle) {
      task.run();
    } else {
      mReadyTasks.add(task);
    }
  }

  private void runReadyTasks() {
    // A snapshot is taken and the list cleared before running, so each queued task runs once. A
    // task queued from inside another task runs immediately, because mHasRunBundle is already true
    // by then.
    List<Runnable> tasks = new ArrayList<>(mReadyTasks);
    mReadyTasks.clear();
    for (Runnable task : tasks) {
      task.run();
    }
  }

  /** Drops the running bundle and runs the page again. */
  public void reload() {
    // Clearing mHasRunBundle first makes runOnReady queue again until the new run finishes. run()
    // itself does nothing if the context has been destroyed.
    mHasRunBundle = false;
    if (hostInterface != null) {
      hostInterface.drop();
      hostInterface = null;
    }
    run();
  }

  // 开始执行RecceRootView的run流程
  public void run() {
    if (mDestroyed) {
      return;
    }

    // Start of the chain: loadEssentialsResource, then EssentialsResourceCallBack, then
    // startRunHost.
    Assertions.assertNotNull(mRecceContextCompat, "RecceBusinessContextCompat must be attached");

    mRecceContextCompat.getHostRunData();

    // load bundle
    loadEssentialsResource(new EssentialsResourceCallBack(this));
  }

  /**
   * Stores the current bundle version under the bundle name for getLatestOfflineVersion to read on
   * rebuild runs. Nothing is stored when there is no run data.
   */
  public void saveOfflineInfo() {
    HostRunData hostRunData = getHostRunData();
    if (hostRunData == null) {
      return;
    }
    StorageUtils.setString(this, hostRunData.getBundleName(), hostRunData.getBundleVersion());
  }

  /** The UI manager module registers itself here while it is being built. */
  public void setHostViewHandler(RecceUIManagerModule hostViewHandler) {
    mRecceUIManagerModule = hostViewHandler;
  }

  // 可以由宿主业务方在构建完Context后直接设置
  public void setRecceRoot(IRecceRootView rootView) {
    if (rootView == null) {
      // 拒绝rootView 为null的情况
      return;
    }

    if (mDestroyed) {
      // RecceContext已经被销毁，拒绝设置
      return;
    }

    // The root view group is registered with the UI manager module, and the tag it returns is
    // handed back to the root view.
    mRecceRootReference = new WeakReference<>(rootView);
    int rootTag = mRecceUIManagerModule.addRootView(rootView.getRootViewGroup());
    rootView.setRootViewTag(rootTag);
  }

  @Benchmark(tagName = "Recce.Java.runBundle")
  public void startRunHost(
      HostRunData hostRunData,
      boolean isSuccess,
      @Nullable RecceOfflineManagerDivaRule.RecceOfflineSource recceOfflineSource) {
    // A failed so or bundle load stops here without building a host.
    if (!isSuccess) {
      return;
    }
    startRunHost(hostRunData, recceOfflineSource);
  }

  public void assertOnNativeModulesQueueThread(String reason) {
    Assertions.assertNotNull(mNativeModulesMessageQueueThread).assertIsOnThread(reason);
  }

  public void startRunHost(
      @Nullable HostRunData hostRunData,
      @Nullable RecceOfflineManagerDivaRule.RecceOfflineSource recceOfflineSource) {
    if (mDestroyed) {
      return;
    }
    // hostRunData 为空时直接返回，不走断言
    if (hostRunData == null) {
      return;
    }
    try {
      RecceInnerLifecycleManager innerLifecycleManager =
          mRecceContextCompat.getInnerLifecycleManager();
      // The inner lifecycle manager learns of the ready resource before anything is built.
      innerLifecycleManager.onResourceReady(
          hostRunData.getBundleVersion(), hostRunData.getBundleName(), recceOfflineSource);
      // 如果是debug模式，每次都要重新进行初始化
      if (hostInterface != null
          && recceOfflineSource == RecceOfflineManagerDivaRule.RecceOfflineSource.DEBUG) {
        // Only a debug source drops an existing host here before the host is replaced below.
        hostInterface.drop();
        hostInterface = null;
      }

      mRecceContextCompat
          .getRecceProcessMonitor()
          .setStatus(
              RecceProcessMonitor.Process.RECCE_BIZ_START,
              RecceProcessMonitor.ProcessStatus.SUCCESS);

      // initialize HostImplement
      mRecceContextCompat
          .getRecceProcessMonitor()
          .setStatus(
              RecceProcessMonitor.Process.RECCE_FOUNDATION_END,
              RecceProcessMonitor.ProcessStatus.SUCCESS);
      // The host takes the UI manager module, the bridge handler and the bundle path that
      // RecceContextResourceReadyCallback stored in HostRunData.
      hostInterface =
          new HostImplement(
              mRecceUIManagerModule,
              mRecceBridgeHandler,
              mRecceContextCompat.getHostRunData().getPath());

      mRecceContextCompat
          .getRecceProcessMonitor()
          .setStatus(
              RecceProcessMonitor.Process.RECCE_WASM_START,
              RecceProcessMonitor.ProcessStatus.SUCCESS);
      innerLifecycleManager.onBundleInitFinished();
      runStart(
          hostRunData.getComponent(),
          hostRunData.getBusinessData(),
          hostRunData.getRootViewURL(),
          hostRunData.getSavedInstanceState());

      // Marked as run only after runStart returns, so ready tasks and the resume replay begin
      // after the page has started. If any earlier step throws, the flag stays false and queued
      // tasks keep waiting.
      mHasRunBundle = true;
      runReadyTasks();

      mRecceContextCompat
          .getRecceProcessMonitor()
          .setStatus(
              RecceProcessMonitor.Process.RECCE_WASM_END,
              RecceProcessMonitor.ProcessStatus.SUCCESS);
      innerLifecycleManager.onBundleMainFinished();
      Logan.w(
          "RecceCatalystInstanceImpl: runBundle", Log.DEBUG, new String[] {"Recce-Android"});
    } catch (Throwable e) {
      // Any Throwable skips the remaining steps, including one thrown by a ready task. It is
      // reported as INIT_HOST_FAILED when the dispatcher still exists.
      if (mRecceExceptionDispatcher != null) {
        mRecceExceptionDispatcher.handleException(RecceException.INIT_HOST_FAILED, e);
      }
      Logan.w(
          "RecceCatalystInstanceImpl: runBundle " + LogUtils.getFullThrowableInfo(e),
          Log.DEBUG,
          new String[] {"Recce-Android"});
    }
  }

  public void assertOnUiQueueThread() {
    Assertions.assertNotNull(mUiMessageQueueThread).assertIsOnThread();
  }

  // ===================统一访问入口===================

  @Nullable
  public RecceInnerExceptionDispatcher getExceptionHandler() {
    return mRecceExceptionDispatcher;
  }

  @Nullable
  public HostInterface getHostInterface() {
    return hostInterface;
  }

  @Nullable
  public HostRunData getHostRunData() {
    // Null only when no compat is attached; getLatestOfflineVersion, saveOfflineInfo and the
    // resource callback check for this case.
    return mRecceContextCompat == null ? null : mRecceContextCompat.getHostRunData();
  }

  @Nullable
  public RecceContextCompat getRecceBusinessContext() {
    return mRecceContextCompat;
  }

  @Nullable
  public RecceUIManagerModule getRecceUIManagerModule() {
    return mRecceUIManagerModule;
  }

  @Nullable
  public RecceReportHandler getReportHandler() {
    return mReportHandler;
  }

  public boolean hasRunBundle() {
    return mHasRunBundle;
  }

  public boolean isDestroyed() {
    return mDestroyed;
  }

  public boolean isOnNativeModulesQueueThread() {
    return Assertions.assertNotNull(mNativeModulesMessageQueueThread).isOnThread();
  }

  public boolean isOnUiQueueThread() {
    return Assertions.assertNotNull(mUiMessageQueueThread).isOnThread();
  }

  public void removeLifecycleEventListener(RecceLifecycleEventListener listener) {
    mLifecycleEventListeners.remove(listener);
  }

  /**
   * Both runOn helpers post to the queues that the constructor assigned through
   * initializeMessageQueueThreads.
   */
  public void runOnNativeModulesQueueThread(Runnable runnable) {
    Assertions.assertNotNull(mNativeModulesMessageQueueThread).runOnQueue(runnable);
  }

  public void runOnUiQueueThread(Runnable runnable) {
    Assertions.assertNotNull(mUiMessageQueueThread).runOnQueue(runnable);
  }

  /**
   * Receives the so load result from loadSo.
   */
  interface SoCallBack {
    void result(boolean success);
  }

  /**
   * Receives the bundle result and, on success, the source it came from; every failure path shown
   * passes a null source.
   */
  interface OfflineCallBack {
    void result(boolean success, @Nullable RecceOfflineSource recceOfflineSource);
  }

  /**
   * Holds the context weakly so a pending resource lookup does not keep a discarded context alive.
   * If the context has been collected, the callback reports failure without using a dispatcher.
   */
  private static class RecceContextResourceReadyCallback implements ResourceReadyCallback {
    private final WeakReference<RecceContext> recceContextWeakReference;
    private final OfflineCallBack callBack;

    public RecceContextResourceReadyCallback(RecceContext recceContext, OfflineCallBack callBack) {
      this.recceContextWeakReference = new WeakReference<>(recceContext);
      this.callBack = callBack;
    }

    /**
     * Reports OFFLINE_RESOURCE_FAILED with the given message, unless the context is gone or
     * destroy has cleared its dispatcher.
     */
    private void downgrade(String errorMessage) {
      RecceContext recceContext = recceContextWeakReference.get();
      if (recceContext == null) {
        return;
      }
      if (recceContext.mRecceExceptionDispatcher == null) {
        return;
      }

      recceContext.mRecceExceptionDispatcher.handleException(
          RecceException.OFFLINE_RESOURCE_FAILED, new Throwable(errorMessage));
    }

    @Override
    public void onResourceError(String errorMessage) {
      Logan.w(
          "ResourceReadyCallback: onResourceError errorMessage is " + errorMessage,
          3,
          new String[] {"Recce-Android"});
      // The failure is passed on to the caller before it is reported to the dispatcher.
      if (callBack != null) {
        callBack.result(false, null);
      }
      downgrade(errorMessage);

      new StringBuilder()
          .append("loadOffline onResourceError, errorMessage is ")
          .append(errorMessage);
    }

    @Override
    public void onResourceReady(
        String path,
        String offlineVersion,
        RecceOfflineManagerDivaRule.RecceOfflineSource recceOfflineSource) {
      RecceContext recceContext = recceContextWeakReference.get();
      if (recceContext == null) {
        if (callBack != null) {
          callBack.result(false, null);
        }
        return;
      }

      HostRunData hostRunData = recceContext.getHostRunData();

      if (hostRunData == null) {
        downgrade("hostRunData == null");

        if (callBack != null) {
          callBack.result(false, null);
        }

        return;
      }

      // Version and path are written into HostRunData before callBack runs, because startRunHost
      // later builds HostImplement from getHostRunData().getPath().
      hostRunData.setBundleVersion(offlineVersion);
      hostRunData.setPath(path);

      if (callBack != null) {
        callBack.result(true, recceOfflineSource);
      }

      new StringBuilder()
          .append("loadOffline onResourceReady, path is ")
          .append(path)
          .append(" offlineVersion is ")
          .append(offlineVersion);
    }
  }

  /**
   * Static with a weak reference, so the pending load does not hold the context; a collected
   * context ends the chain with no further action.
   */
  static class EssentialsResourceCallBack implements OfflineCallBack {
    private final WeakReference<RecceContext> recceContextWeakReference;

    public EssentialsResourceCallBack(RecceContext recceContext) {
      this.recceContextWeakReference = new WeakReference<>(recceContext);
    }

    @Override
    public void result(
        boolean success,
        @Nullable RecceOfflineSource recceOfflineSource) {
      new StringBuilder()
          .append("success ")
          .append(success)
          .append(" thread ")
          .append(Thread.currentThread());
      RecceContext recceContext = recceContextWeakReference.get();
      if (recceContext == null) {
        return;
      }

      new StringBuilder().append("RecceRootView runBundle end, success is ").append(success);
      // The combined result goes to the three-argument startRunHost, which stops on failure.
      recceContext.startRunHost(recceContext.getHostRunData(), success, recceOfflineSource);
    }
  }

  /**
   * Non-static so it can call checkOfflineAvailable on its enclosing context.
   */
  private final class RecceBridgeHandlerDelegate extends RecceBridgeHandler {
    public RecceBridgeHandlerDelegate(
        RecceContext mRecceContext,
        RecceContextCompat recceBusinessContext,
        RecceBridgeManager bridgeManager,
        RecceReportHandler reportHandler,
        RecceInnerExceptionDispatcher exceptionHandler) {
      super(
          mRecceContext, recceBusinessContext, bridgeManager, reportHandler, exceptionHandler);
    }

    @Override
    public void unhandledPanic(String message) {
      // The base panic handling runs first; then the currently running offline file is rechecked
      // and the result reported.
      super.unhandledPanic(message);
      // 委托给 Context 检查当前资源的可用性
      checkOfflineAvailable(getHostRunData());
    }
  }
}
