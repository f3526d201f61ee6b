/*
 * Starts the Pike push client once PikeRuntime is ready, then ties the client to account changes
 * and to mini-program events. init only sets debug mode and hands a PikeStartRunnable to
 * PikeRuntime.runWhenReady. That runnable calls startPikeClient, which calls initPike to build the
 * config from the current user id, obtain the client, attach the listeners and start the client.
 * The alias field is shared with PikeAccountListener, which rewrites it on login and reads it on
 * logout. Most methods first ask PatchProxy and, when a redirect is supported, return the
 * dispatched result instead of running their own body.
 */
package com.meituan.retail.elephant.launchtask.homeready.ui;

import android.app.Application;

import androidx.annotation.NonNull;

import com.dianping.sdk.pike.PikeConfig;
import com.dianping.sdk.pike.PikeClient;
import com.dianping.sdk.pike.PikeRuntime;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.meituan.retail.android.mrn.router.whitelist.MscLaunchRouter;
import com.meituan.retail.common.android.utils.HostUtils2;
import com.meituan.retail.common.android.utils.Logger2;
import com.meituan.retail.elephant.aurora.SyncRetailTask;
import com.meituan.retail.elephant.initimpl.app.AppInitManager;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class PikeInitTask extends SyncRetailTask {
    /**
     * Static redirect handle passed to each PatchProxy.isSupport check in this class; each method
     * copies it into a local of the same name before checking.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Holds the user id as text. It is set by initPike at start and again by PikeAccountListener
     * on each login, and it is read by PikeAccountListener on logout to remove the alias.
     */
    public String alias;

    @Override
    public final String getTaskName() {
        Object[] args = new Object[0];
        ChangeQuickRedirect changeQuickRedirect = PikeInitTask.changeQuickRedirect;
        if (PatchProxy.isSupport(args, this, changeQuickRedirect, 5995378)) {
            return (String) PatchProxy.accessDispatch(args, this, changeQuickRedirect, 5995378);
        }
        return "retail_v_pike_business";
    }

    @Override
    public final List<String> getBeforeTaskNames() {
        Object[] args = new Object[0];
        ChangeQuickRedirect changeQuickRedirect = PikeInitTask.changeQuickRedirect;
        if (PatchProxy.isSupport(args, this, changeQuickRedirect, 15152144)) {
            return (List<String>) PatchProxy.accessDispatch(args, this, changeQuickRedirect, 15152144);
        }
        // Returns a one-element list naming retail_v_pike as the task listed before this one.
        return Arrays.asList("retail_v_pike");
    }

    @Override
    public final int getBusinessTaskOpportunity() {
        return 4;
    }

    @Override
    public final void init(@NonNull Application application) {
        Object[] args = {application};
        ChangeQuickRedirect changeQuickRedirect = PikeInitTask.changeQuickRedirect;
        if (PatchProxy.isSupport(args, this, changeQuickRedirect, 9466403)) {
            PatchProxy.accessDispatch(args, this, changeQuickRedirect, 9466403);
            return;
        }
        // Only debug builds not on the base URL call PikeRuntime.setDebug(true).
        if (AppInitManager.getInstance().isDebug() && !HostUtils2.isBaseUrl()) {
            PikeRuntime.setDebug(true);
        }
        // The client is not started inline; startPikeClient runs from the runnable passed to
        // PikeRuntime.runWhenReady.
        PikeRuntime.runWhenReady(new PikeStartRunnable(this, application));
    }

    void startPikeClient(Application application) {
        Object[] args = {application};
        ChangeQuickRedirect changeQuickRedirect = PikeInitTask.changeQuickRedirect;
        if (PatchProxy.isSupport(args, this, changeQuickRedirect, 6446302)) {
            PatchProxy.accessDispatch(args, this, changeQuickRedirect, 6446302);
            return;
        }
        initPike(application);
    }

    private void initPike(Application application) {
        Object[] args = {application};
        ChangeQuickRedirect changeQuickRedirect = PikeInitTask.changeQuickRedirect;
        if (PatchProxy.isSupport(args, this, changeQuickRedirect, 8733511)) {
            PatchProxy.accessDispatch(args, this, changeQuickRedirect, 8733511);
            return;
        }
        alias = AppInitManager.getAccountService().getUserIdAsString();
        Logger2.logInfo("PikeCreator", "start pike client with alias: " + alias);
        Map<String, String> extraInfo = new HashMap<>();
        // A null user id becomes an empty alias, so the config never receives null; the real alias
        // can still be added later on login through PikeAccountListener.
        String aliasTmp = alias == null ? "" : alias;
        PikeConfig retailPikeConfig = new PikeConfig();
        retailPikeConfig.setBzId("YOUR_PIKE_BZ_ID");
        retailPikeConfig.setAlias(aliasTmp);
        retailPikeConfig.setExtraInfo(extraInfo);
        retailPikeConfig.setExecutorService(null);
        PikeClient pikeClient = PikeClient.obtain(application, retailPikeConfig);

        // MSC下行消息监听
        if (MscLaunchRouter.isReady()) {
            // The message listener is set only if MscLaunchRouter reports ready at this moment; if
            // it becomes ready later, this code sets no listener.
            pikeClient.setMessageListener(PikeInitTask::handleMessages);
        }

        // The account listener receives both this task, to share the alias field, and the client,
        // so that login and logout can add or remove aliases on it. Both hooks are attached before
        // start() so they are in place once the client runs.
        AppInitManager.getAccountService().addOnAccountChangeListener(new PikeAccountListener(this, pikeClient));
        pikeClient.start();
    }

    /**
     * Forwards at most one message per batch. An empty list or a null payload on the last message
     * ends the call with nothing sent. Otherwise the payload is decoded as UTF-8 and parsed as
     * JSON. Only a JSON object is sent as the msc_pike_msg_notification event, with true as the
     * last flag; any other JSON value is logged as an error. For example, a batch of three whose
     * last payload is {"a":1} sends only {"a":1}, and one whose last payload is [1] sends nothing.
     */
    public static void handleMessages(List<com.dianping.sdk.pike.message.PushedMessage> messageList) {
        Object[] args = {messageList};
        ChangeQuickRedirect changeQuickRedirect = PikeInitTask.changeQuickRedirect;
        if (PatchProxy.isSupport(args, null, changeQuickRedirect, 13651650)) {
            PatchProxy.accessDispatch(args, null, changeQuickRedirect, 13651650);
            return;
        }
        if (messageList.isEmpty()) {
            return;
        }
        // 取最后一条消息（最新消息）通知给小程序
        byte[] payload = messageList.get(messageList.size() - 1).getPayload();
        if (payload == null) {
            return;
        }
        String messageStr = new String(payload, StandardCharsets.UTF_8);
        Logger2.logInfo("Pike", "received pike message: " + messageStr);
        final JsonElement receivedMsg = new JsonParser().parse(messageStr);
        if (receivedMsg.isJsonObject()) {
            com.meituan.msi.MsiEventHelper.sendEvent("msc_pike_msg_notification", "imaicai", receivedMsg.getAsJsonObject(), true);
        } else {
            Logger2.logError("Pike", "The messageStr is not a valid JSON object.");
        }
    }
}
