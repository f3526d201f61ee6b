/*
 * Counts how often something was hit and keeps up to three recent (coordinate, space) rectangle
 * pairs, oldest first. Instances order by descending hit count.
 */
package com.meituan.android.common.weaver.impl.natives.matchers;

import android.graphics.Rect;
import android.util.Pair;

import androidx.annotation.NonNull;

import java.util.LinkedList;

public final class CoordinateHistory implements Comparable {

    /**
     * 命中次数
     */
    public int count = 1;

    /**
     * 最近几次命中的坐标记录，方便查问题
     */

    public LinkedList<Pair<Rect, Rect>> coordinates;

    public CoordinateHistory(@NonNull Rect coordinate, @NonNull Rect space) {
        coordinates = new LinkedList<>();
        coordinates.addLast(new Pair<>(coordinate, space));
    }

    /**
     * Raises count, then trims the oldest entries so that the list holds at most three after the
     * append; e.g. with three stored pairs, the first is dropped and count goes from 3 to 4.
     */
    public final void addCoordinate(@NonNull Rect coordinate, @NonNull Rect space) {
        count++;
        while (coordinates.size() >= 3) {
            coordinates.removeFirst();
        }
        coordinates.addLast(new Pair<>(coordinate, space));
    }

    /**
     * Subtracting this count from the other's puts larger counts first; e.g. this=5 and other=2
     * gives -3. A non-CoordinateHistory argument fails the cast.
     */
    @Override
    public final int compareTo(@NonNull Object another) {
        return ((CoordinateHistory) another).count - this.count;
    }

    @NonNull
    @Override
    public final String toString() {
        return "{" + "lsCount:" + count + "," + " lsCoordinates:" + coordinates + '}';
    }

    public final int compareCount(CoordinateHistory another) {
        return another.count - this.count;
    }

    public final LinkedList<Pair<Rect, Rect>> getCoordinates() {
        return coordinates;
    }

    public final int getCount() {
        return count;
    }
}
