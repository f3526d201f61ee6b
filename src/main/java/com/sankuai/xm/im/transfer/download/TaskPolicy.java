package com.sankuai.xm.im.transfer.download;

import java.util.Comparator;

/** How a transfer queue orders its tasks, how urgent it is, and which tasks it still takes. */
public interface TaskPolicy {
    Comparator getComparator();

    int getPriority();

    boolean isValidTask(TransferTask task);
}
