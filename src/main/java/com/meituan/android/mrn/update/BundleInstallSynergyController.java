/*
 * Gates work that needs a bundle and its meta bundles. addBundleSynergyTask runs the callback at
 * once when every key passes isBundleUpdating. Otherwise it files one shared SynergyTask under
 * each "name_version" key in waitingTasks. Install reports then resolve waiting tasks: a failure
 * fails every task on that key, while a success runs the tasks whose full key set now passes
 * canRunAll. Each resolved task is removed from all of its keys. The public mutators are
 * synchronized on the singleton, so waitingTasks is only touched under that lock.
 */
package com.meituan.android.mrn.update;

import android.text.TextUtils;

import com.meituan.android.mrn.engine.MRNBundle;
import com.meituan.android.mrn.engine.MRNBundleManager;
import com.meituan.android.mrn.utils.BundleListFormatter;
import com.meituan.android.mrn.utils.BundleLogger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Deprecated
public class BundleInstallSynergyController {
  static {
    com.meituan.android.paladin.Paladin.record("709958328bb29364bc84d85b6620d952");
  }

  public static final BundleInstallSynergyController INSTANCE =
      new BundleInstallSynergyController();

  /**
   * Maps keyOf strings to the tasks waiting on that key; a task with several keys sits in several
   * lists, and empty lists are removed.
   */
  private Map<String, List<SynergyTask>> waitingTasks = new HashMap<>();

  private BundleInstallSynergyController() {}

  // 判断集合中的Bundle是否都满足执行条件
  public boolean canRunAll(Collection<BundleKey> bundleKeys) {
    // A null collection is rejected, but null entries are skipped, so a collection holding only
    // nulls counts as runnable.
    if (bundleKeys == null) {
      // 入参不合法，队列不执行
      return false;
    }
    for (BundleKey bundleKey : bundleKeys) {
      if (bundleKey == null) {
        continue;
      }
      if (!isBundleUpdating(bundleKey.bundleName, bundleKey.bundleVersion)) {
        return false;
      }
    }
    return true;
  }

  // 是否正在更新
  public static boolean isBundleUpdating(String bundleName, String bundleVersion) {
    // Returns true only when bundle info is found and BundleInstallChecker.isInstalling reports
    // false for that name and version; any exception also yields false.
    if (TextUtils.isEmpty(bundleName) || TextUtils.isEmpty(bundleVersion)) {
      return false;
    }
    try {
      // The update cache wins; otherwise the engine's registered bundle is used, with bundleType
      // == 0 passed as the meta flag.
      Bundle b = UpdateBundleCache.getBundle(bundleName);
      if (b != null) {
        return !BundleInstallChecker.isInstalling(bundleName, bundleVersion, b.isMetaType);
      }
      MRNBundle mrnBundle = MRNBundleManager.sharedInstance().getBundle(bundleName);
      if (mrnBundle != null) {
        return !BundleInstallChecker.isInstalling(bundleName, bundleVersion, mrnBundle.bundleType == 0);
      }
      // 未找到Bundle信息，too bad
      return false;
    } catch (Throwable t) {
      return false;
    }
  }

  public static class SynergyTask {
    Collection<BundleKey> bundles;
    SynergyCallback callback;

    SynergyTask() {}
  }

  public enum SynergyTaskStatus {
    ILLEGAL,
    RUN,
    WAITING,
  }

  public static class BundleKey {
    public BundleKey(String bundleName, String bundleVersion) {
      this.bundleName = bundleName;
      this.bundleVersion = bundleVersion;
    }

    final String bundleName;
    final String bundleVersion;
  }

  public static class BundleInstallFailure {
    public BundleInstallFailure(String bundleName, String bundleVersion, BundleInstallFailError failError) {
      this.bundleName = bundleName;
      this.bundleVersion = bundleVersion;
      this.failError = failError;
    }

    public final String bundleName;
    public final String bundleVersion;
    public final BundleInstallFailError failError;
  }

  // 队列受通知回调接口
  public interface SynergyCallback {
    void onRun(Collection<BundleKey> bundles);

    void onRunFailed(Collection<BundleKey> bundles, BundleInstallFailure failure);
  }

  private String keyOf(String bundleName, String bundleVersion) {
    // e.g. "foo" and "1.2" give "foo_1.2".
    return bundleName + "_" + bundleVersion;
  }

  private synchronized void addToWaitingQueue(
      Collection<BundleKey> bundleKeys, SynergyCallback callback) {
    SynergyTask synergyTask = new SynergyTask();
    synergyTask.bundles = bundleKeys;
    synergyTask.callback = callback;

    // The same SynergyTask instance goes into every key's list. removeSynergyTask can therefore
    // take it out of each list by identity, since SynergyTask does not override equals.
    for (BundleKey bundleKey : bundleKeys) {
      if (bundleKey == null) {
        continue;
      }

      String key = keyOf(bundleKey.bundleName, bundleKey.bundleVersion);

      List<SynergyTask> tasks = waitingTasks.get(key);
      if (tasks == null) {
        tasks = new ArrayList<>();
        waitingTasks.put(key, tasks);
      }
      tasks.add(synergyTask);
    }
  }

  public SynergyTaskStatus addBundleSynergyTask(
      Bundle bundle, SynergyCallback callback) {
    if (bundle == null) {
      return SynergyTaskStatus.ILLEGAL;
    }

    List<BundleKey> bundleKeys = new ArrayList<>();

    BundleKey bundleKey = new BundleKey(bundle.bundleName, bundle.bundleVersion);
    bundleKeys.add(bundleKey);

    // Each meta entry is flagged isMetaType on the caller's objects before its key is built. This
    // lets later isBundleUpdating checks read the flag from the cache.
    if (bundle.meta != null) {
      for (Bundle bd : bundle.meta) {
        bd.isMetaType = true;
        bundleKeys.add(new BundleKey(bd.bundleName, bd.bundleVersion));
      }
    }
    return addBundleSynergyTask(bundleKeys, callback);
  }

  public synchronized SynergyTaskStatus addBundleSynergyTask(
      Collection<BundleKey> bundleKeys, SynergyCallback callback) {
    if (bundleKeys == null || bundleKeys.size() <= 0) {
      return SynergyTaskStatus.ILLEGAL;
    }
    // The immediate onRun happens on the caller's thread while holding this object's lock; a
    // queued callback instead fires later from whichever thread reports the install result.
    if (canRunAll(bundleKeys)) {
      BundleLogger.log(
          "[BundleInstallSynergyController@addBundleSynergyTask]",
          String.format("instance run, bundles: %s", BundleListFormatter.format(bundleKeys)));

      callback.onRun(bundleKeys);
      return SynergyTaskStatus.RUN;
    }

    BundleLogger.log(
        "[BundleInstallSynergyController@addBundleSynergyTask]",
        String.format("addToWaitingQueue, bundles: %s", BundleListFormatter.format(bundleKeys)));

    // addToWaitingQueue is synchronized on the same object; Java monitors are reentrant, so this
    // nested call does not block.
    addToWaitingQueue(bundleKeys, callback);
    return SynergyTaskStatus.WAITING;
  }

  private void removeSynergyTask(SynergyTask synergyTask) {
    for (BundleKey bundleKey : synergyTask.bundles) {
      if (bundleKey == null) {
        continue;
      }
      String key = keyOf(bundleKey.bundleName, bundleKey.bundleVersion);

      List<SynergyTask> waitings = waitingTasks.get(key);
      if (waitings != null) {
        waitings.remove(synergyTask);
        if (waitings.size() <= 0) {
          waitingTasks.remove(key);
        }
      }
    }
  }

  public void onBundleInstallSuccess(String bundleName, String bundleVersion) {
    notifyTargetBundleStatus(bundleName, bundleVersion, true, null);
  }

  public void onBundleInstallFailed(
      String bundleName, String bundleVersion, BundleInstallFailError failError) {
    notifyTargetBundleStatus(bundleName, bundleVersion, false, failError);
  }

  private synchronized void notifyTargetBundleStatus(
      String bundleName, String bundleVersion, boolean success, BundleInstallFailError failError) {
    BundleLogger.log(
        "[BundleInstallSynergyController@notifyTargetBundleStatus]",
        String.format(
            "bundleName: %s, bundleVersion %s, success: %s", bundleName, bundleVersion, success));
    // Empty names or versions cannot match any keyOf entry built from real keys, so they are
    // dropped early.
    if (TextUtils.isEmpty(bundleName) || TextUtils.isEmpty(bundleVersion)) {
      return;
    }

    String key = keyOf(bundleName, bundleVersion);

    List<SynergyTask> tasks = waitingTasks.get(key);
    if (tasks == null) {
      return;
    }

    // A report is acted on only when it agrees with the current state: success needs
    // isBundleUpdating true, and failure needs it false. Otherwise the tasks stay queued.
    final boolean bundleIsUpdating = isBundleUpdating(bundleName, bundleVersion);
    if (success != bundleIsUpdating) {
      return;
    }

    List<SynergyTask> completed = new ArrayList<>();
    // With main bundle A and meta bundle B, A's success leaves the task queued while B still fails
    // the check; B's later success runs it. A failure on either key fails the task at once.
    for (SynergyTask task : tasks) {
      if (!success) {
        task.callback.onRunFailed(task.bundles, new BundleInstallFailure(bundleName, bundleVersion, failError));
        completed.add(task);
        continue;
      }
      if (canRunAll(task.bundles)) {
        task.callback.onRun(task.bundles);
        completed.add(task);
      }
    }

    // Removal is deferred to a second loop so the tasks list is not modified while it is being
    // iterated.
    for (SynergyTask task : completed) {
      removeSynergyTask(task);
    }
  }
}
