/*
 * Runs one pass over gesture rows: it reads a time window from AIDataState, builds a grouped query
 * whose filters the config switches on, turns the rows into SeqBackData items, reports each to the
 * shared Monitor, then records the current time.
 */
package com.meituan.android.common.aidata.data;

import android.os.SystemClock;

import com.meituan.android.common.aidata.config.AiDataConfig;
import com.meituan.android.common.aidata.database.CacheDatabaseHelper;
import com.meituan.android.common.aidata.monitor.Monitor;
import com.meituan.android.common.aidata.utils.CheckTimeStore;

import java.util.List;

public final class GestureSeqTask implements Runnable {
  public final AiDataConfig config;
  public final CheckTimeStore recorder;

  public GestureSeqTask(AiDataConfig config, CheckTimeStore recorder) {
    this.config = config;
    this.recorder = recorder;
  }

  @Override
  public void run() {
    final long[] range = AIDataState.getTimeRange();
    long start = range[0], end = range[1];

    // The window test is inclusive at both ends; grouping by column 1 (req_id) yields per request
    // its smallest and largest seq and all its seqs joined by group_concat.
    String sql = "select req_id, min(seq) as min_seq, max(seq) as max_seq, group_concat(seq) as seqs "
                 + "from GestureTable "
                 + "where tm between " + start + " and " + end;
    if (config.isExcludeCollectIds()) {
      sql += " and collect_id not in (1,2) ";
    }
    if (config.isExcludeEmptyReport()) {
      sql += " and report_id != '-999' ";
    }
    sql += " group by 1";

    SystemClock.elapsedRealtime();
    List<SeqBackData> list = AIDataState.queryGestureSeqs(
        CacheDatabaseHelper.getDatabase().query(sql), start, end, false);
    SystemClock.elapsedRealtime();
    list.size();

    Monitor monitor = Monitor.InstanceHolder.instance;
    for (SeqBackData back : list) {
      monitor.report(back);
    }

    // Updated only after every item is reported, so an exception earlier in run leaves the
    // previous time in place.
    recorder.updateTime(System.currentTimeMillis());
  }
}
