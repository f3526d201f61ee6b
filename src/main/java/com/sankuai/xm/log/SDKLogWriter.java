/*
 * Queues formatted log lines in memory and writes them to a rotating set of text files in one
 * directory, optionally encrypting each line. writeLog formats and queues a line, and once more
 * than 25 lines are pending or a second has passed since the last flush, scheduleFlush moves the
 * queue into a batch that a pool thread passes to writeBatch. writeBatch writes under the lock,
 * flushes at most once per second, and when the current file reaches 3 MB opens a new timestamped
 * file and prunes the directory to five files. Lines logged before ready is set only accumulate,
 * so init (or setLogPath) must run first.
 */
package com.sankuai.xm.log;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.sankuai.xm.threadpool.scheduler.ThreadPoolScheduler;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicInteger;

public class SDKLogWriter
        implements ISDKLogWriter {
    private static final int maxRunnableCount = 200;
    private static final int flushThreshold = 25;
    private static final int maxLogFiles = 5;
    private static final int maxLogSizeMb = 3;
    private static final int bufferSize = 65536;
    private static final long flushIntervalMillis = 1000l;
    private static final String MLOG = "MLog";
    /**
     * Static and shared by every instance; SimpleDateFormat is not thread-safe, which is why
     * writeLog formats while holding this object's monitor.
     */
    private static final SimpleDateFormat timeFormat;
    private static final SimpleDateFormat fileNameFormat;
    private String logPath;
    private BufferedWriter writer;
    private File logFile;
    /**
     * Volatile because setLogPath sets it on one thread while writeLog reads it on caller threads.
     */
    private volatile boolean ready;
    /**
     * Guarded by its own monitor, separate from lock, so queuing a line never waits on file I/O.
     */
    private ArrayList<String> pendingLogs;
    /**
     * Uses the SystemClock.elapsedRealtime clock; starting at 0 makes the first check see more
     * than a second elapsed.
     */
    private long lastFlushTime;
    private boolean encryptEnabled;
    /**
     * Encryption mode passed to the cipher; mirrors the flag character at the start of the current
     * file.
     */
    private boolean noDeviceKey;
    /**
     * Guards writer, the flush timestamp in writeBatch and bytesWritten.
     */
    private Object lock;
    /**
     * Lines queued since the last batch was taken; reset whenever the queue is drained or dropped.
     */
    private AtomicInteger pendingCount;
    /**
     * Flush tasks taken but not yet finished; each increment in writeLog is matched by exactly one
     * decrement.
     */
    private AtomicInteger runningCount;
    private LogSecurity logCipher;
    /**
     * Counts characters of encrypted output since the last flush, not bytes.
     */
    private int bytesWritten;

    public SDKLogWriter() {
        this.ready = false;
        this.pendingLogs = new ArrayList();
        this.lastFlushTime = 0;

        this.encryptEnabled = false;
        this.noDeviceKey = true;
        this.lock = new Object();
        this.pendingCount = new AtomicInteger(0);
        this.runningCount = new AtomicInteger(0);
        this.logCipher = LogSecurity.getInstance();
        this.bytesWritten = 0;
    }

    public String getLogPath() {
        return this.logPath;
    }

    public void setLogPath(String logPath) {
        // An empty path marks the writer ready with no file, so queued lines are drained but
        // dropped because writer stays null.
        if (TextUtils.isEmpty(logPath)) {
            this.ready = true;
            return;
        }
        this.logPath = logPath;
        File file = new File(this.logPath);
        if (!file.exists()) {
            file.mkdirs();
        }


        // Reusing the newest existing file lets a restart keep appending to it instead of starting
        // a new one.
        String logFileName = findLatestLogFileName();

        Log.d(MLOG, "setLogPath logFileName：" + logFileName);

        if (TextUtils.isEmpty(logFileName)) {
            logFileName = buildLogFileName(System.currentTimeMillis());
        }
        String logFilePath = joinPath(this.logPath, logFileName);
        openWriter(logFilePath);
        this.ready = true;
    }

    @Override
    public void init(String logPath, Context context) {
        // Both formatters are static, so fixing GMT+8 here affects every instance.
        timeFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        fileNameFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        // LogSecurity is initialized before setLogPath because opening an encrypted file asks it
        // for the device key.
        LogSecurity.init(context);
        setLogPath(logPath);
    }

    @Override
    public void writeLog(final String module, String levelName, String logMessage) {

        final long timestamp = System.currentTimeMillis();

        final String timeStr;
        synchronized (timeFormat) {
            timeStr = timeFormat.format(Long.valueOf(timestamp));
        }
        // Fields are separated by single spaces: time, module, thread id, level, message, then a
        // newline.
        final String logLine = new StringBuffer(timeStr).append(' ').append(module).append(' ').append(String.valueOf(Thread.currentThread().getId())).append(' ').append(levelName).append(' ').append(logMessage).append('\n').toString();

        // Queued even before ready so lines logged before init are kept for the first batch.
        synchronized (this.pendingLogs) {
            this.pendingLogs.add(logLine);
        }

        if (this.ready) {
            int count = this.pendingCount.incrementAndGet();
            // The 26th pending line triggers a flush, as does any line arriving 1000 ms or more
            // after the last flush.
            if ((count > 25) || (shouldFlush())) {
                // With more than 200 flush tasks in flight, the slot just taken is released and
                // every pending line is discarded instead of queuing another task.
                if (this.runningCount.incrementAndGet() > 200) {
                    synchronized (this.pendingLogs) {
                        Log.i("writer", "writeLogToFile::over max limit:MAX_RUNNABLE_COUNT thread:" + String.valueOf(Thread.currentThread().getId()));
                        this.runningCount.decrementAndGet();
                        this.pendingCount.getAndSet(0);
                        this.pendingLogs.clear();
                    }
                } else {
                    scheduleFlush(timestamp);
                }
            }
        }
    }

    private void scheduleFlush(final long timestamp) {
        // Copying into a local batch lets the pool thread write without holding the pendingLogs
        // monitor.
        final List<String> batch = new ArrayList();
        synchronized (this.pendingLogs) {
            this.pendingCount.getAndSet(0);
            // Another caller's flush may already have drained the queue; the slot taken in
            // writeLog is released here since no task will run.
            if (this.pendingLogs.isEmpty()) {
                Log.i("writer", "dealCacheLog::list is empty thread:" + String.valueOf(Thread.currentThread().getId()));
                this.runningCount.decrementAndGet();
                return;
            }
            batch.addAll(this.pendingLogs);
            this.pendingLogs.clear();
        }

        ThreadPoolScheduler.getInstance().execute(21, new Runnable() {
            @Override
            public void run() {
                try {
                    SDKLogWriter.this.writeBatch(batch, timestamp);
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    AtomicInteger count = SDKLogWriter.this.runningCount;
                    if (count != null) {
                        count.decrementAndGet();
                    }
                }
            }
        });
    }

    /**
     * The "HH" pattern gives hours 0 to 23. Two names built in the same second are identical, and
     * openWriter then appends to the existing file.
     */
    private String buildLogFileName(long timestamp) {
        // The zero-padded dash-separated pattern makes string order match time order, which
        // deleteFilesFrom relies on.
        String dateStr = fileNameFormat.format(Long.valueOf(timestamp));
        StringBuilder sb = new StringBuilder(dateStr);
        sb.append("-sdk-v2.txt");
        return sb.toString();
    }


    private String joinPath(String path, String fileName) {
        // Avoids a doubled separator: "/logs/" and "/logs" both yield "/logs/" followed by the
        // file name.
        if (path.endsWith(File.separator)) {
            return path + fileName;
        }
        return path + File.separator + fileName;
    }

    private String findLatestLogFileName() {
        File dir = new File(this.logPath);
        if (!dir.exists()) {
            return null;
        }
        File[] files = dir.listFiles();

        if ((files == null) || (files.length == 0)) {
            return null;
        }

        File latest = null;
        for (File file : files) {
            String name = file.getName();
            // Only current-format names starting with a digit count, and the newest is picked by
            // modification time, not by name.
            if ((!TextUtils.isEmpty(name)) && (name.endsWith("-sdk-v2.txt")) && (Character.isDigit(name.charAt(0)))) {
                if ((latest == null) || (file.lastModified() > latest.lastModified())) {
                    latest = file;
                }
            }
        }
        return latest != null ? latest.getName() : null;
    }

    public void writeBatch(List<String> lines, long timestamp)
            throws IOException {
        for (String line : lines) {
            // The lock is taken per line, so writeDirect can slip its line between lines of a
            // batch.
            synchronized (this.lock) {
                if (this.writer != null) {
                    // With no writer (empty path or a failed open) the batch is silently dropped.
                    writeLine(this.writer, line);
                }
            }
        }
        long now = SystemClock.elapsedRealtime();
        synchronized (this.lock) {
            // Within a second of the last flush, data stays in the 64 KB BufferedWriter and the
            // size check is skipped.
            if (now - this.lastFlushTime >= 1000l) {
                if (this.writer != null) {
                    this.writer.flush();
                    this.bytesWritten = 0;
                }
                this.lastFlushTime = now;

                // no log file exists when an empty log path was set
                if (this.logFile == null) {
                    return;
                }
                long size = this.logFile.length();
                // Shifting by 20 gives whole mebibytes, so rotation starts at 3,145,728 bytes;
                // 3,000,000 bytes gives 2 and keeps the file. The file can grow past the limit
                // because size is only checked on timed flushes.
                if (size >>> 20 >= 3l) {
                    // The new file is named from the timestamp of the writeLog call that scheduled
                    // this batch.
                    rotateLogFile(timestamp);
                    deleteExcessLogFiles();
                }
            }
        }
    }

    private void rotateLogFile(long timestamp) {
        Log.d(MLOG, "logToNewFile");
        // Closing first flushes buffered lines into the old file before the writer is replaced.
        closeWriter();
        String logFileName = buildLogFileName(timestamp);
        String logfilePath = joinPath(this.logPath, logFileName);
        openWriter(logfilePath);
    }

    private void openWriter(String logFilePath) {
        boolean logFileCreated = false;

        Log.d(MLOG, "createWriter logFilePath：" + logFilePath);
        // logFile is set even if creation fails below, so later size checks and flag reads use
        // this path.
        this.logFile = new File(logFilePath);
        if (!this.logFile.exists()) {
            try {
                this.logFile.createNewFile();
                logFileCreated = true;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        FileWriter fileWriter = null;
        try {
            // Append mode keeps existing content when a file is reopened at startup or by a
            // same-second rotation.
            fileWriter = new FileWriter(this.logFile, true);
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        if (fileWriter != null) {
            // Published under the lock so writeBatch and writeDirect switch to the new writer
            // atomically.
            synchronized (this.lock) {
                this.writer = new BufferedWriter(fileWriter, 65536);
            }
        }
        // A new file gets a flag character; an existing one is read to learn which encryption mode
        // it was written in. encryptEnabled must be set before the file is opened for this to
        // happen.
        if (this.encryptEnabled) {
            if (logFileCreated) {
                writeEncryptFlag();
            } else {
                readEncryptFlag();
            }
        }
    }

    private List<File> filterOldLogFiles(File[] files) {
        List<File> oldVersionFiles = new ArrayList();
        if ((files != null) && (files.length > 0)) {
            try {
                for (int index = 0; index < files.length; index++) {
                    String name = files[index].getName();
                    // Selects older-style logs: .txt files that are not named with the -sdk-v2.txt
                    // suffix.
                    if ((!TextUtils.isEmpty(name)) && (!name.endsWith("-sdk-v2.txt")) && (name.endsWith(".txt"))) {
                        String dateString = name.substring(0, name.indexOf('.'));
                        // Six or more dash-separated parts mark a timestamp name:
                        // "a-b-c-d-e-f.txt" is kept, "app.txt" (one part) is not.
                        if (dateString.split("-").length >= 6) {
                            oldVersionFiles.add(files[index]);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return oldVersionFiles;
    }

    /**
     * Removes every old-style log; a failed delete is only logged.
     */
    private void deleteOldFiles() {
        File dir = new File(this.logPath);
        if (dir.exists()) {
            File[] files = dir.listFiles();
            List<File> oldVersionFiles = filterOldLogFiles(files);
            if ((oldVersionFiles != null) && (oldVersionFiles.size() > 0)) {
                for (File f : oldVersionFiles) {
                    Log.d(MLOG, "deleteOldFiles 准备删除老版本file：" + f.getName());
                    boolean deleted = f.delete();
                    if (!deleted) {
                        Log.e("SDKLogWriter", "delete log file fail");
                    }
                }
            }
        }
    }

    private void deleteExcessLogFiles() {
        // Old-style files are removed before the current-format files are counted.
        deleteOldFiles();
        File dir = new File(this.logPath);
        if (!dir.exists()) {
            return;
        }
        File[] files = dir.listFiles();

        if ((files == null) || (files.length == 0)) {
            return;
        }

        List<File> logfiles = new ArrayList();
        for (File file : files) {
            // Unlike findLatestLogFileName, any name with the suffix counts here, even one not
            // starting with a digit.
            if (file.getName().endsWith("-sdk-v2.txt")) {
                logfiles.add(file);
            }
        }
        // Keeps the five newest: with seven files, the two with the smallest names, at sorted
        // indexes 5 and 6, are deleted.
        if (logfiles.size() > 5) {
            files = new File[logfiles.size()];
            for (int index = 0; index < files.length; index++) {
                files[index] = logfiles.get(index);
                Log.d(MLOG, "deleteOldBakFiles 删除前file：" + files[index].getName());
            }
            deleteFilesFrom(files, 5);
        }
    }

    // Sorts newest first by name and deletes everything from startIndex on
    private void deleteFilesFrom(File[] files, int startIndex) {
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File o1, File o2) {
                return compareFiles(o1, o2);
            }

            public int compareFiles(File o1, File o2) {
                // Reversing the arguments gives descending order, so the latest timestamps land at
                // the front.
                return o2.getName().compareTo(o1.getName());
            }
        });
        for (int i = startIndex; i < files.length; i++) {
            File f = files[i];
            Log.d(MLOG, "deleteOldFiles 准备删除file：" + f.getName());
            boolean deleted = f.delete();
            if (!deleted) {
                Log.e("SDKLogWriter", "delete log file fail");
            }
        }
    }

    @Override
    public void writeDirect(String log) {
        try {
            synchronized (this.lock) {
                if (this.writer != null) {
                    writeLine(this.writer, log);
                    this.writer.flush();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void closeWriter() {
        try {
            synchronized (this.lock) {
                if (this.writer != null) {
                    this.writer.flush();
                    // The field is not cleared after close; rotateLogFile relies on openWriter
                    // replacing it.
                    this.writer.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // The first character of an encrypted log file tells whether it was written without a device key
    private void writeEncryptFlag() {
        if (this.logFile == null) {
            return;
        }
        try {
            synchronized (this.lock) {
                if (this.writer != null) {
                    // "1" means no device key was available when the file began; the character
                    // reaches disk with the next flush.
                    this.noDeviceKey = TextUtils.isEmpty(LogSecurity.getDeviceKey());
                    this.writer.write(this.noDeviceKey ? "1" : "0");
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void readEncryptFlag() {
        if (this.logFile == null) {
            return;
        }
        BufferedReader fileReader = null;
        try {
            fileReader = new BufferedReader(new FileReader(this.logFile));
            char[] chars = new char[1];
            // Only the first character is read; an empty file is treated as written without a
            // device key.
            int size = fileReader.read(chars, 0, 1);
            if (size > 0) {
                this.noDeviceKey = new String(chars).equalsIgnoreCase("1");
            } else {
                this.noDeviceKey = true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (fileReader != null) {
            try {
                fileReader.close();
            } catch (IOException closeException) {
            }
        }
        // A file begun with a device key cannot be continued when no key is available now, so
        // logging moves to a new file.
        if ((!this.noDeviceKey) &&
                (TextUtils.isEmpty(LogSecurity.getDeviceKey()))) {
            Log.d(MLOG, "log file can not get device id key");
            rotateLogFile(System.currentTimeMillis());
        }
    }

    private void writeLine(BufferedWriter writer, String line)
            throws IOException {
        // Null writers and empty lines are skipped, so a blank message never produces a record.
        if ((writer == null) || (TextUtils.isEmpty(line))) {
            return;
        }
        if (this.encryptEnabled) {
            // The mode read from or written to the file's flag decides how the line is encrypted.
            String log = this.logCipher.encrypt(line, this.noDeviceKey);
            // An empty cipher result drops the line rather than writing an empty record.
            if (!TextUtils.isEmpty(log)) {
                // encrypted record: length prefix, payload, end marker
                log = LogSecurity.lengthPrefix(log.length()) + log + "x-={";
                writer.write(log);
                this.bytesWritten += log.length();
                // Encrypted output is flushed every 32768 characters, independent of the
                // one-second flush in writeBatch.
                if (this.bytesWritten >= 32768) {
                    writer.flush();
                    this.bytesWritten = 0;
                }
            }
        } else {
            // Plain lines reach disk only on writeBatch's timed flush, writeDirect or close.
            writer.write(line);
        }
    }

    private boolean shouldFlush() {
        long now = SystemClock.elapsedRealtime();
        // Reads lastFlushTime without the lock, so the answer can be slightly stale.
        if (now - this.lastFlushTime >= 1000l) {
            return true;
        }
        return false;
    }

    public void setEncryptEnabled(boolean encryptEnabled) {
        // Affects lines written from now on; the file's flag is only handled when a file is
        // opened.
        this.encryptEnabled = encryptEnabled;
    }

    @Override
    public boolean isEncryptEnabled() {
        return this.encryptEnabled;
    }

    static {
        // Log times separate milliseconds with a colon; file names use six dash-separated fields.
        timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
        fileNameFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
    }
}
