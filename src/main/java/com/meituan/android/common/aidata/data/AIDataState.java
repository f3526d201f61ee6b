package com.meituan.android.common.aidata.data;

import com.meituan.android.common.aidata.cache.result.CacheResult;
import com.meituan.android.common.aidata.config.AiDataConfig;
import com.meituan.android.common.aidata.utils.CheckTimeStore;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/** The data engine's check state: it starts the consistency and gesture sequence checks. */
public final class AIDataState {
    private static final AIDataState INSTANCE = new AIDataState();
    private static final Executor CHECK_EXECUTOR = Executors.newSingleThreadExecutor();

    public volatile boolean consistencyCheckDone;

    public static AIDataState getInstance() {
        return INSTANCE;
    }

    /** Loads the check times and runs both checks once, off the caller's thread. */
    public void init() {
        CheckTimeStore store = CheckTimeStore.getInstance();
        store.init();
        AiDataConfig config = AiDataConfig.getInstance();
        CHECK_EXECUTOR.execute(new ConsistencyCheckTask(this, store, config));
        CHECK_EXECUTOR.execute(new GestureSeqTask(config, store));
    }

    /** From the end of the last gesture check to now. */
    public static long[] getTimeRange() {
        return new long[]{CheckTimeStore.getInstance().getUpdateTime(), System.currentTimeMillis()};
    }

    /**
     * One entry per row of (req_id, min_seq, max_seq, seqs); lost counts the numbers between the
     * lowest and highest that the comma-separated seqs lack. With onlyLost, complete sequences
     * are left out.
     */
    public static List<SeqBackData> queryGestureSeqs(List<CacheResult> rows, long start, long end,
                                                     boolean onlyLost) {
        List<SeqBackData> list = new ArrayList<>();
        if (rows == null) {
            return list;
        }
        for (CacheResult row : rows) {
            SeqBackData data = new SeqBackData();
            data.req_id = row.getValue("req_id").toString();
            data.min_seq = row.getValue("min_seq").asLong();
            data.max_seq = row.getValue("max_seq").asLong();
            Set<String> seqs = new HashSet<>();
            String joined = row.getValue("seqs").toString();
            if (joined != null) {
                for (String seq : joined.split(",")) {
                    if (!seq.trim().isEmpty()) {
                        seqs.add(seq.trim());
                    }
                }
            }
            data.count = seqs.size();
            data.lost = Math.max(0, data.max_seq - data.min_seq + 1 - data.count);
            data.tm_start = start;
            data.tm_end = end;
            if (!onlyLost || data.lost > 0) {
                list.add(data);
            }
        }
        return list;
    }
}
