package com.meituan.android.common.locate.fusionlocation;

import com.meituan.android.common.locate.fusionlocation.bean.FusionCandiPoint;

import java.util.List;
import java.util.Map;

/**
 * Picks the best of the candidate fixes for a fast location: each gets the sum of its kind, type,
 * accuracy and age scores (an unlisted type or value scores -404 and loses); on a tie the
 * refreshed point, then the earlier candidate, wins.
 */
public class FastFusionManager {
    private static final FastFusionManager INSTANCE = new FastFusionManager();

    public static FastFusionManager getInstance() {
        return INSTANCE;
    }

    public FusionCandiPoint rankPoints(FusionCandiPoint refreshPoint, List<FusionCandiPoint> candidates, long invokeTs, Map<String, String> exJson) {
        FusionCandiPoint best = null;
        int bestScore = Integer.MIN_VALUE;
        for (FusionCandiPoint point : candidates) {
            if (point == null || point.location == null) {
                continue;
            }
            String type = point.getType() == null ? "" : point.getType();
            Integer kindScore = FusionCandiPoint.pkindScoreMap.get(point.getKind());
            Integer typeScore = FusionCandiPoint.ptypeScoreMap.get(type);
            int[] detail = {
                    kindScore == null ? -404 : kindScore,
                    typeScore == null ? -404 : typeScore,
                    FusionCandiPoint.getAccScore(type, point.location.getAccuracy()),
                    FusionCandiPoint.getAgeScore(type, (invokeTs - point.location.getTime()) / 1000f)};
            int score = 0;
            for (int d : detail) {
                score += d;
            }
            point.setScore(score);
            point.setScoreDetail(detail);
            if (score > bestScore || (score == bestScore && point == refreshPoint)) {
                best = point;
                bestScore = score;
            }
        }
        if (exJson != null && best != null) {
            exJson.put("selectScore", String.valueOf(bestScore));
            exJson.put("selectType", String.valueOf(best.getType()));
        }
        return best;
    }
}
