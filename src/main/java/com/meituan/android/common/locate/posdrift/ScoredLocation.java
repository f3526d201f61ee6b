/*
 * Holds one tracker result: the chosen location, its cell weight as score and the geohash key it
 * was stored under.
 */
package com.meituan.android.common.locate.posdrift;

import com.meituan.android.common.locate.MtLocation;

public final class ScoredLocation {
    public double score;
    public MtLocation location;
    public String key;

    public ScoredLocation(MtLocation location, double score, String key){
        this.location = location;
        this.score = score;
        this.key = key;

    }
    public final String getKey(){return key;}
    public final MtLocation getLocation(){ return location;}
    public final double getScore(){return score;}
}
