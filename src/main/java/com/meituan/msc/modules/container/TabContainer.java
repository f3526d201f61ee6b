package com.meituan.msc.modules.container;

import android.view.View;

/** A host that shows the app's tab pages: it keeps a snapshot of the tab page it showed last. */
public interface TabContainer extends ContainerHost {

    /** The snapshot of the last tab page, shown while the tab page loads again; null when none. */
    View getSnapshotView();
}
