/*
 * Animates a map marker along a list of coordinates, one straight segment at a time. MarkerStatus
 * holds the path, the length of each segment and the time given to each segment, and
 * MarkerController runs one ObjectAnimator per segment. Each animator's end callback starts the
 * next segment, so the walk advances through the listener. setPoints must run before
 * startSmoothMove, because the controller reads the segment arrays and the last index that
 * setPoints prepares. An optional MoveListener is told the distance still to travel as each
 * segment begins.
 */
package com.meituan.mtmap.mtsdk.api.utils.overlay;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.support.annotation.NonNull;

import com.meituan.mtmap.mtsdk.api.Map;
import com.meituan.mtmap.mtsdk.api.model.LatLng;
import com.meituan.mtmap.mtsdk.api.model.Marker;
import com.meituan.mtmap.mtsdk.api.utils.MapUtils;
import com.meituan.mtmap.mtsdk.core.utils.Analytics;

import java.util.LinkedList;
import java.util.List;

/**
 * 平滑移动的Marker
 */
public class SmoothMoveMarker {

    /**
     * 地图对象
     */
    private final Map map;

    private MarkerStatus markerStatus;
    private MarkerController markerController;
    private MoveListener moveListener;

    /**
     * 滑动监听器
     */
    public interface MoveListener {
        //distance 剩余距离
        void move(double distance);
    }

    /**
     * Path state shared with MarkerController; after loading, points holds the targets only, so
     * points.get(i) is the end of segment i.
     */
    private class MarkerStatus {
        private static final long defaultTotalDuration = 10000;

        private Marker marker;
        // 要画的点
        private List<LatLng> points;
        // 每段路程，total-1
        private float segmentDistances[];
        /**
         * Milliseconds per segment, in proportion to the segment's length: with a 10000 ms total
         * and segments of 300 and 100 metres, they are 7500 and 2500.
         */
        private long durations[];
        private LatLng currentPosition;
        private float remainingDistance;
        private float totalDistance;
        private long totalDuration = defaultTotalDuration;

        MarkerStatus(Marker marker) {
            points = new LinkedList<>();
            this.marker = marker;
        }

        // 加载经纬路径点
        void loadPoints(List<LatLng> list) {
            this.points.clear();
            this.segmentDistances = null;
            this.durations = null;
            this.remainingDistance = 0;
            this.totalDistance = 0;

            points.addAll(list);
            computeSegments();
        }

        // 时间
        void setTotalDuration2(long millis) {
            if (millis > 0) {
                totalDuration = millis;

                // 尚未设置路径点时，时长在computeSegments中使用
                if (segmentDistances == null) {
                    return;
                }
                durations = new long[segmentDistances.length];
                for (int i = 0; i < durations.length; i++) {
                    durations[i] = (long) (totalDuration * (segmentDistances[i] / totalDistance));
                }
            }
        }

        /*
        * 清除所有纪录
        * */
        private void clear() {
            points.clear();
            if (marker != null)
                marker.remove();
            this.segmentDistances = null;
            this.durations = null;
            this.remainingDistance = 0;
            this.totalDistance = 0;
        }

        //计算行程
        private void computeSegments() {
            int size = points.size();
            this.remainingDistance = 0;
            this.totalDistance = 0;
            segmentDistances = new float[size - 1];
            for (int i = 0; i < segmentDistances.length; i++) {
                segmentDistances[i] = MapUtils.calculateLineDistance(points.get(i), points.get(i + 1));
                totalDistance += segmentDistances[i];
            }
            remainingDistance = totalDistance;

            durations = new long[size - 1];
            for (int i = 0; i < durations.length; i++) {
                durations[i] = (long) (totalDuration * (segmentDistances[i] / totalDistance));
            }

            currentPosition = points.remove(0); //去掉0
            marker.setPosition(currentPosition); //设置起点
        }

        /**
         * Moves the marker back to the path's first point and restores the full distance, so a
         * later start replays the whole path.
         */
        private void resetPosition() {
            this.remainingDistance = this.totalDistance;
            marker.setPosition(currentPosition);
        }
    }

    public Marker getMarker() {
        return markerStatus.marker;
    }

    public void setMoveListener(MoveListener moveListener) {
        this.moveListener = moveListener;
    }

    public void destroy() {
        markerController.stop();
        markerStatus.clear();
    }

    public void setVisible(boolean visible){
        markerStatus.marker.setVisible(visible);
    }

    /**
     * Plain linear blend in degrees: a fraction of 0.5 from (0,0) to (2,4) gives (1,2).
     */
    private static class LatLngEvaluator implements TypeEvaluator<LatLng> {
        // Interpolates linearly between two LatLngs for the given fraction
        @Override
        public LatLng evaluate(float fraction, LatLng startValue, LatLng endValue) {
            double lat = (endValue.latitude - startValue.latitude) * fraction + startValue.latitude;
            double lng = (endValue.longitude - startValue.longitude) * fraction + startValue.longitude;
            return new LatLng(lat, lng);
        }
    }

    /**
     * Listens to its own animators: onAnimationEnd chains segments, and onAnimationStart reports
     * distance. running, paused and finished decide whether that chain continues.
     */
    private class MarkerController extends AnimatorListenerAdapter {
        private boolean running;
        private boolean animating;
        private boolean finished;
        private boolean paused;

        private int segmentIndex;

        private int lastSegmentIndex;
        private ValueAnimator animator;
        private MarkerStatus status;

        MarkerController(MarkerStatus status){
            running = false;
            animating = false;
            finished = false;
            paused = false;
            this.status = status;
        }

        /**
         * Must follow loadPoints, since it reads the new segment array; with two remaining points
         * it is 1.
         */
        void resetLastIndex(){
            lastSegmentIndex = status.segmentDistances.length - 1;
        }

        /**
         * On a fresh start it begins at segmentIndex. After a pause it resumes the interrupted
         * segment. Once finished it resets to the first point and replays; otherwise it only logs.
         */
        void start() {
            if (!running) {
                running = true;
                animateNextSegment();
            } else {
                if (paused) {
                    paused = false;
                    animateNextSegment();
                } else {
                    if (finished) {
                        stop();
                        running = true;
                        animateNextSegment();
                    } else {
                        Analytics.d("Smooth Marker Animation is Running");
                    }
                }
            }
        }

        /**
         * After the last segment has been started, finish() runs right away. This means finished
         * becomes true while that segment is still animating.
         */
        private void animateNextSegment() {
            if (!running)
                return;
            if (paused)
                return;
            if (finished || segmentIndex > lastSegmentIndex)
                return;

            animateSegment(status.points.get(segmentIndex), status.durations[segmentIndex]);
            ++segmentIndex;
            animating = true;
            if (segmentIndex > lastSegmentIndex) {
                finish();
            }
        }

        /**
         * The order matters: paused is set before cancel, so the onAnimationEnd that cancel
         * triggers does not start the next segment. The index then steps back so that resuming
         * replays the cut segment from the marker's current spot with that segment's full
         * duration.
         */
        void pause() {
            if (animating) {
                // 先标记暂停，cancel会触发onAnimationEnd
                paused = true;
                if (animator != null) {
                    animator.cancel();
                    animator = null;
                    // 回到被中断的段，恢复时继续走完该段
                    --segmentIndex;
                    finished = false;
                    if (moveListener != null) {
                        // The distance is added back only when a listener exists, which matches
                        // onAnimationStart, where it is subtracted only in that case.
                        status.remainingDistance += status.segmentDistances[segmentIndex];
                    }
                }
            } else {
                Analytics.d("Smooth Marker Animation isn't Running, could not pause it");
            }
        }

        /**
         * reset runs before cancel, so when the cancel triggers onAnimationEnd, running is already
         * false and no new segment starts.
         */
        void stop() {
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
            segmentIndex = 0;
            status.resetPosition();
        }

        /**
         * Reports 0 remaining as the last segment begins, not when it ends.
         */
        private void finish() {
            if (animating) {
                if (moveListener != null) {
                    moveListener.move(0.0);
                }
                finished = true;
            }
        }

        /**
         * The rotation adds the camera bearing to the travel direction, so the icon's heading
         * follows the map's rotation. The animator starts from the marker's current position,
         * which after a pause is mid-segment.
         */
        private void animateSegment(LatLng target, long duration) {
            float bearing = computeBearing(status.marker.getPosition(), target);
            //bearing: -180~180
            status.marker.setRotateAngle(bearing + map.getCameraPosition().bearing );//地图的旋转角度
            animator = ObjectAnimator.ofObject(status.marker, "position", new LatLngEvaluator(), status.marker.getPosition(), target);
            animator.setDuration(duration);
            animator.addListener(this);
            animator.start();
        }

        /**
         * Treats degrees as a flat grid and measures clockwise from north: due east (dLat 0, dLng
         * > 0) gives 90, and due south gives 180.
         */
        private float computeBearing(LatLng from, LatLng to) {
            if(from == null || to == null){
                return 0;
            }
            double deltaLatitude = (to.latitude - from.latitude);
            double deltaLongitude = (to.longitude - from.longitude);
            return (float) (Math.atan2(deltaLongitude, deltaLatitude) / Math.PI * 180);
        }

        // 在动画开始碰到的事件
        @Override
        public void onAnimationStart(Animator animation) {
            if (moveListener != null) {
                moveListener.move(status.remainingDistance);
                status.remainingDistance -= status.segmentDistances[segmentIndex];
            }
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            animator = null;
            animateNextSegment();
        }

    }

    public SmoothMoveMarker(@NonNull Map map , @NonNull Marker marker) {
        this.map = map;
        markerStatus = new MarkerStatus(marker);
        markerController = new MarkerController(markerStatus);
    }

    /**
     * A null or empty list leaves the current path and animation unchanged. Otherwise any running
     * animation is stopped before the path is replaced.
     */
    public void setPoints(List<LatLng> list) {
        if(list == null || list.isEmpty())
            return;

        markerController.stop();
        markerStatus.loadPoints(list);
        markerController.resetLastIndex(); //添加之后调整最大index
    }

    /**
     * SmoothMoveMarker在totalDuration时间内完成LatLng集合的滑动。
     *
     * @param millis 完成最后一个点的总时间
     */
    public void setTotalDuration(long millis) {
        this.markerStatus.setTotalDuration2(millis);
    }

    /**
     * 开始移动
     */
    public void startSmoothMove() {
        markerController.start();
    }

    /**
     * 暂停移动
     */
    public void pauseSmoothMove() {
        markerController.pause();
    }

    /**
     * 停止移动
     */
    public void stopSmoothMove() {
        markerController.stop();
    }
}
