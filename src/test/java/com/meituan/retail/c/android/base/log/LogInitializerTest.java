/*
 * Runs LogConfigInitTask, logs one debug line and one info line through the retail Logger2, and
 * checks which of them reached Logan's pending queue. Before each test, Logan's writer thread is
 * detached and fallback is turned on. The test then pulls its own lines out of the queue by
 * matching their text. After each test, the writer and fallback flag are restored, along with
 * Logger2's static appender, reporter, enabled flag and log level.
 */
package com.meituan.retail.c.android.base.log;

import static org.junit.Assert.assertEquals;

import androidx.test.core.app.ApplicationProvider;

import com.dianping.networklog.LoganCenter;
import com.dianping.networklog.LoganWorker;
import com.dianping.networklog.NetworkLogModel;
import com.meituan.retail.android.common.log.Logger2;
import com.meituan.retail.elephant.launchtask.main.io.LogConfigInitTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The log-config launch task hands the retail logger to Logan: with nobody signed in, info and
 * above are written with the imc_n prefix and debug lines are dropped.
 */
@RunWith(RobolectricTestRunner.class)
public class LogInitializerTest {
    /**
     * worker and fallback hold Logan's values from before the test so reset can restore them.
     */
    private LoganWorker worker;
    private boolean fallback;

    /** Lines wait in Logan's queue while its writer is not started, as before the Logan launch task. */
    @Before
    public void holdLoganWriter() {
        worker = LoganCenter.getInstance().logThread;
        fallback = LoganCenter.getInstance().fallbackEnabled;
        LoganCenter.getInstance().logThread = null;
        LoganCenter.getInstance().fallbackEnabled = true;
    }

    @After
    public void reset() {
        LoganCenter.getInstance().logThread = worker;
        LoganCenter.getInstance().fallbackEnabled = fallback;
        Logger2.appender = null;
        Logger2.reporter = null;
        Logger2.enabled = true;
        // The log level is reset on the common utils Logger2, a different class from the imported
        // one.
        com.meituan.retail.common.android.utils.Logger2.logLevel = 8;
    }

    @Test
    public void afterTheLaunchTaskInfoLinesGoToLoganAndDebugLinesDoNot() {
        new LogConfigInitTask().init(ApplicationProvider.getApplicationContext());

        Logger2 logger = Logger2.LoggerFactory.getLogger(LogInitializerTest.class);
        logger.debug("log-init check %d", 1);
        logger.info("log-init check %d", 2);

        // Only the info line, formatted with its argument 2 and prefixed, is expected; the debug
        // line with 1 must be absent.
        assertEquals(List.of("imc_n: log-init check 2"), takeWritten("log-init check"));
    }

    private static List<String> takeWritten(String text) {
        List<String> written = new ArrayList<>();
        // Removal goes through the iterator so the loop can keep going past the entries it takes
        // out.
        for (Iterator<NetworkLogModel> it = LoganCenter.getInstance().pendingQueue.iterator(); it.hasNext(); ) {
            NetworkLogModel model = it.next();
            // Entries with no write action or no content are skipped rather than read.
            if (model.writeAction != null && model.writeAction.content != null && model.writeAction.content.contains(text)) {
                written.add(model.writeAction.content);
                it.remove();
                // pendingCount is lowered by hand for each removed entry so Logan's count matches
                // its queue again.
                LoganCenter.getInstance().pendingCount.decrementAndGet();
            }
        }
        return written;
    }
}
