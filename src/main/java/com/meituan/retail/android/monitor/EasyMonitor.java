/*
 * Times named commands through one shared CommandMonitor and reports their results through
 * CatReporter. init must run before report, finishTiming or sendCommand, which throw otherwise,
 * while startTiming initializes lazily. Each call wraps its data in a StageResult and hands it to
 * the monitor under the command name. CatReporter turns each CommandReport it receives into a pv
 * call with a URL-style command and an offset code.
 */
package com.meituan.retail.android.monitor;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.meituan.retail.android.common.log.LogComponent;
import com.meituan.retail.android.common.log.Logger2;
import com.meituan.retail.android.monitor.beans.CommandReport;
import com.meituan.retail.android.monitor.beans.StageResult;
import com.meituan.retail.android.monitor.impl.CommandMonitor;
import com.meituan.retail.core.android.base.uuid.UuidProvider;
import com.meituan.retail.common.android.utils.HostUtils2;
import com.meituan.retail.common.android.utils.LogUtils3;
import com.meituan.retail.elephant.initimpl.app.AppInitManager;

public final class EasyMonitor {

    public interface Reporter {
        void reportResult(@NonNull CommandReport report);
    }

    public static CommandMonitor monitor;

    /**
     * Idempotent: a second call keeps the existing monitor and its listener.
     */
    public static void init() {
        if (monitor != null) return;
        monitor = new CommandMonitor();
        monitor.setListener(new CatReporter());
    }

    public static void startTiming(@NonNull String command, long duration) {
        // Invalid input is only logged, not thrown as in the other entry points, and a zero
        // duration is accepted.
        if(TextUtils.isEmpty(command) || duration < 0) {
            LogUtils3.logInfo("EasyMonitor", "command can't be null and timeout must > 0");
            return;
        }
        if(monitor == null) {
            init();
            LogUtils3.logWarn("EasyMonitor", "start before init . commond is: " + command + " now init");
        }
        monitor.start(command, duration);
    }

    public static void report(@NonNull String command, @NonNull String name, String message) {
        // The stage is built before validation, so it is discarded when a check below throws;
        // intermediate stages always carry code 0.
        StageResult stage = StageResult.newBuilder()
                .setName(name)
                .setCode(0)
                .setMessage(message)
                .build();

        if (TextUtils.isEmpty(command)) {
            throw new IllegalArgumentException("command can't be empty.");
        }
        if (null == monitor) {
            throw new RuntimeException("init must call at first.");
        }
        monitor.stage(command, stage);
    }

    public static void finishTiming(@NonNull String command, int code, String message) {
        // The final stage is always named stop and carries the caller's result code.
        StageResult stage = StageResult.newBuilder()
                .setName("stop")
                .setCode(code)
                .setMessage(message)
                .build();

        if (TextUtils.isEmpty(command)) {
            throw new IllegalArgumentException("command can't be empty.");
        }
        if (null == monitor) {
            throw new RuntimeException("init must call at first.");
        }
        monitor.stop(command, stage);
    }

    public static void sendCommand(@NonNull String command) {
        if (TextUtils.isEmpty(command)) {
            throw new IllegalArgumentException("command can't be empty.");
        }
        if (null == monitor) {
            throw new RuntimeException("init must call at first.");
        }
        // Passes only the command name to the monitor's cancel, with no stage result.
        monitor.cancel(command);
    }

    @LogComponent(clazz = "CatReporter", module = "monitor")
    public static final class CatReporter extends com.dianping.monitor.impl.MonitorServiceBase implements Reporter {
        public Logger2 logger2;
        public String commandPrefix;

        public CatReporter() {
            super(AppInitManager.getAppContext(), AppInitManager.getInstance().getPlatformType());
            logger2 = Logger2.LoggerFactory.getLogger(CatReporter.class);
            commandPrefix = HostUtils2.getBaseUrl();
        }

        public final void reportResult(@NonNull CommandReport report) {
            String command = report.getCommand();
            // Commands not already under the base URL become base URL + "command/" + name; a null
            // command passes through unchanged.
            if (null != command && !command.startsWith(commandPrefix)) {
                command = commandPrefix + "command/" + command;
            }

            logger2.info("command: %s, code: %d, duration: %d", command, report.getCode(), report.getDuration());
            // 业务码向外偏移 10000 后上报
            int code = report.getCode();
            // Zero and positive codes move up and negatives move down, so 0 becomes 10000, 3
            // becomes 10003 and -2 becomes -10002.
            if (code >= 0) {
                code += 10000;
            } else {
                code -= 10000;
            }
            // The long duration is narrowed to int for pv.
            pv(0, command, 0, 0, code, 0, 0, (int) report.getDuration());
        }

        @Override
        public final String getUnionid() {
            return UuidProvider.getUuid();
        }
    }
}
