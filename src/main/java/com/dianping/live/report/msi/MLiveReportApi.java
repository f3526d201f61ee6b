/*
 * Exposes live-room timing and success-rate reporting to the MSI bridge. Each call finds the
 * page's player status monitor through the current activity, which must be a LivePageHost, and
 * most calls then work on that monitor's ReportStatistics, keyed by index name. Duration indexes
 * go startClock, then step (with report to send), and refuse changes once marked reported; rate
 * indexes are created once by succeed or fail. Most work runs only for liveRoomType 1, through
 * handleStatistics, and each such path ends with succeed or fail on the context.
 */
package com.dianping.live.report.msi;

import android.app.Activity;
import android.os.SystemClock;

import com.dianping.live.live.mrn.LivePageHost;
import com.dianping.live.report.LivePlayerStatusMonitor;
import com.dianping.live.report.statistics.ReportStatistics;
import com.dianping.live.report.msi.param.FailParam;
import com.dianping.live.report.msi.param.IndexParam;
import com.dianping.live.report.msi.param.LiveIdParam;
import com.dianping.live.report.msi.param.ReportParam;
import com.dianping.live.report.msi.param.StartClockParam;
import com.dianping.live.report.msi.param.StepParam;
import com.dianping.live.report.msi.param.SuccessParam;
import com.dianping.live.report.msi.param.UpdateTagsParam;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.api.IMsiCustomApi;
import com.meituan.msi.bean.EmptyResponse;
import com.meituan.msi.bean.ApiContext;

import java.util.HashMap;
import java.util.Map;

public class MLiveReportApi implements IMsiCustomApi {

    @MsiApiMethod(name = "startClock", request = StartClockParam.class, scope = "live")
    public EmptyResponse startClock(StartClockParam param, ApiContext context) {
        // For a new or rate index the reported and reset checks are skipped and the clock simply
        // starts.
        handleStatistics(param, context, (statistics, info) -> {
            if (info != null && info.type == IndexInfo.IndexType.TYPE_DURATION) {
                if (info.reported) {
                    context.fail(500, "index is reported");
                    return;
                }
                // reset asks statistics to reset this index before the new start time is stored.
                if (param.reset) {
                    statistics.resetIndex(param.indexName);
                }
            }
            // elapsedRealtime keeps counting through deep sleep and ignores wall-clock changes, so
            // durations are not skewed by either.
            statistics.startClock(param.indexName, SystemClock.elapsedRealtime());
            context.succeed("");
        });
        return EmptyResponse.INSTANCE;
    }

    @MsiApiMethod(name = "step", request = StepParam.class, scope = "live")
    public EmptyResponse step(final StepParam param, final ApiContext context) {
        handleStatistics(param, context, (statistics, info) -> {
            // Only existing duration indexes take steps; an unknown or rate index falls through to
            // a plain success.
            if (info != null && info.type == IndexInfo.IndexType.TYPE_DURATION) {
                if (info.reported) {
                    context.fail(500, "index is reported");
                    return;
                }
                // Zero is the field's default, so a non-positive value is taken as no start clock
                // recorded.
                if (info.startClock <= 0.0F) {
                    context.fail(500, "no find start clock");
                    return;
                }
                // A missing value is passed as 0.
                statistics.addStep(param.indexName, param.stepName,
                        param.value != null ? param.value.floatValue() : 0.0F, param.reset);
                // report sends this index with the statistics' current tags right after the step;
                // without a monitor nothing is sent but the call still succeeds.
                if (param.report) {
                    LivePlayerStatusMonitor statusMonitor = getPlayerStatusMonitor(context);
                    if (statusMonitor != null) {
                        statusMonitor.report(param.indexName, statistics.tags);
                    }
                }
            }
            context.succeed("");
        });
        return EmptyResponse.INSTANCE;
    }


    @MsiApiMethod(name = "report", request = ReportParam.class, scope = "live")
    public EmptyResponse report(ReportParam param, ApiContext context) {
        // Unlike the other methods this skips the liveRoomType check and sends the caller's own
        // tags, not the stored ones.
        LivePlayerStatusMonitor statusMonitor = getPlayerStatusMonitor(context);
        if (statusMonitor != null) {
            statusMonitor.report(param.indexName, param.tags);
        }
        context.succeed("");
        return EmptyResponse.INSTANCE;
    }

    /**
     * Returns null when the activity is missing or not a LivePageHost; callers then skip sending.
     */
    final LivePlayerStatusMonitor getPlayerStatusMonitor(ApiContext context) {
        Activity activity = context.getActivity();
        if (activity instanceof LivePageHost) {
            return ((LivePageHost) activity).getMLivePlayerStatusMonitor();
        } else {
            return null;
        }
    }

    /**
     * Same lookup as getPlayerStatusMonitor, then returns its statistics; null at either step
     * yields null.
     */
    private ReportStatistics getStatistics(ApiContext context) {
        Activity activity = context.getActivity();
        if (activity instanceof LivePageHost) {
            LivePlayerStatusMonitor statusMonitor = ((LivePageHost) activity).getMLivePlayerStatusMonitor();
            if (statusMonitor != null) {
                return statusMonitor.getStatistics();
            }
        }
        return null;
    }

    private void handleStatistics(IndexParam param, ApiContext context, StatisticsCallback statisticsCallback) {
        // Any liveRoomType other than 1 skips the callback, and neither succeed nor fail is called
        // here.
        if (param.liveRoomType == 1) {
            ReportStatistics statistics = getStatistics(context);
            if (statistics != null) {
                // The callback gets the current entry for the index, possibly null, and must
                // itself succeed or fail the context.
                statisticsCallback.accept(statistics, statistics.getIndexInfo(param.indexName));
            } else {
                context.fail(500, "no find statistics");
            }
        }
    }


    @MsiApiMethod(name = "updateTags", request = UpdateTagsParam.class, scope = "live")
    public EmptyResponse updateTags(UpdateTagsParam param, ApiContext context) {

        if (param.liveRoomType == 1) {
            ReportStatistics statistics = getStatistics(context);
            if (statistics != null) {
                // Replaces the whole tag map, so tags not in the new map are dropped from later
                // reports.
                statistics.tags = param.tags;
                context.succeed("");
            } else {
                context.fail(500, "no find statistics");
            }

        }
        return EmptyResponse.INSTANCE;
    }


    @MsiApiMethod(name = "succeed", request = SuccessParam.class, scope = "live")
    public EmptyResponse succeed(SuccessParam param, ApiContext context) {
        handleStatistics(param, context, (statistics, info) -> {
            // A rate index is recorded only once; an existing entry is kept
            if (info == null) {
                // The map holds one entry, the index name mapped to 1, marking success.
                Map<String, Float> values = new HashMap<>();
                IndexInfo rateInfo = new IndexInfo(values, IndexInfo.IndexType.TYPE_RATE);
                values.put(param.indexName, 1.0F);
                statistics.putIndexInfo(param.indexName, rateInfo);
                if (param.report) {
                    LivePlayerStatusMonitor statusMonitor = getPlayerStatusMonitor(context);
                    if (statusMonitor != null) {
                        statusMonitor.report(param.indexName, statistics.tags);
                    }
                }
            }
            context.succeed("");
        });
        return EmptyResponse.INSTANCE;
    }

    @MsiApiMethod(name = "fail", request = FailParam.class, scope = "live")
    public EmptyResponse fail(FailParam param, ApiContext context) {
        handleStatistics(param, context, (statistics, info) -> {
            // A rate index is recorded only once; an existing entry is kept
            if (info == null) {
                Map<String, Float> values = new HashMap<>();
                IndexInfo rateInfo = new IndexInfo(values, IndexInfo.IndexType.TYPE_RATE);
                // 0 marks failure; the caller's errorInfo map is attached as is.
                values.put(param.indexName, 0.0F);
                rateInfo.errorInfo = param.errorInfo;
                statistics.putIndexInfo(param.indexName, rateInfo);
                if (param.report) {
                    LivePlayerStatusMonitor statusMonitor = getPlayerStatusMonitor(context);
                    if (statusMonitor != null) {
                        statusMonitor.report(param.indexName, statistics.tags);
                    }
                }
            }
            context.succeed("");
        });
        return EmptyResponse.INSTANCE;
    }


    @MsiApiMethod(name = "discard", request = IndexParam.class, scope = "live")
    public EmptyResponse discard(IndexParam param, ApiContext context) {
        handleStatistics(param, context, (statistics, info) -> {
            // Runs regardless of whether the index exists or what kind it is.
            statistics.removeIndex(param.indexName);
            context.succeed("");
        });
        return EmptyResponse.INSTANCE;
    }

    @MsiApiMethod(name = "setCurrentLiveId", request = LiveIdParam.class, scope = "live")
    public void setCurrentLiveId(LiveIdParam param, ApiContext context) {
        // Always fails with 500; the param is not read.
        context.fail(500, "not supported");
    }

    /**
     * Receives the statistics and the entry for the requested index; used by handleStatistics.
     */
    interface StatisticsCallback {

        void accept(ReportStatistics statistics, IndexInfo info);
    }


}
