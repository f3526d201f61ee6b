/*
 * Animates one snowflake bitmap drawn straight onto a Canvas. The constructor stores position and
 * motion inputs, draws random sway, pulse and wobble parameters from the bitmap width, and starts
 * a 500 ms fade-in from alpha 0. Each update(currentTime) derives a time step from the previous
 * call's millisecond timestamp, advances any fade on the shared Paint, then moves and rotates the
 * flake, and draw renders it with that Paint. fadeOut switches to a fade towards zero that ends by
 * setting finished; after recycleBitmap, draw does nothing.
 */
package com.meituan.retail.android.ui.snow;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * 单片雪花，负责自身的位置、旋转和淡入/淡出。<br/>
 * 使用 Canvas 直接进行绘制
 */
public final class SnowFlake {
    /**
     * Read by every PatchProxy.isSupport check below; when a check succeeds, the call goes to
     * PatchProxy.accessDispatch instead of the code that check guards.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    // 摇摆幅度系数的下限
    private static final float SWAY_AMPLITUDE = 0.2f;

    public Bitmap bitmap;             // 雪花的位图
    public float positionX;           // 当前 X 坐标
    public float positionY;           // 当前 Y 坐标
    public float driftX;              // X轴漂移
    public float fallSpeed;           // 下落速度
    public float rotation;            // 旋转角度
    public float scale;               // 旋转速率系数
    public int maxAlpha;              // 最大透明度(0-255)
    public int alpha;                 // 当前透明度(0-255)
    public Paint paint;               // 统一使用的画笔

    // ---------------- 使用正弦函数实现多种节奏 ----------------
    public float elapsedTime;   // 累积的时间（秒）
    /**
     * -1 marks that no frame has been seen yet; the first update only stores its timestamp, so
     * motion begins on the second call.
     */
    public float lastFrameTime; // 上一帧的时间（毫秒）

    // 左右摇摆（swayAmplitude, swayFrequency, swayPhase）
    public float swayAmplitude;   // 摇摆幅度
    public float swayFrequency;   // 摇摆频率
    public float swayPhase;       // 摇摆相位

    // 下落速度微调（pulseAmplitude, pulsePeriod）
    public float pulseAmplitude;  // 下落速度脉动幅度
    public float pulsePeriod;     // 下落速度脉动周期(秒)

    // Y方向微动（wobbleAmplitude）
    public float wobbleAmplitude; // Y方向微动幅度

    // ---------------- 淡入/淡出 ----------------
    public boolean fadingIn;               // 是否正在淡入
    public boolean fadingOut;              // 是否正在淡出
    public long fadeStartTime;             // 淡入或淡出的起始时间(ms)
    private static final long FADE_DURATION = 500;  // 淡入/淡出时长(ms)

    public boolean finished;               // 是否已经播放完成

    // ---------------- 构造函数 & 初始化 ----------------

    public SnowFlake(
            Bitmap bitmap,
            float posX, float posY,
            float driftX, float fallSpeed,
            float rotation, float scale,
            int alpha) {
        if (PatchProxy.isSupport(new Object[]{bitmap, new Float(posX), new Float(posY), new Float(driftX), new Float(fallSpeed), new Float(rotation), new Float(scale), new Integer(alpha)}, this, changeQuickRedirect, 9817157)) {
            PatchProxy.accessDispatch(new Object[]{bitmap, new Float(posX), new Float(posY), new Float(driftX), new Float(fallSpeed), new Float(rotation), new Float(scale), new Integer(alpha)}, this, changeQuickRedirect, 9817157);
            return;
        }
        lastFrameTime = -1f;
        elapsedTime = 0.0f;
        fadingIn = true;
        fadingOut = false;
        fadeStartTime = 0;
        finished = false;

        if (bitmap.isRecycled()) {
            throw new IllegalArgumentException("Bitmap cannot be null or recycled");
        }
        this.bitmap = bitmap;
        this.positionX = posX;
        this.positionY = posY;
        // Drift is kept at 40% and the rotation rate factor at 50% of the passed values, e.g. a
        // driftX of 1.0 is stored as 0.4.
        this.driftX = driftX * 0.4f;
        this.fallSpeed = fallSpeed;
        this.rotation = rotation;
        this.scale = scale * 0.5f;
        this.maxAlpha = alpha;
        this.alpha = 0;  // 初始为全透明

        // 初始化画笔
        paint = new Paint();
        // Alpha starts at 0 and rises to maxAlpha during the fade-in; draw applies it through this
        // Paint, whose filtering and anti-aliasing smooth the rotated bitmap.
        paint.setAlpha(this.alpha);
        paint.setFilterBitmap(true);
        paint.setAntiAlias(true);

        // ---------- 初始化动画参数 ----------
        float actualWidth = bitmap.getWidth();
        // The amplitude is width/25 times a factor in [0.2, 0.5); a 50 px wide bitmap gives 0.4 to
        // 1.0 px.
        swayAmplitude = (actualWidth / 25f) * (SWAY_AMPLITUDE + (float) (Math.random() * 0.3f));  // 统一摇摆幅度基准

        // The sway term is sin(freq·π·t), so its period is 2/freq seconds, about 2.5 to 4 s; the Y
        // wobble uses half this frequency, giving about 5 to 8 s.
        swayFrequency = 0.5f + (float) (Math.random() * 0.3f);               // 摇摆频率系数 0.5~0.8
        swayPhase = (float) (Math.random() * 2.0f * Math.PI);           // 摇摆相位 0~2π

        // The pulse multiplies fall speed by 1 ± pulseAmplitude, so it stays between 0.85 and 1.15
        // times fallSpeed.
        pulseAmplitude = 0.05f + (float) (Math.random() * 0.1f);        // 速度脉动幅度 0.05~0.15
        pulsePeriod = 4.0f + (float) (Math.random() * 6.0f);           // 速度脉动周期 4~10秒

        wobbleAmplitude = 0.02f + (float) (Math.random() * 0.05f);      // Y方向微动 0.02~0.07

        // 启动淡入
        fadingIn = true;
        // Fades are timed with the wall clock rather than the currentTime passed to update, so
        // fade progress tracks real time since this point.
        fadeStartTime = System.currentTimeMillis();
    }

    // ---------------- 绘制 / 更新 ----------------

    /**
     * 绘制雪花
     */
    public final void draw(Canvas canvas) {
        if (PatchProxy.isSupport(new Object[]{canvas}, this, changeQuickRedirect, 13341652)) {
            PatchProxy.accessDispatch(new Object[]{canvas}, this, changeQuickRedirect, 13341652);
            return;
        }
        if (canvas == null || bitmap == null || bitmap.isRecycled()) {
            return;
        }

        try {
            // Save and restore scope the translate and rotate to this flake; because rotation
            // pivots on the bitmap centre in translated space, positionX and positionY are the
            // unrotated bitmap's top-left corner.
            canvas.save();

            // 将坐标系移动到雪花当前位置
            canvas.translate(positionX, positionY);

            // 旋转（围绕雪花中心）
            canvas.rotate(rotation, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);

            // 绘制雪花
            canvas.drawBitmap(bitmap, 0, 0, paint);

            // 恢复之前的状态
            canvas.restore();
        } catch (Exception e) {
        }
    }

    /**
     * 回收 Bitmap
     */
    public final void recycleBitmap() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 6383755)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 6383755);
            return;
        }
        // The reference is cleared in finally, so later draw calls return early and getBitmapWidth
        // reports 0; an already recycled bitmap stays referenced.
        if (bitmap != null && !bitmap.isRecycled()) {
            try {
                bitmap.recycle();
            } catch (Exception e) {
                // 忽略异常
            } finally {
                // 无论成功与否，都将引用置空
                bitmap = null;
            }
        }
    }

    /**
     * 启动淡出
     */
    public final void fadeOut() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 14994789)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 14994789);
            return;
        }
        // Repeat calls keep the first start time instead of restarting the fade; clearing fadingIn
        // stops the fade-in branch from also writing alpha.
        if (!fadingOut) {
            fadingOut = true;
            fadingIn = false;
            fadeStartTime = System.currentTimeMillis();
        }
    }

    /**
     * 帧更新
     */
    public final void update(float currentTime) {
        if (PatchProxy.isSupport(new Object[]{new Float(currentTime)}, this, changeQuickRedirect, 16665126)) {
            PatchProxy.accessDispatch(new Object[]{new Float(currentTime)}, this, changeQuickRedirect, 16665126);
            return;
        }
        // 首次调用无dt
        if (lastFrameTime == -1f) {
            lastFrameTime = currentTime;
            return;
        }

        // currentTime is in milliseconds; e.g. calls at 1000 and 1016 give dt = 0.016 s, which
        // also accumulates into elapsedTime for the sine terms.
        float dt = (currentTime - lastFrameTime) / 1000f; // 毫秒->秒
        elapsedTime += dt;

        // 淡入/淡出
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 6158018)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 6158018);
        } else {
            long now = System.currentTimeMillis();
            if (fadingIn) {
                long elapsed = now - fadeStartTime;
                // Linear ramp: with maxAlpha 200, 250 ms into the fade gives ratio 0.5 and alpha
                // 100; from 500 ms on, alpha is pinned at 200 and the fade-in ends.
                if (elapsed >= FADE_DURATION) {
                    alpha = maxAlpha;
                    fadingIn = false;
                } else {
                    float ratio = elapsed / (float) FADE_DURATION;
                    alpha = (int) (maxAlpha * ratio);
                }
                paint.setAlpha(alpha);
            }
            if (fadingOut) {
                long elapsed = now - fadeStartTime;
                // Mirror of the fade-in: with maxAlpha 200, 250 ms in gives 100; once 500 ms pass,
                // alpha stays 0 and finished becomes true while fadingOut remains set.
                if (elapsed >= FADE_DURATION) {
                    alpha = 0;
                    finished = true;
                } else {
                    float ratio = elapsed / (float) FADE_DURATION;
                    alpha = (int) (maxAlpha * (1 - ratio));
                }
                paint.setAlpha(alpha);
            }
        }

        // 左右摇摆：amplitude * sin( freq * π * t + phase )
        float xSway = (float) (swayAmplitude * Math.sin(swayFrequency * elapsedTime * Math.PI + swayPhase));
        // 下落速度脉动系数：1 + amplitude * sin( 2π * t / pulsePeriod )
        float ySpeed = (float) (pulseAmplitude * Math.sin(elapsedTime * 2 * Math.PI / pulsePeriod)) + 1f;
        // Y方向微动：wobbleAmplitude * cos( freq/2 * π * t + phase )
        float yWobble = (float) (wobbleAmplitude * Math.cos(swayFrequency * 0.5f * elapsedTime * Math.PI + swayPhase));

        // Drift and fall scale with dt·50, but xSway and yWobble are added as they are, without
        // dt. Example: driftX 0.4 and dt 0.016 give 0.32 px plus sway; fallSpeed 2 with ySpeed 1
        // gives 1.6 px plus wobble.
        float vx = driftX * dt * 50f + xSway;
        float dy = fallSpeed * ySpeed * dt * 50f + yWobble;

        // 更新位置
        positionX += vx;
        // The dt·0.1 floor keeps a negative wobble from moving the flake upward; with dt 0.016 the
        // flake descends at least 0.0016 px.
        positionY += Math.max(dy, dt * 0.1f);

        // 同时稍微调整一下旋转角度
        rotation += (scale * 25f + xSway * 0.3f + dy * 0.08f) * dt;

        lastFrameTime = currentTime;
    }

    // ---------------- 其他获取方法 ----------------

    public final int getBitmapWidth() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, 14277484)) {
            return (int) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, 14277484);
        }
        return bitmap != null ? bitmap.getWidth() : 0;
    }

    public final float getPositionX() {
        return positionX;
    }

    public final float getPositionY() {
        return positionY;
    }

    /**
     * True only after an update call finds a fade-out at least 500 ms old.
     */
    public final boolean isFinished() {
        return finished;
    }
}
