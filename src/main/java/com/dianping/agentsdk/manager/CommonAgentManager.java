/*
 * Builds agent instances for a page by reflection, trying three constructor shapes in turn and
 * returning the first one that succeeds. The arguments offered are the fragment, the AgentFeatures
 * given at construction and the base manager's page container. Each failure is logged through
 * ShieldEnv before the next shape is tried.
 */
package com.dianping.agentsdk.manager;

import androidx.fragment.app.Fragment;

import com.dianping.agentsdk.framework.AgentFeatures;
import com.dianping.agentsdk.framework.AgentHost;
import com.dianping.agentsdk.framework.AgentInfo;
import com.dianping.agentsdk.framework.AgentInterface;
import com.dianping.agentsdk.framework.AgentViewHost;
import com.dianping.shield.env.ShieldEnv;
import com.dianping.shield.manager.BaseAgentManager;
import com.meituan.android.risk.mtretrofit.monitor.report.CombineDiscountUtils;

import java.util.ArrayList;
import java.util.List;

public class CommonAgentManager extends BaseAgentManager {

    /**
     * Same object passed to super as the data center; it is the second argument of the
     * three-argument constructor attempt.
     */
    public AgentFeatures featureBridge;

    public CommonAgentManager(Fragment fragment, AgentHost host, AgentFeatures dataCenter, AgentViewHost viewHost) {
        super(fragment, host, dataCenter, viewHost);
        featureBridge = dataCenter;
    }

    /**
     * Order matters: a public constructor taking exactly one Object parameter wins over the
     * (Fragment, AgentFeatures, AgentViewHost) one, which wins over the no-argument one. Each
     * later attempt runs only while agent is still null.
     */
    @Override
    public AgentInterface constructAgents(AgentInfo agentInfo) {
        AgentInterface agent = null;
        List<Exception> exceptions = new ArrayList<>();
        try {
            agent = agentInfo.agentClass.getConstructor(Object.class).newInstance(fragment);
        } catch (Exception e) {
            // The first failure is logged and recorded only when ShieldEnv.debugEnabled is set,
            // while failures of the later two attempts are always recorded.
            if (ShieldEnv.debugEnabled) {
                ShieldEnv.logger.i("@ConstructAgents@Agent:" + agentInfo.toString() + "@(Object.class) constructor not found:" + e.toString());
                exceptions.add(e);
            }
        }
        if (agent == null) {
            try {
                Class<?> arrClass[] = {Fragment.class, AgentFeatures.class, AgentViewHost.class};
                Object arrObj[] = {fragment, featureBridge, pageContainer};
                agent = agentInfo.agentClass.getConstructor(arrClass).newInstance(arrObj);
            } catch (Exception e) {
                ShieldEnv.logger.i("@ConstructAgents@Agent:" + agentInfo.toString() + "@{fragment, featureBridge, pageContainer} constructor not found:" + e.toString());
                exceptions.add(e);
            }
        }

        if (agent == null) {
            try {
                agent = agentInfo.agentClass.newInstance();
            } catch (Exception e) {
                ShieldEnv.logger.error("@ConstructAgentsException!!@Agent:" + agentInfo.toString() + "&Exception:" + e.toString());
                exceptions.add(e);
            }
        }

        if (agent == null) {
            // the collected exceptions are not reported any further
            for (Exception exception : exceptions) {
                agentInfo.toString();
            }
            // When every attempt has failed, agentInfo goes to this check, and the method returns
            // null unless the check throws.
            CombineDiscountUtils.assertAgentInfoValid(agentInfo);
        }

        return agent;
    }
}
