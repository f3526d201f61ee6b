/*
 * Carries one activity result. PluginManager.dispatch replays it through apply as an
 * onActivityResult call on each enabled plugin, in registration order, with data passed on as
 * given.
 */
package com.meituan.android.neohybrid.neo;

import android.content.Intent;

public final class ActivityResultAction implements PluginManager.PluginAction {

    public final int requestCode;
    public final int resultCode;
    public final Intent data;

    public ActivityResultAction(int requestCode, int resultCode, Intent data) {
        this.requestCode = requestCode;
        this.resultCode = resultCode;
        this.data = data;
    }

    @Override
    public final void apply(NeoPlugin2 plugin) {
        plugin.onActivityResult(this.requestCode, this.resultCode, this.data);
    }
}
