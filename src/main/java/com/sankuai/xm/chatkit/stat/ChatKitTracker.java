package com.sankuai.xm.chatkit.stat;

/** The same tracker as {@link com.sankuai.xm.chatkit.stats.ChatKitTracker}, under the package some rows import. */
public class ChatKitTracker extends com.sankuai.xm.chatkit.stats.ChatKitTracker {
}
