/*
 * Runs a snowfall effect on a canvas. setBitmap copies the caller's bitmap, fades out any current
 * flakes, resets the spawn timer and scatters an initial set of flakes over the screen. After
 * that, draw is called once per frame with the elapsed milliseconds. Each call first lets the
 * timer add one or two flakes above the top edge about every 0.08 s, then updates and paints every
 * flake, starts a fade once a flake leaves the screen, and removes and recycles flakes that report
 * finished. The flake list is a synchronized list whose monitor guards every pass over it, and
 * fadeOutAll and release stop further timed spawning.
 */
package com.meituan.retail.android.ui.snow;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;

import com.meituan.retail.common.android.utils.Logger2;
import com.meituan.retail.common.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * 雪花飘落特效管理类
 * <p>
 * 封装了雪花飘落整个流程的组件，可以独立使用。
 * 包含雪花生成、更新、绘制和资源回收等功能。
 */
public final class SnowFallManager {

    private static final String TAG = "SnowFallManager";

    /**
     * Number of random positions tried for one flake, both in spawnSnowflake and in each cell of
     * the initial grid fill, before giving up or falling back.
     */
    private static final int MAX_ATTEMPTS_PER_SNOWFLAKE = 5;

    /**
     * The screen width is split into this many columns; timed spawns rotate through them and the
     * initial grid uses them as its X cells.
     */
    private static final int COLUMN_NUM = 20;

    /**
     * Share of a grid cell's width and height in which initial positions may fall; it also scales
     * the per-cell cap in initializeSnowflakes.
     */
    private static final float COLUMN_WH_FACTOR = 0.7f;

    /**
     * Start margin inside a cell; combined with the 0.7 span, offsets lie in [0.15, 0.85) of the
     * cell, keeping flakes off cell edges.
     */
    private static final float MIN_X_FACTOR = 0.15f;

    // 上下文变量
    public Context appContext;

    /**
     * Working copy that every flake is scaled from; it is null until setBitmap succeeds and again
     * after release.
     */
    public Bitmap snowBitmap;

    // 雪花管理
    public List<SnowFlake> snowflakes;

    public Random random;

    /**
     * Cap on live flakes, used by the spawn timer and the initial fill; every setter clamps it to
     * at least 1.
     */
    public int maxSnowflakes;

    /**
     * Marks which of the 20 columns have received a timed spawn since the last reset; it is
     * created lazily on the first spawn.
     */
    public boolean[] columnUsed;

    // 控制变量
    public boolean running = true;

    /**
     * Value of elapsedTime, in seconds, at the last timed spawn; setBitmap resets both of these to
     * 0.
     */
    public float lastSpawnTime = 0;

    public float elapsedTime = 0;

    // 屏幕尺寸缓存
    public int screenWidth;

    /**
     * Screen size in pixels, read once in the constructor; it bounds spawning, the off-screen test
     * in draw and the initial grid.
     */
    public int screenHeight;

    /**
     * 构造方法
     *
     * @param context        Android上下文
     * @param maxSnowflakes  最大雪花数量
     */
    public SnowFallManager(Context context, int maxSnowflakes) {
        if (context == null) {
            throw new IllegalArgumentException("Context cannot be null");
        }
        // Keeps the application context rather than the given one, so the manager does not hold on
        // to a shorter-lived context.
        this.appContext = context.getApplicationContext();
        // Single calls on this list are synchronized, but iteration is not, so every loop in this
        // class also locks the list itself.
        this.snowflakes = Collections.synchronizedList(new ArrayList<>());
        this.random = new Random(System.currentTimeMillis());
        // Clamps the cap, so 0 or -5 both become 1.
        this.maxSnowflakes = Math.max(1, maxSnowflakes);

        // 获取并缓存屏幕尺寸
        try {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            screenHeight = metrics.heightPixels;
            screenWidth = metrics.widthPixels;
        } catch (Exception e) {
            // If the metrics cannot be read, the size falls back to 1080 by 1920.
            Logger2.logError(TAG, "Error getting screen metrics: " + e.getMessage());
            // 使用默认值
            screenHeight = 1920;
            screenWidth = 1080;
        }
    }

    /**
     * 开始所有雪花的淡出动画
     */
    public final void fadeOutAll() {
        // A flake whose fade throws has its bitmap recycled at once but stays in the list; draw
        // later removes it when processing it fails.
        synchronized (snowflakes) {
            for (SnowFlake flake : snowflakes) {
                try {
                    flake.fadeOut();
                } catch (Exception e) {
                    Logger2.logError(TAG, "Error starting fade out: " + e.getMessage());
                    flake.recycleBitmap();
                }
            }
            // Stops timed spawns in updateTime until setBitmap sets this back to true.
            running = false;
        }
    }

    public final void spawnSnowflake() {
        // Returns quietly without a usable bitmap, whereas addSnowflake throws in that case.
        if (snowBitmap == null || snowBitmap.isRecycled()) {
            return;
        }
        try {
            // 初始化列使用状态数组
            if (columnUsed == null) {
                columnUsed = new boolean[COLUMN_NUM];
            }

            // 获取可用列
            List<Integer> availableColumns = new ArrayList<>();
            for (int i = 0; i < COLUMN_NUM; i++) {
                if (!columnUsed[i]) {
                    availableColumns.add(i);
                }
            }

            // 如果没有可用列，重置所有列
            if (availableColumns.isEmpty()) {
                // Once all 20 columns have been used, every column is freed, so each run of 20
                // spawns covers every column once.
                for (int i = 0; i < COLUMN_NUM; i++) {
                    columnUsed[i] = false;
                    availableColumns.add(i);
                }
            }

            // 随机选择一个可用列
            int column = availableColumns.get(random.nextInt(availableColumns.size()));
            columnUsed[column] = true;

            // 计算该列的X坐标范围
            float columnWidth = (float) screenWidth / COLUMN_NUM;
            // Example: with a width of 1080, a column is 54 px wide, so column 3 spans 162 to 216.
            float columnStartX = column * columnWidth;

            // 检查新位置是否会与现有雪花重叠
            List<Float> potentialXPositions = new ArrayList<>();

            // 收集该区域已有雪花的X位置
            synchronized (snowflakes) {
                for (SnowFlake flake : snowflakes) {
                    // Only flakes still near the top (Y under 100 px) count as neighbours, because
                    // a new flake enters there.
                    if (flake.getPositionY() < 100) { // 只考虑屏幕顶部区域的雪花
                        potentialXPositions.add(flake.getPositionX());
                    }
                }
            }

            float x = columnStartX + columnWidth / 2; // 默认为列中心
            float minDistance = ScreenUtils.dpToPx(appContext, 25);

            // 尝试最多5次找到一个不重叠的X位置
            boolean foundPosition = false;
            // Tries up to five random X values inside the column and keeps the first one at least
            // 25 dp from every collected X.
            for (int attempts = 0; attempts < MAX_ATTEMPTS_PER_SNOWFLAKE; attempts++) {
                float tryX = columnStartX + random.nextFloat() * columnWidth;
                boolean isOverlapping = false;

                for (float existingX : potentialXPositions) {
                    if (Math.abs(tryX - existingX) < minDistance) {
                        isOverlapping = true;
                        break;
                    }
                }

                if (!isOverlapping) {
                    x = tryX;
                    foundPosition = true;
                    break;
                }
            }

            // 如果尝试5次后仍然找不到合适的位置，则使用列中心加一点随机偏移
            if (!foundPosition) {
                // Fallback is the column centre plus or minus a quarter column; with 54 px
                // columns, column 3 gives 189 plus or minus 13.5.
                x = columnStartX + columnWidth / 2 +
                        (random.nextFloat() - 0.5f) * columnWidth * 0.5f;
            }

            float y = -10f - random.nextFloat() * 40f; // 从顶部外侧开始

            // With randomizeStartY false, addSnowflake ignores this y and starts the flake at
            // minus the scaled bitmap height.
            addSnowflake(x, y, false);
        } catch (Exception e) {
            Logger2.logError(TAG, "Error creating new snowflake: " + e.getMessage());
        }
    }

    /**
     * 添加新雪花
     *
     * @param x            初始X坐标
     * @param y            初始Y坐标
     * @param randomizeStartY 为true时使用传入的Y坐标，否则从屏幕顶部外侧开始
     */
    public final void addSnowflake(float x, float y, boolean randomizeStartY) {
        // spawnSnowflake and initializeSnowflakes both call this inside try blocks, so this
        // exception is caught and logged there.
        if (snowBitmap == null || snowBitmap.isRecycled()) {
            throw new IllegalStateException("Cannot create snowflake with invalid bitmap");
        }

        // 随机大小 (11-24dp)
        int scaledSize = ScreenUtils.dpToPx(appContext, 11 + random.nextInt(14));

        // 创建调整大小的雪花位图
        Bitmap scaledBitmap;
        try {
            scaledBitmap = scaleBitmap(snowBitmap, scaledSize);
        } catch (Exception e) {
            Logger2.logError(TAG, "Error resizing bitmap: " + e.getMessage());
            return;
        }
        // scaleBitmap returns null after logging when scaling fails, including when its
        // out-of-memory retries run below 11 px.
        if (scaledBitmap == null) {
            Logger2.logError(TAG, "Failed to create scaled bitmap");
            return;
        }

        // 计算Y坐标
        float actualY = y;
        if (!randomizeStartY) {
            // 从屏幕顶部开始，使用负值确保雪花在屏幕外开始下落
            actualY = -scaledBitmap.getHeight();
        }

        // 随机速度和方向
        float speed = 1.35f + random.nextFloat() * 1.6f;
        float angle = (random.nextFloat() - 0.5f) * (float) Math.PI / 2; // -45到45度的飘动角度
        // vX = cos(angle)·speed is always positive (between 0.71 and 1 times speed), while vY =
        // sin(angle)·speed lies between -0.71 and 0.71 times speed.
        float vX = (float) Math.cos(angle) * speed;
        float vY = (float) Math.sin(angle) * speed;

        // 随机旋转和摆动
        float rotationRate = (random.nextFloat() - 0.5f) * 90f;
        float wiggleRate = (random.nextFloat() - 0.5f) * 1.0f;

        // 随机透明度
        int alpha = 166 + random.nextInt(80);

        // If the flake cannot be built, the freshly scaled bitmap is recycled here, because
        // nothing else refers to it.
        try {
            SnowFlake flake = new SnowFlake(
                    scaledBitmap, x, actualY, vY, vX,
                    rotationRate, wiggleRate, alpha);

            synchronized (snowflakes) {
                snowflakes.add(flake);
            }
        } catch (Exception e) {
            Logger2.logError(TAG, "Error creating snowflake object: " + e.getMessage());
            // 如果无法创建雪花对象，回收缩放后的位图
            if (scaledBitmap != null && !scaledBitmap.isRecycled()) {
                scaledBitmap.recycle();
            }
        }
    }

    /**
     * 绘制雪花效果
     *
     * @param canvas  绘图画布
     * @param deltaTime 时间增量(毫秒)
     */
    public final void draw(Canvas canvas, float deltaTime) {
        // A null canvas returns before the timer runs, so no time accumulates and nothing spawns
        // on that frame.
        if (canvas == null) {
            return; // 如果画布无效则不绘制
        }

        // 更新雪花生成时间
        updateTime(deltaTime);

        // 更新并绘制所有雪花
        List<SnowFlake> recycledFlakes = new ArrayList<>();
        // The lock is held for the whole update and draw pass. Removals are gathered and applied
        // after the loop, because removing inside the for-each would throw
        // ConcurrentModificationException.
        synchronized (snowflakes) {
            for (SnowFlake flake : snowflakes) {
                try {
                    // 更新雪花状态
                    flake.update(deltaTime);
                    flake.draw(canvas);

                    // 检查雪花是否已经结束
                    boolean shouldStartFadeOut = flake.getPositionY() > screenHeight + 45 || // 超出底部
                            flake.getPositionX() < -flake.getBitmapWidth() - 45 || // 超出左侧
                            flake.getPositionX() > screenWidth + 45; // 超出右侧

                    // Finished is checked before the bounds test, so a flake that has already
                    // faded is removed instead of fading again. Bounds use a 45 px margin; for
                    // example, a height of 1920 starts the fade once Y passes 1965.
                    if (flake.isFinished()) {
                        recycledFlakes.add(flake);
                    } else if (shouldStartFadeOut) {
                        // 雪花将要出界，开始淡出
                        flake.fadeOut();
                    }
                } catch (Exception e) {
                    Logger2.logError(TAG, "Error processing snowflake: " + e.getMessage());
                    // A flake that throws while updating or drawing is dropped and recycled, so
                    // one bad flake cannot stop the frame.
                    recycledFlakes.add(flake);
                }
            }

            // 移除已回收的雪花
            if (!recycledFlakes.isEmpty()) {
                // Flakes are taken out of the list before their bitmaps are recycled, so no later
                // pass can draw a recycled bitmap.
                snowflakes.removeAll(recycledFlakes);

                // 同步回收雪花资源
                for (SnowFlake flake : recycledFlakes) {
                    try {
                        flake.recycleBitmap();
                    } catch (Exception e) {
                        Logger2.logError(TAG, "Error recycling snowflake: " + e.getMessage());
                    }
                }
            }
        }
    }

    /**
     * 更新雪花生成计时器
     *
     * @param deltaTime 时间增量(毫秒)
     */
    private void updateTime(float deltaTime) {
        // deltaTime is in milliseconds, so a 16 ms frame adds 0.016 s.
        if (running) {
            // 转换为秒并累积到总时间
            elapsedTime += deltaTime / 1000f;

            // 检查是否需要生成新雪花
            synchronized (snowflakes) {
                // spawnSnowflake locks the same monitor again, which Java allows because intrinsic
                // locks are reentrant.
                if (snowflakes.size() < maxSnowflakes) {
                    // 每隔约0.08秒生成新雪花
                    if (elapsedTime - lastSpawnTime > 0.08f) {
                        // 每次生成1-2个雪花
                        int spawnCount = Math.min(
                                maxSnowflakes - snowflakes.size(),
                                1 + random.nextInt(2));

                        for (int i = 0; i < spawnCount; i++) {
                            spawnSnowflake();
                        }
                        // Example: with a cap of 60 and 59 live flakes, spawnCount is min(1, 1 or
                        // 2), which is 1. lastSpawnTime advances even if a spawn fails.
                        lastSpawnTime = elapsedTime;
                    }
                }
            }
        }
    }

    /**
     * 检查是否存在雪花
     *
     * @return 是否有雪花
     */
    public final boolean hasSnowflakes() {
        // Returns false only after draw has removed every finished flake, including ones still
        // fading after fadeOutAll.
        synchronized (snowflakes) {
            return !snowflakes.isEmpty();
        }
    }

    /**
     * 在屏幕上预先生成满屏雪花
     */
    public final void setBitmap(Bitmap originalBitmap) {
        // Despite its doc comment, this replaces the source image and restarts the effect. Flakes
        // already present keep fading, and the new ones are added alongside them.
        if (originalBitmap == null || originalBitmap.isRecycled()) {
            Logger2.logError(TAG, "Invalid bitmap provided for snowflake initialization");
            return;
        }

        // 重置状态
        fadeOutAll();
        elapsedTime = 0;
        lastSpawnTime = 0;
        running = true;

        // 释放上一次的位图副本
        if (snowBitmap != null && snowBitmap != originalBitmap && !snowBitmap.isRecycled()) {
            // The old copy is recycled only when it is not the bitmap now being passed in.
            snowBitmap.recycle();
        }

        // 拷贝初始图片
        try {
            // Makes a mutable copy in the same config. If copying fails, the caller's bitmap is
            // used directly, and release will then recycle that bitmap.
            snowBitmap = originalBitmap.copy(originalBitmap.getConfig(), true);
        } catch (Exception e) {
            Logger2.logError(TAG, "Failed to copy bitmap: " + e.getMessage());
            snowBitmap = originalBitmap;
        }

        // 预生成一批满屏雪花
        initializeSnowflakes(maxSnowflakes);
    }

    /**
     * 释放资源，包括原始位图的副本
     */
    public final void release() {
        // Flakes still in the list keep their own scaled bitmaps until draw removes them after
        // they finish fading.
        fadeOutAll();

        // 释放原始位图副本
        if (snowBitmap != null && !snowBitmap.isRecycled()) {
            try {
                snowBitmap.recycle();
            } catch (Exception e) {
                Logger2.logError(TAG, "Error recycling original bitmap: " + e.getMessage());
            } finally {
                snowBitmap = null;
            }
        }
    }

    /**
     * 缩放位图到指定大小
     */
    public final Bitmap scaleBitmap(@NonNull Bitmap srcBitmap, int size) {
        // The scale factors make the result size by size whatever the aspect ratio; for example, a
        // 64×48 source scaled to 36 uses 0.5625 and 0.75.
        if (srcBitmap.isRecycled()) {
            throw new IllegalArgumentException("Cannot resize recycled bitmap");
        }

        int width = srcBitmap.getWidth();
        int height = srcBitmap.getHeight();
        float targetSize = size;
        Matrix matrix = new Matrix();
        matrix.postScale(targetSize / width, targetSize / height);

        try {
            return Bitmap.createBitmap(srcBitmap, 0, 0, width, height, matrix, true);
        } catch (OutOfMemoryError e) {
            Logger2.logError(TAG, "Out of memory when resizing bitmap: " + e.getMessage());
            // On out-of-memory, it retries at half the size while that size is at least 11: 48
            // goes to 24, then 12, then 6, which returns null.
            System.gc(); // 尝试回收内存
            // 返回较小尺寸的位图作为后备
            int fallbackSize = size / 2;
            if (fallbackSize >= 11) { // 确保不会太小
                return scaleBitmap(srcBitmap, fallbackSize);
            }
            return null;
        } catch (Exception e) {
            Logger2.logError(TAG, "Error resizing bitmap: " + e.getMessage());
            return null;
        }
    }

    /**
     * 优化的雪花初始化方法 - 确保屏幕均匀分布
     *
     * @param count 要生成的雪花数量
     */
    private void initializeSnowflakes(int count) {
        if (snowBitmap == null || snowBitmap.isRecycled()) {
            Logger2.logError(TAG, "Original bitmap is null or recycled");
            return;
        }

        // 创建网格布局的单元格
        int gridWidth = screenWidth / COLUMN_NUM;
        // The screen becomes a 20×25 grid of 500 cells using integer sizes; for example, 1080×1920
        // gives 54×76 px cells.
        int gridHeight = screenHeight / 25;

        // 确保不超过最大雪花数量
        int adjustedCount = Math.min(count, maxSnowflakes);
        int totalGrids = COLUMN_NUM * 25;

        // 创建网格位置列表
        List<Integer> gridIndices = new ArrayList<>(totalGrids);
        for (int i = 0; i < totalGrids; i++) {
            gridIndices.add(i);
        }
        // The shuffled order serves the fallback scan below, so that the first cell under the cap
        // is random rather than the top-left one.
        Collections.shuffle(gridIndices, random);

        // 最小距离阈值 - 避免密集堆积，30dp雪花直径
        float minDistThreshold = ScreenUtils.dpToPx(appContext, 30);

        // 用于记录已生成的雪花位置，检测距离
        List<Point2> existingPositions = new ArrayList<>();

        // Per-cell cap is ceil(count / 350), computed in float; 100 flakes give a cap of 1, and
        // 400 give 2.
        int maxPerGrid = (int) Math.ceil(adjustedCount / (COLUMN_NUM * 25 * COLUMN_WH_FACTOR));

        // 记录每个网格填充数量
        int[] gridCounts = new int[totalGrids];

        // 首先尝试生成网格雪花
        int maxAttempts = adjustedCount * 3; // 最多尝试次数
        int attempts = 0;

        // 实际生成的雪花计数
        int actuallySpawned = 0;

        // Every pass counts as an attempt, even when no position is found, so the loop runs at
        // most three times the flake count.
        while (actuallySpawned < adjustedCount && attempts < maxAttempts) {
            attempts++;

            // 随机选择网格位置 - 从未填满的网格中选择，优先选择填充次数少的，但保留一些随机性
            int bestGrid = -1;
            int bestCount = Integer.MAX_VALUE;

            // 随机选择部分网格进行比较，而不是检查所有网格
            int gridsToCheck = Math.max(3, 50);
            // All 500 indices are copied and reshuffled on each attempt, and only the first 50 are
            // compared, keeping the least-filled cell under the cap.
            List<Integer> checkGrids = new ArrayList<>(gridIndices);
            Collections.shuffle(checkGrids, random);

            for (int i = 0; i < gridsToCheck && i < checkGrids.size(); i++) {
                int gridIndex = checkGrids.get(i);
                if (gridCounts[gridIndex] < bestCount && gridCounts[gridIndex] < maxPerGrid) {
                    bestGrid = gridIndex;
                    bestCount = gridCounts[gridIndex];
                }
            }

            // 如果没找到合适的网格，尝试从所有网格中找
            if (bestGrid == -1) {
                // If none of the 50 sampled cells is under the cap, it takes the first such cell
                // in the shuffled order.
                for (int gridIndex : gridIndices) {
                    if (gridCounts[gridIndex] < maxPerGrid) {
                        bestGrid = gridIndex;
                        break;
                    }
                }
            }

            // 如果所有网格都已满，则放宽每个网格的上限
            if (bestGrid == -1) {
                // When every cell is at the cap, the cap rises by one and the attempt is used up
                // without placing a flake.
                maxPerGrid++;
                continue;
            }

            // 计算网格坐标
            int gridX = bestGrid % COLUMN_NUM;
            int gridY = bestGrid / COLUMN_NUM;

            // 在网格内随机定位，最多尝试5次找到与已有雪花不重叠的位置
            for (int i = 0; i < MAX_ATTEMPTS_PER_SNOWFLAKE; i++) {
                float xOffset = MIN_X_FACTOR + COLUMN_WH_FACTOR * random.nextFloat(); // 保持雪花在网格内部
                float yOffset = MIN_X_FACTOR + COLUMN_WH_FACTOR * random.nextFloat();

                // Example: column 7, a 54 px width and an offset of 0.5 give 378 + 27 = 405.
                float x = gridX * gridWidth + xOffset * gridWidth;
                float y = gridY * gridHeight + yOffset * gridHeight;

                // 检查与已有雪花的距离
                boolean positionValid = true;
                // Distances are checked only against positions placed earlier in this call, using
                // a 30 dp minimum.
                for (Point2 existingPos : existingPositions) {
                    float dx = x - existingPos.x;
                    float dy = y - existingPos.y;
                    if ((float) Math.sqrt(dx * dx + dy * dy) < minDistThreshold) {
                        positionValid = false;
                        break;
                    }
                }

                // 如果位置有效，创建雪花
                if (positionValid) {
                    try {
                        // randomizeStartY true keeps the chosen y, so the flake starts inside the
                        // screen rather than above it.
                        addSnowflake(x, y, true);
                        existingPositions.add(new Point2(x, y));

                        gridCounts[bestGrid]++;
                        actuallySpawned++;
                        break;
                    } catch (Exception e) {
                        Logger2.logError(TAG, "Error creating snowflake: " + e.getMessage());
                    }
                }
            }
        }

        // 如果网格生成的雪花数量不足，则使用完全随机分布补充剩余部分
        if (actuallySpawned < adjustedCount) {
            // Any shortfall is filled at uniform random spots on the whole screen, without a
            // distance check.
            int remainingCount = adjustedCount - actuallySpawned;

            for (int i = 0; i < remainingCount; i++) {
                try {
                    float x = random.nextFloat() * screenWidth;
                    float y = random.nextFloat() * screenHeight;

                    addSnowflake(x, y, true);
                } catch (Exception e) {
                    Logger2.logError(TAG, "Error creating additional snowflake: " + e.getMessage());
                }
            }
        }
    }

    /**
     * 设置最大雪花数量
     *
     * @param maxFlakes 最大数量
     */
    public final void setMaxSnowflakes(int maxFlakes) {
        // 至少保留1个雪花
        this.maxSnowflakes = Math.max(1, maxFlakes);
    }

    /**
     * Plain x/y pair that records the positions placed during the initial fill.
     */
    public static final class Point2 {

        public float x;

        public float y;

        public Point2(float x, float y) {
            this.x = x;
            this.y = y;
        }

    }

}
