/*
 * Keeps a list of creators. initCreators adds the factory's creators once, sorts the list by
 * descending priority and calls init on each. onApplicationCreate later walks the same sorted
 * list. The methods that touch the list are synchronized on the registry.
 */
package com.meituan.retail.c.android.pandora;

import com.meituan.metrics.speedmeter.SpeedMeter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The application's creators: registered ones and the factory's, run highest priority first.
 * With metrics on, each creator's init is recorded as a launch step under its name.
 */
public class CreatorRegistry {
    private final List<Creator> creators = new ArrayList<>();
    private CreatorFactory creatorFactory;
    /**
     * Makes initCreators run once; the factory is asked and the list sorted only on the first
     * call.
     */
    private boolean initialized;

    public synchronized void register(Creator creator) {
        creators.add(creator);
    }

    public void setCreatorFactory(CreatorFactory creatorFactory) {
        this.creatorFactory = creatorFactory;
    }

    public synchronized void initCreators(boolean metricsEnabled) {
        if (initialized) {
            return;
        }
        initialized = true;
        if (creatorFactory != null) {
            List<Creator> made = creatorFactory.createCreators();
            if (made != null) {
                creators.addAll(made);
            }
        }
        Collections.sort(creators, new Comparator<Creator>() {
            @Override
            public int compare(Creator a, Creator b) {
                // Descending order: priorities 10 and 5 put 10 first. Collections.sort is stable,
                // so equal priorities keep list order, with registered creators ahead of the
                // factory's.
                return b.getPriority() - a.getPriority();
            }
        });
        for (Creator creator : creators) {
            creator.init();
            // The step is recorded after the creator's init returns, under the name "creator
            // <name>".
            if (metricsEnabled) {
                SpeedMeter.getInstance().recordStep("creator " + creator.getName());
            }
        }
    }

    public synchronized void onApplicationCreate() {
        for (Creator creator : creators) {
            creator.onApplicationCreate();
        }
    }
}
