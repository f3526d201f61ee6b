package com.sankuai.xm.im.message.data;

/** The user's stored message data; while the server has it cleaned, the cleaning flag is up. */
public final class MessageDataManager {
    private volatile boolean cleaning;

    public boolean isCleaning() {
        return cleaning;
    }

    public void setCleaning(boolean cleaning) {
        this.cleaning = cleaning;
    }
}
