/*
 * Tracks one status per Recce loading stage in an int array indexed by each Process's index, all
 * starting at DEFAULT, and renders them as a digit string. setStatus overwrites one stage's entry;
 * getStatusSummary concatenates all entries in index order.
 */
package com.meituan.android.recce;

public class RecceProcessMonitor {

    public enum Process {
        /**
         * Indices run 0 to 13 without gaps, one per constant, so each indexes the status array
         * sized by values().length; a new constant needs the next free index.
         */
        RECCE_RUN_START(0),
        RECCE_FOUNDATION_START(1),
        RECCE_SO_START(2),
        RECCE_BUNDLE_START(3),
        RECCE_SO_END(4),
        RECCE_BUNDLE_END(5),
        RECCE_BIZ_START(6),
        RECCE_FOUNDATION_END(7),
        RECCE_WASM_START(8),
        RECCE_WASM_END(9),
        RECCE_BIZ_END(10),
        RECCE_RUN_END(11),
        RECCE_RUN_DESTROY(12),
        RECCE_SHOW(13);

        private final int index;

        Process(int idx) {
            index = idx;
        }

        public int getIndex() {
            return index;
        }
    }

    public enum ProcessStatus {
        DEFAULT(0),
        SUCCESS(1),
        FAIL(2);

        private final int value;

        ProcessStatus(int val) {
            this.value = val;
        }

        public int getValue() {
            return value;
        }

    }

    private static final int processCount = Process.values().length;
    private final int[] statuses = new int[processCount];

    public RecceProcessMonitor() {
        for (int i = 0; i < processCount; i++) {
            statuses[i] = ProcessStatus.DEFAULT.getValue();
        }
    }

    /**
     * Each status value is a single digit, so the summary has one character per stage; after only
     * setStatus(RECCE_RUN_START, SUCCESS) it reads 1 followed by thirteen 0s.
     */
    public String getStatusSummary() {
        StringBuilder stringBuilder = new StringBuilder("");
        for (int status : statuses) {
            stringBuilder.append(status);
        }
        return stringBuilder.toString();
    }

    public void setStatus(Process process, ProcessStatus status) {
        int idx = process.getIndex();
        statuses[idx] = status.getValue();
        new StringBuilder().append("currentStatus__").append(getStatusSummary());
    }

}
