package com.dianping.agentsdk.framework;

/**
 * How a section links to its neighbours in a section list: whether it joins the next or the
 * previous section (shown as one block) or keeps apart.
 */
public final class LinkType {

    private LinkType() {
    }

    /** Link of a section to the next one. */
    public enum Next {
        DEFAULT,
        LINK_TO_NEXT,
        DISABLE_LINK_TO_NEXT,
        /** Links to the next section only inside its own group. */
        LINK_UNSAFE_BETWEEN_GROUP
    }

    /** Link of a section to the previous one. */
    public enum Previous {
        DEFAULT,
        LINK_TO_PREVIOUS,
        DISABLE_LINK_TO_PREVIOUS,
        LINK_UNSAFE_BETWEEN_GROUP
    }
}
