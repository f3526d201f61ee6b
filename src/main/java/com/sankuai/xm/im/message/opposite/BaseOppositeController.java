/*
 * Each subclass joins one shared set of controllers when register() is called. The first
 * registration creates a single dispatcher and hooks it into the IM client, so every message batch
 * reaches each registered controller's handleMessages. The constructor subscribes the instance to
 * a config key chosen by session type.
 */
package com.sankuai.xm.im.message.opposite;

import androidx.annotation.CallSuper;

import com.sankuai.xm.im.IMClient;
import com.sankuai.xm.im.config.ConfigManager;
import com.sankuai.xm.im.message.bean.IMMessage;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class BaseOppositeController implements ConfigManager.ConfigListener {
    //全局所有的opposite controller的集合
    public static Set<BaseOppositeController> controllers = Collections.synchronizedSet(new HashSet<>(3));
    //全局维护了一个消息进出的dispatcher
    public static volatile OppositeDispatcher dispatcher;

    /**
     * Session type 2 listens on "groupOpposite", 3 on "pubOpposite", and any other value falls
     * back to "imOpposite"; for example, type 1 uses "imOpposite".
     */
    public BaseOppositeController(int sessionType) {
        String key = "imOpposite";
        if (sessionType == 2) {
            key = "groupOpposite";
        } else if (sessionType == 3) {
            key = "pubOpposite";
        }
        //监听各自的配置
        ConfigManager.addConfigListener(key, this);
    }

    public abstract void handleMessages(List<IMMessage> messageList, boolean isReceived);

    /**
     * Overrides must call super, or the controller never joins the set and never gets messages. A
     * repeat call leaves the set unchanged.
     */
    @CallSuper
    public void register() {
        controllers.add(this);

        //创建一个消息监听器器
        if (dispatcher == null) {
            // Double-checked locking on the volatile field means only one dispatcher is created
            // and registered, even when several controllers register at once.
            synchronized (BaseOppositeController.class) {
                if (dispatcher == null) {
                    dispatcher = new OppositeDispatcher();
                    IMClient.getInstance().registerMessageListener(dispatcher);
                }
            }
        }
    }
}
