package com.dianping.nvnetwork;

/**
 * Stand-in for the shark tunnel's packet (the maker's long-link protocol, not available here):
 * only its header item, as request traces print them.
 */
public class TunnelPacket {
    /** One header of a tunnel packet. */
    public static final class HeaderItem {
        public final String name;
        public final String value;

        public HeaderItem(String name, String value) {
            this.name = name;
            this.value = value;
        }
    }
}
