/*
 * Picks a stable position from a stream of fixes by keeping a decaying weight per geohash cell and
 * returning the stored fix whose cell weighs most. On each update, every weight is lowered by an
 * amount that grows with the elapsed time and is larger when moving. Weights are then capped and
 * any that reach zero or below are dropped. The fix is stored under its cell key, and its cell
 * plus fourteen nearby cells gain weight. The weights and locations maps share keys, but weights
 * also holds neighbour cells that never got a location. Only cells with a stored location can win.
 */
package com.meituan.android.common.locate.posdrift;

import com.meituan.android.common.locate.MtLocation;
import com.meituan.android.common.locate.model.Geohash;

import java.util.ArrayList;
import java.util.HashMap;

public final class GeohashLocationTracker {
    public HashMap<String,Double> weights;
    public HashMap<String,MtLocation> locations;
    /**
     * A negative value means no update has been seen yet, so the first update applies no
     * time-based decay.
     */
    public double lastTime = -1.0;
    private static final double STATINARY_DECAY_RATING = 1.0 / 8;
    private static final double MOVING_DECAY_RATING = 0.5;
    private static final double CANDIDATE_WEIGHT = 0.5;
    private static final double BAR_WEIGHT = 0.25;
    private static final double CAP_WEIGHT = 10;

    public GeohashLocationTracker(){
        reset();
    }

    public final ScoredLocation update(boolean isStatinary, MtLocation currentLocation) {
        double time = currentLocation.getTime();
        // seconds since the previous update, 0 for the first one
        double delT = (lastTime >= 0) ? ((time - lastTime)/ 1000) : 0;
        lastTime = currentLocation.getTime();

        if (isStatinary) {
            // For example, 4 s between fixes gives a stationary decay of 4 × 1/8 = 0.5. Moving
            // adds a flat 0.5 to that, for 1.0 in total.
            decayWeights(delT * STATINARY_DECAY_RATING);
        } else {
            decayWeights(MOVING_DECAY_RATING + delT * STATINARY_DECAY_RATING);
        }

        // Removal is deferred to a second loop because removing keys while iterating the keySet
        // would throw ConcurrentModificationException. Replacing a value inside the loop is
        // allowed.
        ArrayList<String> toRemove = new ArrayList<>();
        for (String key : weights.keySet()) {
            // The cap is applied before this round's increments, so a returned score can exceed
            // CAP_WEIGHT by up to the amount added below.
            if (weights.get(key) >= CAP_WEIGHT) {
                weights.put(key,CAP_WEIGHT);
            }
            if (weights.get(key) <= 0) {
                toRemove.add(key);
            }
        }

        for (String key : toRemove) {
            locations.remove(key);
            weights.remove(key);
        }

        Geohash currentGeohash = Geohash.from(currentLocation.getLatitude(),
                currentLocation.getLongitude(),
                10);

        // A later fix in the same cell overwrites the earlier one.
        locations.put(currentGeohash.toBase32String(),currentLocation);

        ArrayList<Geohash> geoHashes = new ArrayList<>();
        ArrayList<Geohash> candidates = new ArrayList<>();

        // get candidates
        geoHashes.add(currentGeohash);
        geoHashes.add(currentGeohash.getWesternGeoHash());
        geoHashes.add(currentGeohash.getEasternGeoHash());

        // Covers a 3-wide, 5-tall block: the current, western and eastern columns, each extended
        // two cells north and two cells south, for 15 entries.
        for (Geohash hash : geoHashes) {
            candidates.add(hash);
            candidates.add(hash.getNorthernGeoHash());
            candidates.add(hash.getNorthernGeoHash().getNorthernGeoHash());
            candidates.add(hash.getSouthernGeoHash());
            candidates.add(hash.getSouthernGeoHash().getSouthernGeoHash());
        }

        // Drops the current cell's one occurrence, which is the same object added above, so it
        // gets only CANDIDATE_WEIGHT below and 14 neighbours get BAR_WEIGHT.
        candidates.remove(currentGeohash);

        for (Geohash hash : candidates) {
            if (weights.containsKey(hash.toBase32String())) {
                weights.put(hash.toBase32String(),weights.get(hash.toBase32String()) + BAR_WEIGHT);
            } else {
                weights.put(hash.toBase32String(),BAR_WEIGHT);
            }
        }

        if (weights.containsKey(currentGeohash.toBase32String())) {
            weights.put(currentGeohash.toBase32String(),weights.get(currentGeohash.toBase32String()) + CANDIDATE_WEIGHT);
        } else {
            weights.put(currentGeohash.toBase32String(),CANDIDATE_WEIGHT);
        }

        //get max
        String maxKey = currentGeohash.toBase32String();
        double maxScore = weights.get(maxKey);
        for (String key : weights.keySet()) {
            if ((weights.get(key) > maxScore) && (locations.containsKey(key))) {
                maxScore = weights.get(key);
                maxKey = key;
            }
        }

        MtLocation maxLocation = new MtLocation(locations.get(maxKey));
        ScoredLocation output = new ScoredLocation(maxLocation,maxScore,maxKey);
        return output;
    }

    /**
     * Subtracts the value from every weight and can leave negatives. update is what removes cells
     * at zero or below.
     */
    public final void decayWeights(double value) {
        for (String locationId : weights.keySet()) {
            weights.put(locationId,weights.get(locationId)-value);
        }
    }

    public final void reset() {
        weights = new HashMap<>();
        locations = new HashMap<>();
        locations.clear();
        weights.clear();
        lastTime = -1.0;
    }
}
