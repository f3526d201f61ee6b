package com.sankuai.meituan.navigation;

import android.os.Bundle;

import com.sankuai.meituan.navigation.common.NavDestination;
import com.sankuai.meituan.navigation.common.NavGraph;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Navigates between the destinations of a page: navigate goes to a destination by id (with its
 * arguments) and keeps the way back, navigateUp returns. Each destination reached is shown by
 * its navigator (with the arguments it was reached with) and told to the callbacks. Only
 * destinations added to the controller, or read from its graph, can be reached.
 */
public class NavController {

    /** Told each destination the controller reaches. */
    public interface Callback {
        void onNavigate(NavDestination destination);
    }

    private static final class Entry {
        final NavDestination destination;
        final Bundle arguments;

        Entry(NavDestination destination, Bundle arguments) {
            this.destination = destination;
            this.arguments = arguments;
        }
    }

    private final Map<Integer, NavDestination> destinations = new HashMap<>();
    private final Deque<Entry> backStack = new ArrayDeque<>();
    private final CopyOnWriteArrayList<Callback> callbacks = new CopyOnWriteArrayList<>();

    public void addDestination(NavDestination destination) {
        destinations.put(destination.getId(), destination);
    }

    /**
     * Takes the graph's pages. With no page shown yet (shownClassName null) it shows the graph's
     * start page, when the graph names one; a page the system restored (the screen was recreated)
     * stays, and becomes the current destination.
     */
    public void setGraph(NavGraph graph, String shownClassName, Bundle shownArguments) {
        for (NavDestination destination : graph.getDestinations()) {
            addDestination(destination);
            if (destination.getClassName() != null && destination.getClassName().equals(shownClassName)) {
                backStack.push(new Entry(destination, shownArguments));
            }
        }
        if (shownClassName == null && graph.getStartDestination() != 0) {
            navigate(graph.getStartDestination());
        }
    }

    public void navigate(int destinationId) {
        navigate(destinationId, null);
    }

    /** Goes to the destination with this id; an id the controller doesn't know is an error. */
    public void navigate(int destinationId, Bundle arguments) {
        NavDestination destination = destinations.get(destinationId);
        if (destination == null) {
            throw new IllegalArgumentException("navigation destination " + destinationId
                    + " is unknown to this NavController");
        }
        backStack.push(new Entry(destination, arguments));
        dispatch(destination, arguments);
    }

    /** Goes to the destination with this label; a label the controller doesn't know is an error. */
    public void navigate(CharSequence label, Bundle arguments) {
        for (NavDestination destination : destinations.values()) {
            if (label != null && destination.getLabel() != null && label.toString().equals(destination.getLabel().toString())) {
                navigate(destination.getId(), arguments);
                return;
            }
        }
        throw new IllegalArgumentException("navigation destination " + label
                + " is unknown to this NavController");
    }

    /** Returns to the previous destination; false when there is none to return to. */
    public boolean navigateUp() {
        if (backStack.size() <= 1) {
            return false;
        }
        backStack.pop();
        dispatch(backStack.peek().destination, backStack.peek().arguments);
        return true;
    }

    public NavDestination getCurrentDestination() {
        Entry top = backStack.peek();
        return top == null ? null : top.destination;
    }

    /** The arguments the current destination was reached with, null when none. */
    public Bundle getCurrentArguments() {
        Entry top = backStack.peek();
        return top == null ? null : top.arguments;
    }

    public void addOnNavigatedListener(Callback callback) {
        if (callback != null) {
            callbacks.addIfAbsent(callback);
        }
    }

    private void dispatch(NavDestination destination, Bundle arguments) {
        if (destination.getNavigator() != null) {
            destination.getNavigator().navigate(destination, arguments);
        }
        for (Callback callback : callbacks) {
            callback.onNavigate(destination);
        }
    }
}
