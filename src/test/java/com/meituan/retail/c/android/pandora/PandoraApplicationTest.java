/*
 * Checks that a PandoraApplication subclass sets up two creators: the one added to its registry
 * and the one its factory returns. Both are initialised by priority, only once even though
 * initMetrics runs twice, and onCreate reaches each in the same order. Every creator appends to
 * the shared calls list, so the one final assertion checks both the order and the count of
 * callbacks.
 */
package com.meituan.retail.c.android.pandora;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * An application on the Pandora base: its creators, registered and made by its factory, are set
 * up highest priority first, once, and each hears the application's onCreate.
 */
@RunWith(RobolectricTestRunner.class)
public class PandoraApplicationTest {
    /**
     * Collects an entry from every creator built by creator(); JUnit makes a new test instance per
     * test method, so entries never carry over between tests.
     */
    private final List<String> calls = new ArrayList<>();

    /**
     * Builds a creator whose two callbacks append an entry tagged with its name, so the order of
     * entries in calls shows the order in which the application called them.
     */
    private AbsCreator creator(final String name, final int priority) {
        return new AbsCreator() {
            @Override
            public int getPriority() {
                return priority;
            }

            @Override
            public String getName() {
                return name;
            }

            @Override
            public void init() {
                calls.add("init " + name);
            }

            @Override
            public void onApplicationCreate() {
                calls.add("create " + name);
            }
        };
    }

    @Test
    public void creatorsRunByPriorityOnce() {
        PandoraApplication app = new PandoraApplication() {
            @Override
            public CreatorRegistry createCreatorRegistry() {
                CreatorRegistry registry = new CreatorRegistry();
                registry.register(creator("low", AbsCreator.CreatorPriority.low_priority));
                return registry;
            }

            @Override
            public CreatorFactory createCreatorFactory() {
                return () -> Collections.<Creator>singletonList(creator("high", AbsCreator.CreatorPriority.high_priority));
            }
        };
        // Robolectric's application becomes the base context before any lifecycle call is made on
        // this subclass.
        app.attachBaseContext(RuntimeEnvironment.getApplication());

        app.initMetrics();
        // The repeated call must add nothing: the expected list holds exactly one init per
        // creator.
        app.initMetrics();
        app.onCreate();

        // high comes first although low was registered before the factory ran, so the order
        // follows getPriority and not where a creator came from.
        assertEquals(List.of("init high", "init low", "create high", "create low"), calls);
    }
}
