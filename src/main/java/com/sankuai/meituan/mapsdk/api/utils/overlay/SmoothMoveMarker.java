/*
 * Animates a Marker along a polyline, one ValueAnimator per segment, with each segment's duration
 * proportional to its length. MarkerStatus holds the points, segment lengths and durations, and
 * the remaining distance. MarkerController chains the segments: each animation's end callback
 * starts the next one, and flags track running, paused and finished states. setPoints must run
 * before the duration is set or the move starts, because both read the segment arrays that it
 * builds. An optional MoveListener receives the remaining distance as each segment starts.
 */
package com.sankuai.meituan.mapsdk.api.utils.overlay;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.support.annotation.NonNull;

import com.sankuai.meituan.mapsdk.api.utils.MapUtils;
import com.sankuai.meituan.mapsdk.core.MapImpl;
import com.sankuai.meituan.mapsdk.mapcore.utils.MapLog;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;
import com.sankuai.meituan.mapsdk.maps.model.Marker;

import java.util.LinkedList;
import java.util.List;

/**
 * 平滑移动 Maker。
 */
public class SmoothMoveMarker {
    /**
     * 持有引用，用于读取摄像机的方向。
     */
    private final MapImpl mapImpl;
    /**
     * 底层 Maker 数据。
     */
    private final MarkerStatus markerStatus;
    /**
     * 动画控制器。
     */
    private final MarkerController controller;
    /**
     * 移动时回调
     */
    private MoveListener moveListener;

    /**
     * 移动时回调
     */
    public interface MoveListener {
        /**
         * Receives the distance in metres still to travel, including the segment that is starting;
         * it receives 0 when the last segment starts.
         */
        void move(double remainDistance);
    }

    public SmoothMoveMarker(@NonNull MapImpl mapImpl, @NonNull Marker marker) {
        this.mapImpl = mapImpl;
        this.markerStatus = new MarkerStatus(marker);
        this.controller = new MarkerController(markerStatus);
    }

    /**
     * Stops any animation, then removes the marker from the map; the marker cannot be reused
     * afterwards.
     */
    public void destroy() {
        controller.stop();
        markerStatus.clear();
    }

    public void setVisible(boolean visible) {
        markerStatus.marker.setVisible(visible);
    }

    public Marker getMarker() {
        return markerStatus.marker;
    }

    public void setMoveListener(MoveListener moveListener) {
        this.moveListener = moveListener;
    }

    /**
     * Restarts from scratch: the running animation is cancelled and reset before the segments are
     * rebuilt, and lastIndex is recomputed to match.
     */
    public void setPoints(final List<LatLng> points) {
        if (points == null || points.isEmpty()) {
            return;
        }
        controller.stop();
        markerStatus.setPoints2(points);
        controller.computeLastIndex();
    }

    /**
     * Non-positive values are ignored; setPoints must have been called first, since the
     * per-segment durations are rebuilt from its distances.
     */
    public void setTotalDuration(long t) {
        markerStatus.setDuration(t);
    }

    public void startSmoothMove() {
        controller.start();
    }

    public void pauseSmoothMove() {
        controller.pause();
    }

    public void stopSmoothMove() {
        controller.stop();
    }


    /**
     * Marker 数据 状态 包装类。
     */
    private class MarkerStatus {
        /**
         * 底层 Marker
         */
        private Marker marker;

        /**
         * The first route point, removed from points by initSegments; stop and reset move the
         * marker back here.
         */
        private LatLng currentPoint;
        /**
         * Decremented by each segment's length as that segment starts, and only while a
         * MoveListener is set.
         */
        private float remainingDistance;
        /**
         * 移动总时间
         */
        private long duration = 10000;
        private float totalDistance;
        /**
         * 移动点位
         */
        private List<LatLng> points = new LinkedList<>();
        /**
         * 每一段的时间
         */
        private long[] segmentDurations;
        /**
         * 每一段的移动距离
         */
        private float[] segmentDistances;

        MarkerStatus(Marker marker) {
            this.marker = marker;
        }

        void setPoints2(List<LatLng> points) {
            this.points.clear();
            segmentDistances = null;
            segmentDurations = null;
            totalDistance = remainingDistance = 0;
            // Copied into this list because initSegments removes the first entry; afterwards
            // points.get(i) is the destination of segment i.
            this.points.addAll(points);
            initSegments();
        }

        void setDuration(long duration) {
            if (duration <= 0) {
                return;
            }
            this.duration = duration;
            segmentDurations = new long[segmentDistances.length];
            for (int i = 0; i < segmentDurations.length; i++) {
                // Example: segments of 300 m and 100 m over 10000 ms give 7500 ms and 2500 ms;
                // fractions are truncated toward zero.
                segmentDurations[i] = (long) (this.duration * (segmentDistances[i] / totalDistance));
            }
        }

        private void clear() {
            points.clear();
            if (marker != null) {
                marker.remove();
            }
            segmentDistances = null;
            segmentDurations = null;
            totalDistance = remainingDistance = 0;
        }

        private void initSegments() {
            int length = points.size();
            remainingDistance = totalDistance = 0;
            // N points give N - 1 segments; a single point gives empty arrays, so nothing
            // animates.
            segmentDistances = new float[length - 1];
            for (int i = 0; i < segmentDistances.length; i++) {
                float segmentDistance = MapUtils.calculateLineDistance(points.get(i), points.get(i + 1));
                segmentDistances[i] = segmentDistance;
                totalDistance += segmentDistance;
            }
            remainingDistance = totalDistance;
            segmentDurations = new long[segmentDistances.length];
            for (int i = 0; i < segmentDurations.length; i++) {
                segmentDurations[i] = (long) (this.duration * (segmentDistances[i] / totalDistance));
            }
            // After removal, points and segmentDistances line up index for index.
            currentPoint = points.remove(0);
            marker.setPosition(currentPoint);
        }

        private void restorePosition() {
            remainingDistance = totalDistance;
            marker.setPosition(currentPoint);
        }
    }

    /**
     * Marker 动画 控制器
     */
    private class MarkerController extends AnimatorListenerAdapter {
        /**
         * 是否正在执行动画
         */
        private boolean running = false;
        /**
         * 是否正在专属动画
         */
        private boolean animating = false;
        /**
         * 是否已完成
         */
        private boolean finished = false;
        /**
         * 是否暂停
         */
        private boolean paused = false;
        /**
         * 最后点位
         */
        private int lastIndex;
        /**
         * 底层 Maker 数据
         */
        private MarkerStatus status;

        /**
         * 位置移动动画
         */
        private ValueAnimator animator;
        /**
         * Index of the next segment to animate, which is also its destination in status.points.
         */
        private int index;

        MarkerController(MarkerStatus status) {
            this.status = status;
        }

        /**
         * Must run after setPoints2, since it reads the freshly built segmentDistances.
         */
        void computeLastIndex() {
            lastIndex = status.segmentDistances.length - 1;
        }

        /**
         * Four cases: a first start, a resume after pause that continues the interrupted segment,
         * a replay after finishing that resets to the first point, and a call while already moving
         * that only logs.
         */
        void start() {
            if (!running) {
                running = true;
                animateNextSegment();
            } else if (paused) {
                paused = false;
                animateNextSegment();
            } else if (finished) {
                stop();
                running = true;
                animateNextSegment();
            } else {
                MapLog.debug("Smooth Marker Animation is Running");
            }
        }

        private void animateNextSegment() {
            // Guard for the end callback chain: pausing, stopping or passing the last segment ends
            // the chain here.
            if (!running || paused || finished || index > lastIndex) {
                return;
            }
            animateTo(status.points.get(index), status.segmentDurations[index]);
            index++;
            animating = true;
            // Finished is set as soon as the last segment starts, so the listener gets 0 before
            // the marker arrives.
            if (index > lastIndex) {
                markFinished();
            }
        }

        void pause() {
            if (animating) {
                // Set before cancel, so the end callback that cancel triggers starts nothing.
                paused = true;
                if (animator != null) {
                    animator.cancel();
                    animator = null;
                    // Back to the interrupted segment, so a resume finishes it.
                    --index;
                    finished = false;
                    if (null != moveListener) {
                        // Undoes the deduction made when the interrupted segment started, so the
                        // resume reports the right remaining distance.
                        status.remainingDistance += status.segmentDistances[index];
                    }
                }
            } else {
                MapLog.debug("Smooth Marker Animation isn't Running, could not pause it");
            }
        }

        void stop() {
            // Resets the flags before cancel, so the end callback that cancel triggers finds
            // running false and starts nothing.
            reset();
            if (animator != null) {
                animator.cancel();
                animator = null;
            }
        }

        private void reset() {
            running = false;
            animating = false;
            finished = false;
            paused = false;
            index = 0;
            status.restorePosition();
        }

        private void markFinished() {
            if (animating) {
                if (null != moveListener) {
                    moveListener.move(0);
                }
                finished = true;
            }
        }

        private void animateTo(LatLng destLatLng, long duration) {
            // The rotation combines the segment heading with the camera bearing so the icon's
            // direction follows the map's rotation.
            float bearing = calculateBearing(status.marker.getPosition(), destLatLng);
            status.marker.setRotateAngle(bearing + SmoothMoveMarker.this.mapImpl.getCameraPosition().bearing);
            // Animates the marker's "position" property from where it is now, so a resumed segment
            // starts from the paused position.
            animator = ObjectAnimator.ofObject(status.marker, "position", new LatLngEvaluator(), status.marker.getPosition(), destLatLng);
            animator.setDuration(duration);
            animator.addListener(this);
            animator.start();
        }

        /**
         * 计算两点之间偏航角（-180° ~ 180°）
         *
         * @param fromLocation 起点
         * @param toLocation   终点
         * @return 偏航角，任一点为空时为 0
         */
        private float calculateBearing(LatLng fromLocation, LatLng toLocation) {
            float bearing = 0f;

            if (fromLocation != null && toLocation != null) {
                // Atan2 of the longitude difference over the latitude difference gives 0 for due
                // north and 90 for due east. Example: from (0,0) to (lat 0, lon 1) gives 90.
                double deltaY = toLocation.longitude - fromLocation.longitude;
                double deltaX = toLocation.latitude - fromLocation.latitude;

                bearing = (float) (Math.atan2(deltaY, deltaX) / Math.PI * 180);
            }
            return bearing;
        }

        @Override
        public void onAnimationStart(Animator animation) {
            if (null != moveListener) {
                moveListener.move(status.remainingDistance);
                status.remainingDistance -= status.segmentDistances[index];
            }
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            animator = null;
            // Chains the next segment; a cancel from pause or stop also lands here and is stopped
            // by the flags in animateNextSegment.
            animateNextSegment();
        }
    }

    private static class LatLngEvaluator implements TypeEvaluator<LatLng> {
        @Override
        public LatLng evaluate(float fraction, LatLng startValue, LatLng endValue) {
            // Linear interpolation in degrees. Example: fraction 0.5 from (30,120) to (32,122)
            // gives (31,121).
            return new LatLng(startValue.latitude + (endValue.latitude - startValue.latitude) * fraction,
                    startValue.longitude + (endValue.longitude - startValue.longitude) * fraction);
        }

    }

}
