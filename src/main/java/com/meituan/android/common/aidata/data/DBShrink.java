/*
 * Plain record of figures around a database shrink: configured limits, average-size settings, and
 * counts and disk sizes before and after. No constructor is declared, so every number starts at
 * zero and the flag at false until a caller sets them. toString prints all thirteen fields in
 * declaration order, which gives a complete dump for logging.
 */
package com.meituan.android.common.aidata.data;

import androidx.annotation.Keep;

@Keep
public class DBShrink {
    public int max_db_disk_size;
    public int cycle_check_count;
    public boolean enable_avg_size_per_event_data_config;
    /**
     * Two average-size values are kept separate: one as configured and one as used for the
     * calculation, so both can be reported side by side.
     */
    public double avg_size_per_event_data;
    public double avg_size_per_event_data_for_calc;
    public int db_disk_size_before_shrink;
    public int db_disk_size_after_shrink;
    public int data_count_before_shrink;
    public int data_count_after_shrink;
    public int target_del_data_count;
    public int received_data_count;
    public int today_cached_count_before_shrink;
    public int today_cached_count_after_shrink;

    /**
     * Field names are printed exactly as declared, so renaming a field also changes this output.
     */
    @Override
    public String toString() {
        return "DBShrink{" +
                "max_db_disk_size=" + max_db_disk_size +
                ", cycle_check_count=" + cycle_check_count +
                ", enable_avg_size_per_event_data_config=" + enable_avg_size_per_event_data_config +
                ", avg_size_per_event_data=" + avg_size_per_event_data +
                ", avg_size_per_event_data_for_calc=" + avg_size_per_event_data_for_calc +
                ", db_disk_size_before_shrink=" + db_disk_size_before_shrink +
                ", db_disk_size_after_shrink=" + db_disk_size_after_shrink +
                ", data_count_before_shrink=" + data_count_before_shrink +
                ", data_count_after_shrink=" + data_count_after_shrink +
                ", target_del_data_count=" + target_del_data_count +
                ", received_data_count=" + received_data_count +
                ", today_cached_count_before_shrink=" + today_cached_count_before_shrink +
                ", today_cached_count_after_shrink=" + today_cached_count_after_shrink +
                '}';
    }
}
