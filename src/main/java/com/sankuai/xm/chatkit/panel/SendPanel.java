/*
 * Builds a chat send area as a vertical layout with two slots: the operation slot shows either a
 * text/voice input bar or a menu bar, and the extra slot below it holds a plugin grid or a smiley
 * picker. Behaviour is handed to a Controllers bundle built through ControllersBuilder, and any
 * controller left unset is replaced by a default one. The constructor inflates the layout and
 * places the input bar. setControllers must be called before any panel switch or input event,
 * because those paths read the controllers; it binds the input controller, wires menu updates and
 * may show the menu first. Input bar operations pass the input controller's intercept flags before
 * the built-in panel switching runs, and detaching from the window releases every controller.
 */
package com.sankuai.xm.chatkit.panel;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.sankuai.xm.chatkit.ChatKitManager;
import com.sankuai.xm.chatkit.ChatKitResources;
import com.sankuai.xm.chatkit.utils.ActivityTracker;
import com.sankuai.xm.chatkit.utils.ChatKitLogger;
import com.sankuai.xm.chatkit.utils.ViewHelper;
import com.sankuai.xm.chatkit.widget.MenuLayout;
import com.sankuai.xm.chatkit.widget.SoftMonitorPanelLayout;

public class SendPanel extends LinearLayout {
    /**
     * Many methods begin by checking this through PatchProxy.isSupport; when a redirect is
     * reported, PatchProxy.accessDispatch runs in place of the method and the rest of the body is
     * skipped.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Log prefix set in the three-argument constructor to the simple class name, so
     * closeExtraPanel(true) logs "SendPanel closeExtra:true".
     */
    private String tag;

    /**
     * Extra slot under the operation bar; showPluginPanel and showSmileyPanel clear it before
     * adding, so it holds at most one panel at a time.
     */
    private SoftMonitorPanelLayout extraPanel;
    /**
     * Operation slot whose single child is either inputPanel or menuPanel; showInputPanel and
     * showMenuPanel swap it.
     */
    private FrameLayout operationPanel;
    private InputPanel inputPanel;
    private MenuPanel menuPanel;
    /**
     * Cached plugin and smiley panels. Switching between them keeps both caches, but
     * closeExtraPanel nulls both, so the next open builds a new panel from the current controller
     * data.
     */
    private PluginPanel pluginPanel;
    private SmileyPanel smileyPanel;

    /**
     * Main-looper handler; onDetachedFromWindow drops any pending callbacks and messages on it.
     */
    private Handler handler;
    /**
     * Stays null until setControllers runs; the panel show methods, menu checks and input listener
     * all dereference it.
     */
    private Controllers controllers;


    /**
     * Collects optional controller overrides for a Controllers bundle; every setter returns the
     * builder so calls can be chained before build().
     */
    public static class ControllersBuilder {
        public static ChangeQuickRedirect changeQuickRedirect;

        private Context context;
        private GoodsBinder inputController;
        private RecordController recordController;
        private EntrancePresenter editController;
        private SmileyController smileyController;
        private LevelBinder pluginController;
        private MenuController menuController;

        /**
         * Static readers of the builder's fields, used by the Controllers constructor; each
         * returns the same value as the matching getter, and null means the slot was not set.
         */
        public static GoodsBinder inputControllerOf(ControllersBuilder builder) {
            return builder.inputController;
        }

        public static RecordController recordControllerOf(ControllersBuilder builder) {
            return builder.recordController;
        }

        public static EntrancePresenter editControllerOf(ControllersBuilder builder) {
            return builder.editController;
        }

        public static SmileyController smileyControllerOf(ControllersBuilder builder) {
            return builder.smileyController;
        }

        public static LevelBinder pluginControllerOf(ControllersBuilder builder) {
            return builder.pluginController;
        }

        public static MenuController menuControllerOf(ControllersBuilder builder) {
            return builder.menuController;
        }

        public ControllersBuilder(Context context) {
            if (PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, "5657e51e0db2304e89e064ec1c3923f0", 4611686018427387904L, new Class[]{Context.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false, "5657e51e0db2304e89e064ec1c3923f0", new Class[]{Context.class}, Void.TYPE);
                return;
            }
            this.context = context;
        }

        public GoodsBinder getInputController() {
            return inputController;
        }

        /**
         * Passing null here, or never calling it, makes Controllers fall back to its default
         * controller for this slot.
         */
        public ControllersBuilder setInputController(GoodsBinder inputController) {
            this.inputController = inputController;
            return this;//通用的写法，直接return this
        }

        public RecordController getRecordController() {
            return recordController;
        }

        public ControllersBuilder setRecordController(RecordController recordController) {
            this.recordController = recordController;
            return this;//通用的写法，直接return this
        }

        public EntrancePresenter getEditController() {
            return editController;
        }

        public ControllersBuilder setEditController(EntrancePresenter editController) {
            this.editController = editController;
            return this;//通用的写法，直接return this
        }

        public SmileyController getSmileyController() {
            return smileyController;
        }

        public ControllersBuilder setSmileyController(SmileyController smileyController) {
            this.smileyController = smileyController;
            return this;//通用的写法，直接return this
        }

        public LevelBinder getPluginController() {
            return pluginController;
        }

        public ControllersBuilder setPluginController(LevelBinder pluginController) {
            this.pluginController = pluginController;
            return this;
        }

        public MenuController getMenuController() {
            return menuController;
        }

        public ControllersBuilder setMenuController(MenuController menuController) {
            this.menuController = menuController;
            return this;
        }

        /**
         * The Controllers constructor copies the builder's references at this point, so setter
         * calls made on the builder after build() do not change a bundle that is already built.
         */
        public Controllers build() {
            if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "2ad252cae8ed3f124aaeda216929f6ab", 4611686018427387904L, new Class[0], Controllers.class)) {
                return (Controllers) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "2ad252cae8ed3f124aaeda216929f6ab", new Class[0], Controllers.class);
            }
            return new Controllers(context, this);
        }

    }

    /**
     * Holds the six controllers that SendPanel delegates to. The fields are public, and SendPanel
     * reads them each time it needs one.
     */
    public static class Controllers {
        public static ChangeQuickRedirect changeQuickRedirect;

        private Context context;

        public GoodsBinder inputController;

        public RecordController recordController;

        public EntrancePresenter editController;

        public SmileyController smileyController;

        public LevelBinder pluginController;

        public MenuController menuController;

        /**
         * Static entry point that onDetachedFromWindow uses to release every controller in the
         * bundle.
         */
        public static void release(Controllers controllers) {
            controllers.releaseControllers();
        }


        public Controllers(Context context, ControllersBuilder builder) {
            if (PatchProxy.isSupport(new Object[]{context, builder}, this, changeQuickRedirect, false, "e5a7bf0862e6dad0e66ee9af087fcecf", 4611686018427387904L, new Class[]{Context.class, ControllersBuilder.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{context, builder}, this, changeQuickRedirect, false, "e5a7bf0862e6dad0e66ee9af087fcecf", new Class[]{Context.class, ControllersBuilder.class}, Void.TYPE);
                return;
            }
            this.context = context;

            // Fall back to the default implementation for every controller the builder did not set
            this.inputController = ControllersBuilder.inputControllerOf(builder) != null ? ControllersBuilder.inputControllerOf(builder) : new com.sankuai.xm.chatkit.panel.controller.DefaultInputController(this.context);
            // The default record and plugin controllers receive null as their second constructor
            // argument.
            this.recordController = ControllersBuilder.recordControllerOf(builder) != null ? ControllersBuilder.recordControllerOf(builder) : new com.sankuai.xm.chatkit.panel.controller.DefaultRecordController(this.context, null);
            this.editController = ControllersBuilder.editControllerOf(builder) != null ? ControllersBuilder.editControllerOf(builder) : new com.sankuai.xm.chatkit.panel.controller.DefaultEditController(this.context);

            this.smileyController = ControllersBuilder.smileyControllerOf(builder) != null ? ControllersBuilder.smileyControllerOf(builder) : new com.sankuai.xm.chatkit.panel.controller.DefaultSmileyController(this.context);
            this.pluginController = ControllersBuilder.pluginControllerOf(builder) != null ? ControllersBuilder.pluginControllerOf(builder) : new com.sankuai.xm.chatkit.panel.controller.DefaultPluginController(this.context, null);
            this.menuController = ControllersBuilder.menuControllerOf(builder) != null ? ControllersBuilder.menuControllerOf(builder) : new com.sankuai.xm.chatkit.panel.controller.DefaultMenuController(this.context);
        }

        /**
         * 释放所有的controller绑定
         */
        private void releaseControllers() {
            // When the constructor has run its own body, each of the six fields holds either a
            // builder value or a default, so every release call below has a target; they run in
            // the order input, record, edit, smiley, plugin, menu.
            if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "6f12e2385279afd48a0c74cfaf8a437f", 4611686018427387904L, new Class[0], Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "6f12e2385279afd48a0c74cfaf8a437f", new Class[0], Void.TYPE);
                return;
            }
            this.inputController.release();
            this.recordController.release();
            this.editController.release();
            this.smileyController.release();
            this.pluginController.release();
            this.menuController.release();
        }
    }


    /**
     * Reports whether a plugin or smiley panel currently sits in the extra slot, by counting the
     * extra layout's children.
     */
    public boolean hasExtraPanelContent() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "c25663efbc77a2110294e6b0b0f96535", 4611686018427387904L, new Class[0], Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "c25663efbc77a2110294e6b0b0f96535", new Class[0], Boolean.TYPE)).booleanValue();
        }
        return extraPanel.getChildCount() > 0;
    }

    /**
     * Public close that also asks for the idle input state; the input listener's own handlers call
     * the one-argument form with false instead.
     */
    public void closeExtraPanel() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "b669381d52cd2a5c90dbbb7ada077208", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "b669381d52cd2a5c90dbbb7ada077208", new Class[0], Void.TYPE);
        } else {
            closeExtraPanel(true);
        }
    }

    /**
     * Empties the extra slot and drops both cached panels. With stateToIdel true and the input bar
     * in TEXT-like states it moves to IDEL, but a VOICE state is kept; for example, closing while
     * recording voice leaves VOICE unchanged.
     */
    public void closeExtraPanel(boolean stateToIdel) {
        if (PatchProxy.isSupport(new Object[]{new Byte(stateToIdel ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, "b3d3be3a32637e55bc2e2500a13801a5", 4611686018427387904L, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(stateToIdel ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, "b3d3be3a32637e55bc2e2500a13801a5", new Class[]{Boolean.TYPE}, Void.TYPE);
            return;
        }
        logDebug("closeExtra:" + stateToIdel);
        ViewHelper.removeAllChildren(extraPanel);
        pluginPanel = null;
        smileyPanel = null;
        if (stateToIdel && inputPanel.getState() != InputPanel.State.VOICE) {
            inputPanel.setState(InputPanel.State.IDEL);
        }
    }


    /**
     * Disables this layout and forwards the flag and tip text to the input bar; the null check
     * covers a call made before initViews has created the input bar.
     */
    public void setInputForbidden(boolean forbidden, String tips) {
        if (PatchProxy.isSupport(new Object[]{new Byte(forbidden ? (byte) 1 : (byte) 0), tips}, this, changeQuickRedirect, false, "876b21be81b2448524819b4a6987e6d8", 4611686018427387904L, new Class[]{Boolean.TYPE, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(forbidden ? (byte) 1 : (byte) 0), tips}, this, changeQuickRedirect, false, "876b21be81b2448524819b4a6987e6d8", new Class[]{Boolean.TYPE, String.class}, Void.TYPE);
            return;
        }
        setEnabled(!forbidden);
        if (inputPanel != null) {
            inputPanel.setForbidden(forbidden, tips);
        }
    }

    /**
     * Shows the plugin grid in the extra slot, building it on first use, or after closeExtraPanel
     * discarded it, with the plugin controller as click and long-click listener.
     */
    public void showPluginPanel() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "d11a5c5b567b0f51c4500659fd955a70", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "d11a5c5b567b0f51c4500659fd955a70", new Class[0], Void.TYPE);
            return;
        }
        // Clearing first keeps the slot to one panel, and it also detaches a cached pluginPanel
        // before it is added again, since Android does not let a view be added while it still has
        // a parent.
        ViewHelper.removeAllChildren(extraPanel);
        if (pluginPanel == null) {
            pluginPanel = new PluginPanel(getContext());
            //与插件绑定关系
            pluginPanel.setOnPluginClickListener(controllers.pluginController);
            pluginPanel.setOnPluginLongClickListener(controllers.pluginController);
            //加载plugins
            pluginPanel.setPlugins(controllers.pluginController.getPlugins());
        }
        extraPanel.addView(pluginPanel);
        // Adding the view alone is not enough; showPanel is the SoftMonitorPanelLayout call that
        // makes the extra area visible.
        extraPanel.showPanel();
    }

    /**
     * Shows a smiley picker in the extra slot. It uses the built-in panel when the tab host has no
     * SMILEY tab and a tab-supplied panel otherwise; it may also end with the slot empty.
     */
    public void showSmileyPanel() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "ae1bd29bea91e6c74b9d9630de5265df", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "ae1bd29bea91e6c74b9d9630de5265df", new Class[0], Void.TYPE);
            return;
        }
        ViewHelper.removeAllChildren(extraPanel);
        if (smileyPanel == null) {
            // No custom SMILEY tab is registered, so the default panel is built and fed styles,
            // parser, listeners and big-smiley data from the smiley controller.
            if (ChatKitManager.getInstance().getTabHostDetail().getTab(TabHostDetail.TabType.SMILEY) == null) {
                smileyPanel = new DefaultSmileyPanel(getContext());
                DefaultSmileyPanel defaultSmileyPanel = (DefaultSmileyPanel) smileyPanel;

                // Small smileys either go straight into the edit controller's bound EditText or,
                // when useBindEditText is false, reach the smiley controller through its select
                // callback.
                if (controllers.smileyController.useBindEditText()) {
                    defaultSmileyPanel.setBindEditText(controllers.editController.getBindController().getEditText());//设置默认的表情包面板的小表情的绑定
                } else {
                    defaultSmileyPanel.setOnSmallSmileySelectListener(controllers.smileyController);//默认的面板的监听器回调
                }
                defaultSmileyPanel.setSmallSmileyStyles(controllers.smileyController.getSmallSmileyStyles());
                defaultSmileyPanel.setSmallSmileyParser(controllers.smileyController.getSmallSmileyParser());
                defaultSmileyPanel.setOnBigSmileyClickListener(controllers.smileyController);
                defaultSmileyPanel.setOnBigSmileyLongClickListener(controllers.smileyController);
                defaultSmileyPanel.setBigSmileyStyles(controllers.smileyController.getBigSmileyStyles());
                defaultSmileyPanel.setBigSmileys(controllers.smileyController.getBigSmileys());//设置大表情的数据
            } else {
                // A custom tab whose click handler returns true has handled the tap itself;
                // smileyPanel then stays null, and since the slot was already cleared the extra
                // area ends up empty.
                if (!ChatKitManager.getInstance().getTabHostDetail().getTab(TabHostDetail.TabType.SMILEY).getClickHandler().onClick()) {
                    smileyPanel = ChatKitManager.getInstance().getTabHostDetail().getTab(TabHostDetail.TabType.SMILEY).createPanel(getContext());
                }
                // Binding is only applied when the tab actually produced a panel.
                if (smileyPanel != null && controllers.smileyController.useBindEditText())
                    smileyPanel.setBindEditText(controllers.editController.getBindController().getEditText());//设置表情面板的小表情的绑定
            }
        }

        // Guards the case above where the custom tab consumed the click and no panel exists.
        if (smileyPanel != null) {
            extraPanel.addView(smileyPanel);
            extraPanel.showPanel();
        }
    }

    public FrameLayout getOperationContainer() {
        return operationPanel;
    }

    public SoftMonitorPanelLayout getExtraPanelLayout() {
        return extraPanel;
    }

    public InputPanel getInputPanel() {
        return inputPanel;
    }

    /**
     * Returns null until setControllers has been called.
     */
    public Controllers getControllers() {
        return controllers;
    }

    /**
     * Installs the controller bundle and wires it into the views; this must run after construction
     * and before any panel is shown or input event arrives.
     */
    public void setControllers(Controllers controllers) {
        if (PatchProxy.isSupport(new Object[]{controllers}, this, changeQuickRedirect, false, "42fa07ec05b3d224012314860f5ea46a", 4611686018427387904L, new Class[]{Controllers.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{controllers}, this, changeQuickRedirect, false, "42fa07ec05b3d224012314860f5ea46a", new Class[]{Controllers.class}, Void.TYPE);
            return;
        }
        this.controllers = controllers;
        // Hands the whole send panel to the input controller, while the input bar itself only
        // receives the record and edit controllers.
        this.controllers.inputController.bind(this);
        inputPanel.setRecordController(this.controllers.recordController);
        inputPanel.setEditController(this.controllers.editController);

        // On every menu update the menu bar is shown and refreshed if it may go first, and the
        // input bar's switch button is shown only while the menu has buttons; the bar is never
        // switched back to input here.
        this.controllers.menuController.setOnMenuUpdateListener(new MenuController.OnMenuUpdateListener() {
            @Override
            public void onMenuUpdated(MenuController menuController) {
                if (PatchProxy.isSupport(new Object[]{menuController}, this, changeQuickRedirect, false, "79dc3f71fec4841bb978c712fbc3314e", 4611686018427387904L, new Class[]{MenuController.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{menuController}, this, changeQuickRedirect, false, "79dc3f71fec4841bb978c712fbc3314e", new Class[]{MenuController.class}, Void.TYPE);
                    return;
                }
                if (canShowMenu()) {
                    showMenuPanel(false);
                }
                inputPanel.setSwitchVisible(hasPluginSwitch());
            }
        });
        // Initial choice without animation: for example a menu with buttons and isShowMenuFirst
        // true replaces the input bar with the menu bar, otherwise the input bar stays.
        if (canShowMenu()) {
            showMenuPanel(false);
        }
        inputPanel.setSwitchVisible(hasPluginSwitch());
    }

    /**
     * Both shorter constructors delegate to the three-argument one, where tag, handler and the
     * views are set up.
     */
    public SendPanel(Context context) {
        this(context, null);
        if (PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, "1e2f7d8e499d6a3da96696ff816424d0", 4611686018427387904L, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false, "1e2f7d8e499d6a3da96696ff816424d0", new Class[]{Context.class}, Void.TYPE);
        }
    }

    public SendPanel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        if (PatchProxy.isSupport(new Object[]{context, attrs}, this, changeQuickRedirect, false, "0931afe9973188394231ec22f76461e9", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs}, this, changeQuickRedirect, false, "0931afe9973188394231ec22f76461e9", new Class[]{Context.class, AttributeSet.class}, Void.TYPE);
        }
    }

    /**
     * Sets the log tag and main-looper handler, then builds the views; controllers are still null
     * afterwards.
     */
    public SendPanel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (PatchProxy.isSupport(new Object[]{context, attrs, new Integer(defStyle)}, this, changeQuickRedirect, false, "cd1a1b37a5655292c83aea071d8cf10c", 4611686018427387904L, new Class[]{Context.class, AttributeSet.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, attrs, new Integer(defStyle)}, this, changeQuickRedirect, false, "cd1a1b37a5655292c83aea071d8cf10c", new Class[]{Context.class, AttributeSet.class, Integer.TYPE}, Void.TYPE);
            return;
        }
        tag = SendPanel.class.getSimpleName();
        handler = new Handler(Looper.getMainLooper());
        initViews();
    }

    private void initViews() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "105124ab16e40e02b2509e7daa5d7c7a", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "105124ab16e40e02b2509e7daa5d7c7a", new Class[0], Void.TYPE);
            return;
        }
        setOrientation(LinearLayout.VERTICAL);
        // Inflating with this as root and attach true puts the layout's children directly inside
        // this vertical LinearLayout, so the ids below resolve on this view.
        LayoutInflater.from(getContext()).inflate(ChatKitResources.LayoutResources.xmui_send_panel, this, true);
        operationPanel = (FrameLayout) findViewById(ChatKitResources.IdResources.operation_panel);
        extraPanel = (SoftMonitorPanelLayout) findViewById(ChatKitResources.IdResources.extra_panel);
        // The input bar is placed first, without animation and without its onShow call.
        showInputPanel(false);
    }

    /**
     * Pending handler work is dropped first, then all controllers are released before the
     * superclass detach runs.
     */
    @Override
    public void onDetachedFromWindow() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "27b86ccbbe57ff165212331dfa6e1e23", 4611686018427387904L, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "27b86ccbbe57ff165212331dfa6e1e23", new Class[0], Void.TYPE);
            return;
        }
        handler.removeCallbacksAndMessages(null);
        Controllers.release(controllers);
        super.onDetachedFromWindow();
    }

    /**
     * Returns the context as an Activity when it is one, otherwise null; the result is only passed
     * to ActivityTracker.hideSoftInput.
     */
    private Activity getActivity() {
        return PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "9eee84cae253779f96ba3de850fd8344", 4611686018427387904L, new Class[0], Activity.class) ? (Activity) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "9eee84cae253779f96ba3de850fd8344", new Class[0], Activity.class) : getContext() instanceof Activity ? (Activity) getContext() : null;
    }

    /**
     * Puts the input bar into the operation slot, creating it and its listener only once. With
     * animate true the bar slides in, any bar it replaces slides out, and onShow is called on the
     * input bar.
     */
    private void showInputPanel(boolean animate) {
        if (PatchProxy.isSupport(new Object[]{new Byte(animate ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, "f7f8b258237342b4cb6aab2e6e9c2d4d", 4611686018427387904L, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(animate ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, "f7f8b258237342b4cb6aab2e6e9c2d4d", new Class[]{Boolean.TYPE}, Void.TYPE);
            return;
        }
        if (inputPanel == null) {
            //输入控制面板的点击事件的处理接口
            inputPanel = new InputPanel(getContext());
            inputPanel.setInputPanelListener(new InputPanel.InputPanelListener() {
                @Override
                public void onOperation(InputPanel.Operation type) {
                    if (PatchProxy.isSupport(new Object[]{type}, this, changeQuickRedirect, false, "71ae6053633c8f2a70476d545287d99b", 4611686018427387904L, new Class[]{InputPanel.Operation.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{type}, this, changeQuickRedirect, false, "71ae6053633c8f2a70476d545287d99b", new Class[]{InputPanel.Operation.class}, Void.TYPE);
                        return;
                    }
                    // Bit 1 skips the default handling, bit 2 skips notifying the input controller
                    int result = 0;
                    // Without an input controller result stays 0, so the built-in switch runs and
                    // no controller callback follows.
                    if (controllers.inputController != null) {
                        result = controllers.inputController.onInterceptOperation(type);
                    }
                    // Example: a result of 1 skips this switch but still notifies the controller
                    // below, while 3 skips both.
                    if ((result & 1) == 0) {
                        switch (type) {
                            case OPEN_PLUGINS:
                                showPluginPanel();
                                break;
                            case CLOSE_PLUGINS:
                                closeExtraPanel(false);
                                break;
                            case OPEN_SMILEYS:
                                showSmileyPanel();
                                break;
                            case CLOSE_SMILEYS:
                                closeExtraPanel(false);
                                break;
                            // Switching to the menu hides the keyboard and the extra panel before
                            // the animated swap, so neither stays over the menu bar.
                            case CHANGE_PANEL:
                                ActivityTracker.hideSoftInput(getActivity());
                                closeExtraPanel(false);
                                showMenuPanel(true);
                                break;
                            case FOCUS_EDIT:
                            case SWITCH_TEXT:
                                // If showSoftInput returns false the extra panel is closed; when
                                // it returns true the extra panel is left as it is.
                                if (!ActivityTracker.showSoftInput(getContext())) {
                                    closeExtraPanel(false);
                                }
                                break;
                            case SWITCH_VOICE:
                                closeExtraPanel(false);
                                break;
                            // Entering the forbidden state hides the keyboard and any open extra
                            // panel.
                            case FORBIDDEN:
                                ActivityTracker.hideSoftInput(getActivity());
                                closeExtraPanel(false);
                                break;
                            default:
                                break;
                        }
                    }
                    // The controller's onOperation runs after the built-in handling, so it sees
                    // the panels already switched.
                    if ((result & 2) == 0 && controllers.inputController != null) {
                        controllers.inputController.onOperation(type);
                    }
                }

                @Override
                public void onStateChanged(InputPanel.State status) {
                    if (PatchProxy.isSupport(new Object[]{status}, this, changeQuickRedirect, false, "9847a6061f0d7eb776e525de79249688", 4611686018427387904L, new Class[]{InputPanel.State.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{status}, this, changeQuickRedirect, false, "9847a6061f0d7eb776e525de79249688", new Class[]{InputPanel.State.class}, Void.TYPE);
                        return;
                    }
                    if (controllers.inputController != null) {
                        controllers.inputController.onStateChanged(status);
                    }
                }
            });
        }

        // Skips the swap when the input bar is already the only child, which avoids re-adding it
        // and replaying the animations.
        if (operationPanel.getChildCount() != 1 || operationPanel.getChildAt(0) != inputPanel) {
            if (animate) {
                Animation animation = AnimationUtils.loadAnimation(getContext(), ChatKitResources.AnimResources.xmui_push_up_in);
                inputPanel.startAnimation(animation);
                // The outgoing panel is taken only when the slot holds exactly one child; it gets
                // the push-up-out animation just before it is removed below.
                View panel = operationPanel.getChildCount() == 1 ? operationPanel.getChildAt(0) : null;
                if (panel != null) {
                    Animation animation2 = AnimationUtils.loadAnimation(getContext(), ChatKitResources.AnimResources.xmui_push_up_out);
                    panel.startAnimation(animation2);
                }
            }
            ViewHelper.removeAllChildren(operationPanel);
            operationPanel.addView(inputPanel);
        }
        // Called even when the bar was already showing, as long as animate is true.
        if (animate) {
            inputPanel.onShow();
        }
    }

    /**
     * Puts the menu bar into the operation slot, creating it and its listener once; switch
     * visibility and menu data are refreshed on every call, so a menu update redraws a bar that is
     * already showing.
     */
    private void showMenuPanel(boolean animate) {
        if (PatchProxy.isSupport(new Object[]{new Byte(animate ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, "ea9eb691f9ac06435a3716f676917f0f", 4611686018427387904L, new Class[]{Boolean.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(animate ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, "ea9eb691f9ac06435a3716f676917f0f", new Class[]{Boolean.TYPE}, Void.TYPE);
            return;
        }
        if (menuPanel == null) {
            menuPanel = new MenuPanel(getContext());
            menuPanel.setMenuPanelListener(new MenuPanel.Listener() {
                @Override
                public void onSwitchClick() {
                    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "8de05df0492e6542013325a9615ea9ca", 4611686018427387904L, new Class[0], Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "8de05df0492e6542013325a9615ea9ca", new Class[0], Void.TYPE);
                    } else {
                        // The menu bar's switch button returns to the input bar with animation.
                        showInputPanel(true);
                    }
                }

                @Override
                public void onMenuItemClick(MenuLayout.MenuData data, MenuLayout.MenuData.MenuItem2 item) {
                    if (PatchProxy.isSupport(new Object[]{data, item}, this, changeQuickRedirect, false, "b65e96e274be864eda3dd75743d2dbd1", 4611686018427387904L, new Class[]{MenuLayout.MenuData.class, MenuLayout.MenuData.MenuItem2.class}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{data, item}, this, changeQuickRedirect, false, "b65e96e274be864eda3dd75743d2dbd1", new Class[]{MenuLayout.MenuData.class, MenuLayout.MenuData.MenuItem2.class}, Void.TYPE);
                    } else {
                        controllers.menuController.onMenuItemClick(data, item);
                    }
                }

                @Override
                public boolean onSubMenuItemClick(MenuLayout.MenuData data, MenuLayout.MenuData.MenuItem2 item, MenuLayout.MenuData.MenuItem2 subItem) {
                    // The return value of the menu controller's sub-item handler is passed back
                    // unchanged to the menu bar.
                    return PatchProxy.isSupport(new Object[]{data, item, subItem}, this, changeQuickRedirect, false, "53ef9681e51c8be2f1036336f5f89b25", 4611686018427387904L, new Class[]{MenuLayout.MenuData.class, MenuLayout.MenuData.MenuItem2.class, MenuLayout.MenuData.MenuItem2.class}, Boolean.TYPE) ? ((Boolean) PatchProxy.accessDispatch(new Object[]{data, item, subItem}, this, changeQuickRedirect, false, "53ef9681e51c8be2f1036336f5f89b25", new Class[]{MenuLayout.MenuData.class, MenuLayout.MenuData.MenuItem2.class, MenuLayout.MenuData.MenuItem2.class}, Boolean.TYPE)).booleanValue() : controllers.menuController.onSubMenuItemClick(data, item, subItem);
                }
            });
        }
        menuPanel.setSwitchVisible(this.controllers.menuController.isSwitchVisible());
        menuPanel.setMenu(this.controllers.menuController.getMenu());

        if (operationPanel.getChildCount() != 1 || operationPanel.getChildAt(0) != menuPanel) {
            if (animate) {
                Animation animation = AnimationUtils.loadAnimation(getContext(), ChatKitResources.AnimResources.xmui_push_up_in);
                menuPanel.startAnimation(animation);
                View panel = operationPanel.getChildCount() == 1 ? operationPanel.getChildAt(0) : null;
                if (panel != null) {
                    Animation animation2 = AnimationUtils.loadAnimation(getContext(), ChatKitResources.AnimResources.xmui_push_up_out);
                    panel.startAnimation(animation2);
                }
            }
            ViewHelper.removeAllChildren(operationPanel);
            // The menu bar fills the width and gets a fixed height of 50dp, converted to pixels
            // for the current screen density.
            operationPanel.addView(menuPanel, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ActivityTracker.dp2px(getContext(), 50.0f)));
        }
    }

    /**
     * True only when the menu controller returns a menu and that menu has buttons; a null menu or
     * a menu without buttons gives false.
     */
    private boolean hasPluginSwitch() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "576880d60be8b537c37b95afbfd43484", 4611686018427387904L, new Class[0], Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "576880d60be8b537c37b95afbfd43484", new Class[0], Boolean.TYPE)).booleanValue();
        }
        return controllers.menuController.getMenu() != null && controllers.menuController.getMenu().hasButtons();//菜单存在并且按钮存在
    }

    /**
     * Example: a menu with buttons but isShowMenuFirst false gives false, so setControllers keeps
     * the input bar and only shows its switch button.
     */
    private boolean canShowMenu() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, "f82f6f2a800ff420e150d7c6a3cd54dd", 4611686018427387904L, new Class[0], Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, "f82f6f2a800ff420e150d7c6a3cd54dd", new Class[0], Boolean.TYPE)).booleanValue();
        }
        return hasPluginSwitch() && controllers.menuController.isShowMenuFirst();
    }

    /**
     * Sends the message to ChatKitLogger.debug, prefixed with the tag and a space.
     */
    private void logDebug(String log) {
        if (PatchProxy.isSupport(new Object[]{log}, this, changeQuickRedirect, false, "ca93f3e8e28fdb3be99fcab3179a6190", 4611686018427387904L, new Class[]{String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{log}, this, changeQuickRedirect, false, "ca93f3e8e28fdb3be99fcab3179a6190", new Class[]{String.class}, Void.TYPE);
        } else {
            ChatKitLogger.debug(tag + " " + log);
        }
    }

}
