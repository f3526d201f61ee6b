package com.sankuai.meituan.mtlive.player.library;

import android.content.Context;

import com.sankuai.meituan.mtlive.player.library.listener.PlayerCallback;
import com.sankuai.meituan.mtlive.player.library.listener.PlayerEventListener;
import com.sankuai.meituan.mtlive.player.library.view.PlayerView;

import java.util.HashMap;

/**
 * Stand-in for the live SDK's player (the live engine is not rebuilt here): it keeps what it is
 * given and plays nothing; startPlay answers -1 and isPlaying stays false.
 */
public class BasePlayer {
    protected final Context context;
    protected String dataSource;
    protected PlayerEventListener eventListener;
    protected PlayerView renderView;

    public BasePlayer(Context context) {
        this.context = context;
    }

    public void setDataSource(String url) {
        dataSource = url;
    }

    public void setHeaders(HashMap<String, String> headers) {
    }

    public void setEventListener(PlayerEventListener listener) {
        eventListener = listener;
    }

    public void setOption(String key, int value) {
    }

    public void setOptions(HashMap<String, Object> options) {
    }

    public void setRenderView(PlayerView view) {
        renderView = view;
    }

    public void setStateListener(StateListener listener) {
    }

    public int startPlay(String url, int playerSDKType) {
        return -1;
    }

    public int stopPlay(boolean clearLastFrame) {
        return 0;
    }

    public void setErrorListener(ErrorListener listener) {
    }

    public boolean enableHardwareDecode(boolean enable) {
        return false;
    }

    public void release() {
    }

    public void setMute(boolean mute) {
    }

    public void setRenderMode(int mode) {
    }

    public void setRenderRotation(int rotation) {
    }

    public void setCallback(PlayerCallback callback) {
    }

    public boolean isPlaying() {
        return false;
    }

    public void pause() {
    }

    public void resume() {
    }

    public void seek(int time) {
    }
}
