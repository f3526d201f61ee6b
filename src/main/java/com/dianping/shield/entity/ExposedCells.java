package com.dianping.shield.entity;

import android.util.Pair;

import java.util.ArrayList;

/**
 * The (section, row) of an adapter's cells seen on one pass, split into those shown whole and those
 * shown in part.
 */
public class ExposedCells {
    public ArrayList<Pair<Integer, Integer>> completeCells = new ArrayList<>();
    public ArrayList<Pair<Integer, Integer>> partialCells = new ArrayList<>();

    public void add(ExposeItem.Position position) {
        (position.complete ? completeCells : partialCells).add(new Pair<>(position.section, position.row));
    }
}
