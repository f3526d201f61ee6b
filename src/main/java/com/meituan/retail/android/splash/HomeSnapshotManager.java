/*
 * Captures the current window to a bitmap with PixelCopy and hands it to a background save task.
 * Later it reads the bitmap back from the app files directory, but only if its JSON metadata is
 * recent enough and matches the current screen size. One lazily started worker thread carries the
 * PixelCopy callbacks, the save tasks and the preloads. The volatile cachedBitmap is filled by the
 * preload and emptied by takeCachedSnapshot, and the volatile config fields are replaced by
 * applyConfig. Loading checks the metadata before decoding, and any failed check deletes both the
 * bitmap file and the metadata file.
 */
package com.meituan.retail.android.splash;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.DisplayMetrics;
import android.view.PixelCopy;
import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.metrics.util.DeviceUtil;
import com.meituan.retail.common.android.app.config.StorageConfig;
import com.meituan.retail.common.android.utils.LogUtils3;
import com.meituan.retail.elephant.initimpl.app.AppInitManager;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 首页快照管理单例
 * <p>
 * 负责首页快照的生命周期管理：
 * <ul>
 *   <li>PixelCopy 截取 Activity 当前 Window Bitmap</li>
 *   <li>Bitmap 保存到文件（工作线程处理）</li>
 *   <li>metadata 校验（截图时间/屏幕尺寸）</li>
 *   <li>内存管理（预加载缓存、回收 Bitmap）</li>
 * </ul>
 * <p>
 * 文件存储格式：
 * <ul>
 *   <li>主文件 {@code home_snapshot.webp}：快照 Bitmap</li>
 *   <li>元数据 {@code home_snapshot_meta.json}：JSON 格式，记录截图时间/尺寸/密度</li>
 * </ul>
 *
 * @see SaveCallback 保存流程的回调
 * @see CaptureCallback  仅用于 PixelCopy 阶段
 */
public final class HomeSnapshotManager {

  private static final String TAG = "HomeSnapshot";

  /** 本地快照主文件名 */
  private static final String SNAPSHOT_FILE_NAME = "home_snapshot.webp";

  /** 本地快照元数据文件名 */
  private static final String SNAPSHOT_METADATA_FILE_NAME = "home_snapshot_meta.json";

  /**
   * Used only by getCurrentScreenSize, as log text when the display metrics cannot be read.
   */
  private static final String FALLBACK_STRING = "unknown";
  /**
   * readMetadata treats a larger file as missing, which keeps the int cast and the read buffer
   * small (16 * 1024 = 16384 bytes).
   */
  private static final int MAX_METADATA_FILE_BYTES = 16 * 1024;
  /**
   * Divisor applied to the decor view size in captureWindow; with 1 the target equals the source,
   * so 1080x2340 stays 1080x2340.
   */
  private static final int FULL_SCALE = 1; // 100% 全分辨率，保持清晰度

  /**
   * Returned by getDismissTimeoutMs when the current level has no positive value or when reading
   * the device level throws.
   */
  private static final long DEFAULT_FIRST_SHOW_LIMIT_MS = 5 * 1000L;      // 默认快照展示超时 5 秒
  /**
   * 14 * 24 * 60 * 60 * 1000 = 1,209,600,000 ms; applyConfig also falls back to it for a missing
   * or non-positive TTL.
   */
  private static final long DEFAULT_SNAPSHOT_TTL_MS = 14 * 24 * 60 * 60 * 1000L; // 默认 14 天

  // ---------- 回调与元数据 ----------

  /**
   * PixelCopy 截取结果回调，回调在工作线程（PixelCopy handler）
   */
  public interface CaptureCallback {
    /**
     * On failure the bitmap argument is null. On success the receiver owns the bitmap, since
     * notifyCaptureResult recycles it only when no callback is given.
     */
    void onPixelCopyResult(boolean success, @Nullable Bitmap bitmap);
  }

  /** 快照保存结果回调 */
  public interface SaveCallback {
    /**
     * Within this class the only result sent directly is false with opCode "4", for a null or
     * recycled bitmap or a null file.
     */
    void onSaveResult(boolean saved, @Nullable String opCode);
  }

  /** 本地快照展示元数据（与主文件同目录，JSON 持久化） */
  public static final class SnapshotMetadata {
    /**
     * Width and height come from the display metrics at capture time, not from the bitmap, so
     * isScreenSizeCompatible compares them with the display metrics again. readMetadata rejects a
     * captureTimeMs of zero or less.
     */
    public long captureTimeMs;
    public int width;
    public int height;
    public float density;
  }

  // ---------- 单例 + 状态 ----------

  public static volatile HomeSnapshotManager instance;
  /**
   * Created lazily by getWorkerHandler under the instance lock; read it through that method so the
   * thread is started only once.
   */
  public Handler workerHandler;
  public HandlerThread workerThread;

  // 缓存的 Bitmap（预加载到此处，由 takeCachedSnapshot 消费）
  public volatile Bitmap cachedBitmap;

  /** 开关：配置关闭后跳过全部快照拦截路径（读 + 写）。 */
  public volatile boolean snapshotEnabled = false;

  /**
   * 快照 TTL（毫秒）：超过此时长视为过期。
   * 默认 14 天，Horn 配置可覆盖。
   */
  public volatile long ttlMs = DEFAULT_SNAPSHOT_TTL_MS;

  /**
   * 允许展示快照的设备等级白名单。
   * 默认只允许 HIGH 等级设备展示快照，可通过 Horn 扩展。
   */
  public volatile java.util.Set<DeviceUtil.LEVEL> allowedLevels = Collections.singleton(DeviceUtil.LEVEL.HIGH);

  /**
   * 按设备等级配置的快照 dismiss 超时（毫秒）。
   * 优先命中当前设备等级，未配置时回落到 {@link #DEFAULT_FIRST_SHOW_LIMIT_MS}。
   */
  public volatile java.util.Map<DeviceUtil.LEVEL, Long> dismissTimeoutByLevel = Collections.emptyMap();

  /**
   * Reads the shared config string synchronously. If anything throws, it is logged and the
   * defaults stay: disabled, a 14-day TTL, HIGH devices only, and no per-level timeouts.
   */
  public HomeSnapshotManager() {
    // 构造函数：初始化时同步读取 Horn 配置
    try {
      String json = StorageConfig.getInstance().getSharedValue("com.meituan.retail.HomeSnapshotConfig");
      applyConfig(json);
    } catch (Throwable e) {
      LogUtils3.logErrorWithCause(TAG, "\u8bfb\u53d6\u5feb\u7167\u914d\u7f6e\u5931\u8d25", e);
    }
  }

  /**
   * Returns null for a null or recycled bitmap. Otherwise it stamps the current wall-clock time
   * and the current display size and density; the bitmap contents are not read.
   */
  @Nullable
  public static SnapshotMetadata buildMetadata(HomeSnapshotManager homeSnapshotManager,
                                               @Nullable Bitmap snapshotBitmap) {
    Objects.requireNonNull(homeSnapshotManager);
    if (snapshotBitmap == null || snapshotBitmap.isRecycled()) {
      return null;
    }
    SnapshotMetadata metadata = new SnapshotMetadata();
    DisplayMetrics metrics = AppInitManager.getAppContext().getResources().getDisplayMetrics();
    metadata.captureTimeMs = System.currentTimeMillis();
    metadata.width = metrics.widthPixels;
    metadata.height = metrics.heightPixels;
    metadata.density = metrics.density;
    return metadata;
  }

  /**
   * 写入快照 metadata（JSON 格式），记录截图时间/尺寸/密度。
   */
  public static boolean writeMetadata(HomeSnapshotManager homeSnapshotManager,
                                      HomeSnapshotManager.SnapshotMetadata metadata,
                                      java.io.File metadataFile) {
    // Throws NullPointerException for a null manager before any other check.
    Objects.requireNonNull(homeSnapshotManager);
    if (metadata == null || metadataFile == null) {
      return false;
    }
    // The stream is closed in finally even when writing fails. FileOutputStream truncates an
    // existing file, and true is returned only after write and flush both complete. JSONObject.put
    // throws for a NaN or infinite density, which ends in false.
    FileOutputStream fos = null;
    try {
      JSONObject json = new JSONObject();
      json.put("captureTimeMs", metadata.captureTimeMs);
      json.put("width", metadata.width);
      json.put("height", metadata.height);
      json.put("density", metadata.density);

      // UTF-8 here matches the decoding in readMetadata.
      byte[] data = json.toString().getBytes("UTF-8");
      fos = new FileOutputStream(metadataFile);
      fos.write(data);
      fos.flush();
      return true;
    } catch (Throwable e) {
      LogUtils3.logErrorWithCause(TAG, "writeSnapshotMetadata 失败", e);
      return false;
    } finally {
      homeSnapshotManager.closeQuietly(fos);
    }
  }

  // ---------- 公共 API ----------

  /**
   * 获取单例实例（线程安全的双重检查锁定）
   */
  public static HomeSnapshotManager getInstance() {
    // Double-checked locking. The volatile field makes a fully constructed instance visible to
    // threads that skip the lock.
    if (instance == null) {
      synchronized (HomeSnapshotManager.class) {
        if (instance == null) {
          instance = new HomeSnapshotManager();
        }
      }
    }
    return instance;
  }

  /**
   * 从缓存获取 Bitmap 并消费（消费后缓存置为 null）
   * <p>
   * 调用方拿到 Bitmap 后应自行管理生命周期（如显式 recycle）。
   *
   * @return 缓存的 Bitmap，如果没有缓存则返回 null
   */
  @Nullable
  public Bitmap takeCachedSnapshot() {
    // Hands ownership to the caller. Later calls return null until a preload fills the cache
    // again.
    Bitmap bitmap = cachedBitmap;
    cachedBitmap = null;
    LogUtils3.logDebug(TAG, "[Manager] getAndConsumeCachedSnapshot: " +
        (bitmap != null ? "hit cache size=" + bitmap.getWidth() + "x" + bitmap.getHeight() : "cache miss"));
    return bitmap;
  }

  /**
   * 使用 PixelCopy 截取 Activity 当前 Window 的 Bitmap。
   * <p>
   * 以全分辨率截取窗口，截取完成后回调在工作线程（PixelCopy handler）。
   *
   * @param activity Activity 实例
   * @param callback 截取结果回调（工作线程）
   */
  public void captureWindow(@Nullable Activity activity, @Nullable CaptureCallback callback) {
    // PixelCopy.request with a Window needs API 26, so older devices report failure with a null
    // bitmap.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
      notifyCaptureResult(callback, false, null);
      return;
    }
    if (activity == null || activity.isFinishing()) {
      LogUtils3.logError(TAG, "captureWindow \u4e2d\u6b62: Activity \u4e3a\u7a7a\u6216 isFinishing");
      notifyCaptureResult(callback, false, null);
      return;
    }

    Window window = activity.getWindow();
    if (window == null) {
      LogUtils3.logError(TAG, "captureWindow 中止: window 为空");
      notifyCaptureResult(callback, false, null);
      return;
    }
    // A decor view that has not been laid out yet reports 0x0, which the next check rejects.
    View decorView = window.getDecorView();
    int sourceWidth = decorView.getWidth();
    int sourceHeight = decorView.getHeight();
    if (sourceWidth <= 0 || sourceHeight <= 0) {
      LogUtils3.logError(TAG, "captureWindow 中止: decorView 尺寸异常 " + sourceWidth + "x" + sourceHeight);
      notifyCaptureResult(callback, false, null);
      return;
    }

    // Math.max keeps each dimension at least 1, because createBitmap throws for zero sizes.
    int targetWidth = Math.max(1, sourceWidth / FULL_SCALE);
    int targetHeight = Math.max(1, sourceHeight / FULL_SCALE);
    Rect sourceRect = new Rect(0, 0, sourceWidth, sourceHeight);

    try {
      // RGB_565 uses 2 bytes per pixel and drops alpha: 1080x2340 takes 5,054,400 bytes, half of
      // ARGB_8888. Loading decodes with the same config.
      final Bitmap targetBitmap = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.RGB_565);
      // The listener runs on the worker thread. On failure it recycles the bitmap before
      // reporting, so the callback never sees a bitmap it does not own.
      PixelCopy.request(window, sourceRect, targetBitmap, new PixelCopy.OnPixelCopyFinishedListener() {
        @Override
        public void onPixelCopyFinished(int result) {
          if (result != PixelCopy.SUCCESS) {
            LogUtils3.logError(TAG, "captureWindow PixelCopy 失败 result=" + result);
            targetBitmap.recycle();
            notifyCaptureResult(callback, false, null);
            return;
          }
          notifyCaptureResult(callback, true, targetBitmap);
        }
      }, getWorkerHandler());
    } catch (Throwable throwable) {
      // Reached when createBitmap fails (for example out of memory) or PixelCopy.request throws;
      // in both cases the listener is not called.
      LogUtils3.logErrorWithCause(TAG, "captureWindow 异常", throwable);
      notifyCaptureResult(callback, false, null);
    }
  }

  /**
   * 将 Bitmap 保存到文件（子线程执行）
   *
   * @param bitmap      待保存的 Bitmap
   * @param saveCallback 保存结果回调
   */
  public void saveBitmap(@Nullable Bitmap bitmap, @Nullable SaveCallback saveCallback) {
    // Reports failure with opCode "4" without touching the worker thread.
    if (bitmap == null || bitmap.isRecycled()) {
      notifySaveResult(saveCallback, false, "4");
      return;
    }
    File snapshotFile = getSnapshotFile();
    safeGuard(bitmap, snapshotFile, "saveBitmap", saveCallback);
  }

  /** 丢弃快照（主文件 + metadata） */
  public void discardSnapshot(String reason) {
    // 删除主文件
    File snapshotFile = getSnapshotFile();
    // The exists check avoids logging for files that are already absent. A failed delete is only
    // logged, and the metadata file is still attempted; the reason is used only in the log.
    if (snapshotFile.exists() && !snapshotFile.delete()) {
      LogUtils3.logError(TAG, "删除快照文件失败 file=" + snapshotFile.getName());
    }
    // 删除 metadata
    File metadataFile = getMetadataFile();
    if (metadataFile.exists() && !metadataFile.delete()) {
      LogUtils3.logError(TAG, "删除快照 metadata 失败 file=" + metadataFile.getName());
    }
    LogUtils3.logInfo(TAG, "已丢弃快照 reason=" + reason);
  }

  @Nullable
  public Bitmap loadValidSnapshotBitmap() {
    // Runs synchronously and decodes on the calling thread, while preloadSnapshotAsync runs it on
    // the worker. The order is: file present, then metadata valid (failures delete both files),
    // then decode.
    File snapshotFile = getSnapshotFile();
    // A missing or empty bitmap file returns null without deleting anything.
    if (!snapshotFile.exists() || snapshotFile.length() <= 0) {
      return null;
    }
    if (!isSnapshotMetadataValid()) {
      return null;
    }
    long size = snapshotFile.length();
    try {
      BitmapFactory.Options options = new BitmapFactory.Options();
      options.inPreferredConfig = Bitmap.Config.RGB_565;
      Bitmap bitmap = BitmapFactory.decodeFile(snapshotFile.getAbsolutePath(), options);
      // decodeFile returns null for unreadable or corrupt data; both files are removed so the next
      // launch does not retry them.
      if (bitmap == null) {
        LogUtils3.logError(TAG, "getValidSnapshotBitmap decode 返回 null，删除损坏快照 fileBytes=" + size);
        discardSnapshot("decode 失败");
        return null;
      }
      return bitmap;
    } catch (Throwable throwable) {
      LogUtils3.logErrorWithCause(TAG, "getValidSnapshotBitmap 解码失败，删除损坏快照 fileBytes=" + size,
          throwable);
      discardSnapshot("decode 异常");
      return null;
    }
  }

  @NonNull
  public synchronized Handler getWorkerHandler() {
    // Synchronized so concurrent first calls start only one HandlerThread; every later call
    // returns the same handler.
    if (workerHandler == null) {
      workerThread = new HandlerThread("home-snapshot");
      workerThread.start();
      workerHandler = new Handler(workerThread.getLooper());
    }
    return workerHandler;
  }

  /**
   * 判断当前设备快照开关是否为开启状态。
   * <p>
   * 严格以白名单模式生效：只有 snapshotEnabled=true 且当前设备等级在 allowedLevels 内，才允许读写快照。
   */
  public boolean isEnabledForCurrentDevice() {
    // Both conditions must hold, and snapshotEnabled starts false, so snapshots stay off until
    // config enables them. An exception while reading the level also yields false.
    try {
      DeviceUtil.LEVEL deviceLevel = DeviceUtil.deviceLevel(AppInitManager.getAppContext());
      boolean hit = snapshotEnabled && allowedLevels.contains(deviceLevel);
      LogUtils3.logDebug(TAG, "[Manager] isEnabledForCurrentDevice: enabled=" + hit
          + " mSnapshotEnabled=" + snapshotEnabled
          + " deviceLevel=" + deviceLevel
          + " allowedLevels=" + allowedLevels);
      return hit;
    } catch (Throwable throwable) {
      LogUtils3.logErrorWithCause(TAG, "读取设备等级失败", throwable);
      return false;
    }
  }

  /**
   * dismiss 时快照展示最大耗时（毫秒），按当前设备等级从配置取值。
   * <p>
   * 读取优先级：命中当前等级配置 -> {@link #DEFAULT_FIRST_SHOW_LIMIT_MS}。
   */
  public long getDismissTimeoutMs() {
    try {
      DeviceUtil.LEVEL deviceLevel = DeviceUtil.deviceLevel(AppInitManager.getAppContext());
      // Example: with {HIGH=3000} on a HIGH device this returns 3000; on any other level it
      // returns 5000.
      Long timeout = dismissTimeoutByLevel.get(deviceLevel);
      if (timeout != null && timeout > 0) {
        return timeout;
      }
      return DEFAULT_FIRST_SHOW_LIMIT_MS;
    } catch (Throwable throwable) {
      LogUtils3.logErrorWithCause(TAG, "读取设备等级失败，使用默认快照展示超时", throwable);
      return DEFAULT_FIRST_SHOW_LIMIT_MS;
    }
  }

  /**
   * 投递保存任务到工作线程（metadata + 主文件）
   */
  private void safeGuard(final Bitmap snapshotBitmap,
                         final File snapshotFile,
                         final String source,
                         final SaveCallback saveCallback) {
    // Rechecks the recycled state because the caller may have recycled the bitmap after saveBitmap
    // checked it. A null file also reports "4".
    if (!snapshotBitmap.isRecycled() && snapshotFile != null) {
      boolean isSnapshotFile = SNAPSHOT_FILE_NAME.equals(snapshotFile.getName());
      getWorkerHandler().post(new BitmapSaveTask(this, snapshotFile, isSnapshotFile, snapshotBitmap, saveCallback));
    } else {
      notifySaveResult(saveCallback, false, "4");
    }
  }

  /**
   * Swallows every Throwable from close, so finally blocks never replace the original outcome.
   */
  public void closeQuietly(@Nullable Closeable closeable) {
    if (closeable == null) {
      return;
    }
    try {
      closeable.close();
    } catch (Throwable ignored) {
      // ignore
    }
  }

  /**
   * Both paths are rebuilt from the app files directory on each call, so the snapshot and its
   * metadata always sit side by side.
   */
  public File getSnapshotFile() {
    return new File(AppInitManager.getAppContext().getFilesDir(), SNAPSHOT_FILE_NAME);
  }

  public File getMetadataFile() {
    return new File(AppInitManager.getAppContext().getFilesDir(), SNAPSHOT_METADATA_FILE_NAME);
  }

  // ---------- 内部实现 ----------

  /**
   * 通知 PixelCopy 回调（未指定回调时回收 Bitmap）
   */
  public void notifyCaptureResult(@Nullable CaptureCallback callback, boolean success, @Nullable Bitmap bitmap) {
    // When there is no callback the bitmap is recycled here, so a capture nobody listens to does
    // not keep its pixels.
    if (callback != null) {
      callback.onPixelCopyResult(success, bitmap);
    } else {
      recycleBitmap(bitmap);
    }
  }

  /**
   * 回收 Bitmap
   */
  public void recycleBitmap(@Nullable Bitmap bitmap) {
    // Does nothing for null or already recycled bitmaps, so it can be called repeatedly.
    if (bitmap != null && !bitmap.isRecycled()) {
      bitmap.recycle();
    }
  }

  // ---------- 配置解析 ----------

  /**
   * 应用 Horn 配置。
   * <p>
   * 解析 JSON 字符串并更新内存中的配置。解析失败时保持现有值不变。
   *
   * @param json Horn 下发的 JSON 字符串
   */
  public void applyConfig(@Nullable String json) {
    LogUtils3.logDebug(TAG, "horn config: " + json);
    // Null, empty and the literal "null" return early and keep the current values.
    if (json == null || json.length() == 0 || "null".equals(json)) {
      return;
    }
    try {
      // All four values are parsed into locals first, so invalid JSON leaves every field
      // unchanged. A valid config without home_snapshot_enable turns snapshots off.
      JSONObject config = new JSONObject(json);
      boolean enabledValue;
      long ttlMsValue;
      java.util.Set<DeviceUtil.LEVEL> parsedAllowedLevels;
      java.util.Map<DeviceUtil.LEVEL, Long> parsedDismissByLevel;

      enabledValue = config.optBoolean("home_snapshot_enable", false);
      ttlMsValue = config.optLong("home_snapshot_ttl_ms", DEFAULT_SNAPSHOT_TTL_MS);
      if (ttlMsValue <= 0) {
        ttlMsValue = DEFAULT_SNAPSHOT_TTL_MS;
      }
      parsedAllowedLevels = parseDeviceLevels(config.optJSONArray("home_snapshot_device_levels"));
      parsedDismissByLevel = parseDismissTimeouts(config.optJSONObject("home_snapshot_dismiss_timeout_by_level"));

      snapshotEnabled = enabledValue;
      ttlMs = ttlMsValue;
      allowedLevels = parsedAllowedLevels;
      dismissTimeoutByLevel = parsedDismissByLevel;
    } catch (Throwable e) {
      LogUtils3.logErrorWithCause(TAG, "解析快照配置失败 config=" + json, e);
    }
  }

  /** 解析允许快照的设备等级白名单。 */
  public java.util.Set<DeviceUtil.LEVEL> parseDeviceLevels(@Nullable JSONArray array) {
    // Example: ["high ", "bogus"] gives {HIGH}, because entries are trimmed and upper-cased and
    // unknown names are skipped. An empty, missing or entirely invalid array falls back to HIGH
    // only.
    if (array == null || array.length() == 0) {
      return Collections.singleton(DeviceUtil.LEVEL.HIGH);
    }

    java.util.Set<DeviceUtil.LEVEL> parsed = new java.util.HashSet<>();
    for (int i = 0; i < array.length(); i++) {
      String level = array.optString(i, null);
      if (level != null) {
        try {
          parsed.add(DeviceUtil.LEVEL.valueOf(level.trim().toUpperCase(Locale.US)));
        } catch (IllegalArgumentException ignored) {
          // 忽略非法等级，避免单个脏数据影响整体。
        }
      }
    }
    return parsed.isEmpty() ? Collections.singleton(DeviceUtil.LEVEL.HIGH) : Collections.unmodifiableSet(parsed);
  }

  /** 解析按设备等级配置的 dismiss timeout（毫秒）。 */
  public java.util.Map<DeviceUtil.LEVEL, Long> parseDismissTimeouts(@Nullable JSONObject object) {
    // Example: {"high": 3000, "bogus": 1000} gives {HIGH=3000}. The value is read with the
    // untrimmed key, and non-numeric or non-positive values are dropped through the -1 default.
    if (object == null || object.length() == 0) {
      return Collections.emptyMap();
    }

    java.util.Map<DeviceUtil.LEVEL, Long> parsed = new java.util.HashMap<>();
    // names() returns null only for an empty object, which the check above already returns for.
    JSONArray names = object.names();
    if (names == null) {
      return Collections.emptyMap();
    }

    for (int i = 0; i < names.length(); i++) {
      String level = names.optString(i, null);
      if (level == null) {
        continue;
      }
      try {
        DeviceUtil.LEVEL deviceLevel = DeviceUtil.LEVEL.valueOf(level.trim().toUpperCase(Locale.US));
        long timeoutMs = object.optLong(level, -1);
        if (timeoutMs > 0) {
          parsed.put(deviceLevel, timeoutMs);
        }
      } catch (IllegalArgumentException ignored) {
        // 忽略非法等级，避免脏数据传播。
      }
    }
    return parsed.isEmpty() ? Collections.emptyMap() : Collections.unmodifiableMap(parsed);
  }

  /**
   * 异步预加载快照到 cachedBitmap。
   * <p>
   * 在工作线程中解码快照文件，解码完成后将 Bitmap 缓存到内存。
   */
  public void preloadSnapshotAsync() {
    // 已有缓存，跳过
    if (cachedBitmap != null) {
      LogUtils3.logDebug(TAG, "[Manager] preloadSnapshotAsync: 已有缓存，跳过");
      return;
    }

    LogUtils3.logDebug(TAG, "[Manager] preloadSnapshotAsync: 开始后台预加载快照");

    // The check inside run covers a second preload queued before the first finished; it then finds
    // the cache filled and skips the decode.
    getWorkerHandler().post(new Runnable() {
      @Override
      public void run() {

        // 再次检查：post 到 workerHandler 期间可能已有缓存
        if (cachedBitmap != null) {
          LogUtils3.logDebug(TAG, "[Manager] preloadSnapshotAsync(work): 已有缓存，跳过");
          return;
        }

        // May delete both files as a side effect when metadata or decoding fails.
        Bitmap bitmap = loadValidSnapshotBitmap();
        if (bitmap != null) {
          cachedBitmap = bitmap;
          LogUtils3.logDebug(TAG, "[Manager] preloadSnapshotAsync: 预加载完成 size="
              + bitmap.getWidth() + "x" + bitmap.getHeight());
        } else {
          LogUtils3.logDebug(TAG, "[Manager] preloadSnapshotAsync: 无有效快照文件");
        }

      }
    });
  }

  /**
   * Each rejection deletes both files before returning, so a stale or mismatched snapshot is
   * checked once and not again.
   */
  private boolean isSnapshotMetadataValid() {
    SnapshotMetadata metadata = readMetadata();
    if (metadata == null) {
      LogUtils3.logDebug(TAG, "[Manager] isSnapshotMetadataValid: metadata 缺失或异常");
      discardSnapshot("metadata 缺失或异常");
      return false;
    }

    long currentTimeMs = System.currentTimeMillis();
    long captureAgeMs = currentTimeMs - metadata.captureTimeMs;
    // Example: with a 14-day TTL, a snapshot taken 15 days ago has an age of 1,296,000,000 ms,
    // which exceeds 1,209,600,000, so it is discarded. A negative age, meaning the clock moved
    // back, is discarded too.
    if (metadata.captureTimeMs <= 0 || captureAgeMs < 0 || captureAgeMs > ttlMs) {
      LogUtils3.logDebug(TAG, "[Manager] isSnapshotMetadataValid: metadata 过期"
          + " ageMs=" + captureAgeMs + " ttlMs=" + ttlMs);
      discardSnapshot("metadata 过期");
      return false;
    }

    if (!isScreenSizeCompatible(metadata)) {
      LogUtils3.logDebug(TAG, "[Manager] isSnapshotMetadataValid: 屏幕分辨率不匹配"
          + " meta=" + metadata.width + "x" + metadata.height
          + " current=" + getCurrentScreenSize());
      discardSnapshot("屏幕分辨率不匹配");
      return false;
    }

    LogUtils3.logDebug(TAG, "[Manager] isSnapshotMetadataValid: OK"
        + " ageMs=" + captureAgeMs
        + " size=" + metadata.width + "x" + metadata.height);
    return true;
  }

  /**
   * 比较快照保存时的屏幕尺寸与当前屏幕尺寸是否一致。
   * <p>
   * 宽高互换（横竖屏切换）也视为一致。
   */
  private boolean isScreenSizeCompatible(@NonNull SnapshotMetadata metadata) {
    // Metadata without a size does not block loading; only the age check applies.
    if (metadata.width <= 0 || metadata.height <= 0) {
      // metadata 无尺寸信息，不视为不兼容
      return true;
    }
    DisplayMetrics metrics = AppInitManager.getAppContext().getResources().getDisplayMetrics();
    int currentW = metrics.widthPixels;
    int currentH = metrics.heightPixels;

    // Example: saved at 1080x2340 and now 2340x1080 matches as rotated, but 1080x2400 fails both
    // tests.
    boolean sameSize = metadata.width == currentW && metadata.height == currentH;
    boolean rotatedSize = metadata.width == currentH && metadata.height == currentW;
    return sameSize || rotatedSize;
  }

  /** 当前屏幕尺寸（WxH），读取失败时返回 unknown */
  private String getCurrentScreenSize() {
    // Used only in log text, so a failed read just prints "unknown".
    String size = FALLBACK_STRING;
    try {
      DisplayMetrics metrics = AppInitManager.getAppContext().getResources().getDisplayMetrics();
      size = metrics.widthPixels + "x" + metrics.heightPixels;
    } catch (Throwable ignored) {
      // 读取失败时使用 unknown
    }
    return size;
  }

  @Nullable
  private SnapshotMetadata readMetadata() {
    File metadataFile = getMetadataFile();
    // Missing, empty and oversized files all return null. The upper bound means the int cast below
    // cannot overflow.
    if (!metadataFile.exists() || metadataFile.length() <= 0L || metadataFile.length() > MAX_METADATA_FILE_BYTES) {
      return null;
    }
    FileInputStream fis = null;
    try {
      int length = (int) metadataFile.length();
      byte[] data = new byte[length];
      fis = new FileInputStream(metadataFile);
      int offset = 0;
      // A single read may return fewer bytes than asked for, so it loops. Early end of file leaves
      // the offset short, and the check below then returns null.
      while (offset < length) {
        int read = fis.read(data, offset, length - offset);
        if (read < 0) {
          break;
        }
        offset += read;
      }
      if (offset != length) {
        LogUtils3.logError(TAG, "readSnapshotMetadata 读取长度异常 read=" + offset + " expected=" + length);
        return null;
      }
      JSONObject json = new JSONObject(new String(data, "UTF-8"));
      SnapshotMetadata metadata = new SnapshotMetadata();
      metadata.captureTimeMs = json.optLong("captureTimeMs", 0L);
      metadata.width = json.optInt("width", 0);
      metadata.height = json.optInt("height", 0);
      metadata.density = (float) json.optDouble("density", 0.0);
      // A missing or zero timestamp counts as absent metadata, so isSnapshotMetadataValid then
      // discards the snapshot.
      if (metadata.captureTimeMs <= 0) {
        return null;
      }
      return metadata;
    } catch (Throwable e) {
      LogUtils3.logErrorWithCause(TAG, "readSnapshotMetadata 失败", e);
      return null;
    } finally {
      closeQuietly(fis);
    }
  }

  /**
   * With a null callback the result is dropped silently.
   */
  public void notifySaveResult(@Nullable SaveCallback saveCallback, boolean success, @Nullable String opCode) {
    if (saveCallback != null) {
      saveCallback.onSaveResult(success, opCode);
    }
  }

}
