package com.sankuai.xm.imui.base;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.sankuai.xm.imui.R;
import com.sankuai.xm.imui.session.ChatBundle;
import com.sankuai.xm.imui.session.ListenerRegistry;

/**
 * Base of the IM UI screens. initSession hands the session's ChatBundle to bindSession (loadTheme
 * and initTheme to applyTheme, loadChatBundle to onNewMessage, loadConfig to applyConfig, as each screen names them). The listeners a
 * screen registers under getListenerOwner are dropped when it is destroyed.
 */
public class BaseActivity extends FragmentActivity {
    private final ChatBundle chatBundle = new ChatBundle();

    protected void initSession() {
        bindSession(chatBundle);
    }

    protected void loadTheme() {
        applyTheme(chatBundle);
    }

    protected void initTheme() {
        applyTheme(chatBundle);
    }

    protected void loadChatBundle() {
        onNewMessage(chatBundle);
    }

    protected void loadConfig() {
        applyConfig(chatBundle);
    }

    public void applyConfig(ChatBundle chatBundle) {
    }

    public void bindSession(ChatBundle chatBundle) {
    }

    public void onNewMessage(ChatBundle chatBundle) {
    }

    /** The slot registerChatListeners() fills: applyChatBundle, as the media picker names it. */
    public void registerListeners(ChatBundle chatBundle) {
        applyChatBundle(chatBundle);
    }

    public void applyChatBundle(ChatBundle chatBundle) {
    }

    /** Hands the session's bundle to registerListeners. */
    public void registerChatListeners() {
        registerListeners(chatBundle);
    }

    /** The owner the screen's listeners are registered under, as getListenerOwner. */
    public Object listenerOwner() {
        return getListenerOwner();
    }

    public void applyTheme(ChatBundle chatBundle) {
    }

    public Object getListenerOwner() {
        return this;
    }

    /** The container the screen's toolbar is built into. */
    public View getToolbar() {
        return findViewById(R.id.fragment_toolbar);
    }

    /** The screen's content root, the view the layout was set into. */
    public View getRootLayout() {
        ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
        return content != null && content.getChildCount() > 0 ? content.getChildAt(0) : content;
    }

    public View getContentLayout() {
        return getRootLayout();
    }

    @Override
    protected void onDestroy() {
        ListenerRegistry.unregisterOwner(getListenerOwner());
        super.onDestroy();
    }
}
