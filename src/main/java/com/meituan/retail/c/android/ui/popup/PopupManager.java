package com.meituan.retail.c.android.ui.popup;

import com.meituan.retail.c.android.newhome.newmain.popup.PopupHost;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the home's floating pops, stacked up from the bottom of the screen in the order of their
 * type (the highest type lowest). A pop that joins is shown above the pops below it, and the pops
 * above it move up by its height; a pop that leaves is dismissed, and the pops above it move down.
 */
public class PopupManager {

    /** The pops shown, from the bottom up. */
    private final List<PopupHost> hosts = new ArrayList<>();

    public boolean contains(PopupHost host) {
        return hosts.contains(host);
    }

    public void add(PopupHost host) {
        if (host == null || hosts.contains(host)) {
            return;
        }
        int index = 0;
        int below = 0;
        while (index < hosts.size() && hosts.get(index).getType() > host.getType()) {
            below += hosts.get(index).getHeight();
            index++;
        }
        hosts.add(index, host);
        host.show(below);
        for (int i = index + 1; i < hosts.size(); i++) {
            hosts.get(i).moveUp(host.getHeight());
        }
        notifyPositions(index);
    }

    public void remove(PopupHost host) {
        int index = hosts.indexOf(host);
        if (index < 0) {
            return;
        }
        hosts.remove(index);
        host.dismiss();
        for (int i = index; i < hosts.size(); i++) {
            hosts.get(i).moveDown(host.getHeight());
        }
        notifyPositions(index);
    }

    /** Dismisses every pop; the page is going away. */
    public void clear() {
        for (PopupHost host : new ArrayList<>(hosts)) {
            host.dismiss();
        }
        hosts.clear();
    }

    private void notifyPositions(int from) {
        for (int i = from; i < hosts.size(); i++) {
            hosts.get(i).onPositionChanged(i);
        }
    }
}
