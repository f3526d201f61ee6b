/*
 * Single predicate that decides for each View whether it is accepted.
 */
package com.dianping.agentsdk.pagecontainer;

import android.view.View;

public interface ViewFilter {
    boolean accept(View view);
}
