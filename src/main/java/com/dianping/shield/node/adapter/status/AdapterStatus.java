package com.dianping.shield.node.adapter.status;

/**
 * Where a row stands in the page's list: its adapter position once laid out, and whether it
 * shows.
 */
public class AdapterStatus {
    public int adapterPosition = -1;
    public boolean visible = true;
}
