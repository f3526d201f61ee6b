package com.dianping.prenetwork.debug;

import java.util.ArrayList;
import java.util.List;

/**
 * The requests whose prefetched result didn't match the page's.
 */
public final class MismatchFragment extends DebugListFragment {

    @Override
    public List<String> lines() {
        return new ArrayList<>(DebugFloatController.getInstance().mismatchRecords);
    }
}
