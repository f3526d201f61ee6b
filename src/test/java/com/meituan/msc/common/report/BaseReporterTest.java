/*
 * Tests BaseReporter's deduplication through a subclass that captures builders instead of sending
 * them. A once() key is sent only the first time, a record() key every time, and common tags are
 * merged into each entry.
 */
package com.meituan.msc.common.report;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class BaseReporterTest {

    /**
     * Both send paths add to one list, so single and batch entries are counted together in order.
     */
    private static final class Recorder extends BaseReporter {
        final List<ReportBuilder> sent = new ArrayList<>();

        @Override
        public void realSendEntry(ReportBuilder schemaBuilder, boolean realTime) {
            sent.add(schemaBuilder);
        }

        @Override
        public void realSendBatchEntry(List<ReportBuilder> schemaBuilderList, boolean realTime) {
            sent.addAll(schemaBuilderList);
        }
    }

    @Test
    public void onceIsSentOnlyFirstTimeWhileRecordRepeats() {
        Recorder reporter = new Recorder();
        reporter.commonTag("appId", "app1");
        reporter.once("msc.launch").tag("step", 1).send();
        reporter.once("msc.launch").tag("step", 2).send();
        reporter.record("msc.repeat").send();
        reporter.record("msc.repeat").send();

        // Three entries are expected: one msc.launch and two msc.repeat. The second once() send is
        // dropped, so entry 0 keeps step 1.
        assertEquals(3, reporter.sent.size());
        assertEquals(1, reporter.sent.get(0).getTags().get("step"));
        assertEquals("app1", reporter.sent.get(0).getTags().get("appId"));
    }
}
