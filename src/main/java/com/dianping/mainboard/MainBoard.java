/*
 * Lazily creates one MainBoard through a holder class; the first construction also fills the
 * shared MainBoardConfig.instance slot if it is still empty.
 */
package com.dianping.mainboard;

public final class MainBoard {
    public MainBoard() {
        if (MainBoardConfig.instance == null) {
            synchronized (MainBoardConfig.class) {
                MainBoardConfig.instance = new MainBoardConfig();
            }
        }
    }

    public final static class InstanceHolder {
        public final static MainBoard INSTANCE = new MainBoard();
    }

    public static final MainBoard getInstance() {
        return InstanceHolder.INSTANCE;
    }
}
