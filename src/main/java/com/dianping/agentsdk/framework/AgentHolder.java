package com.dianping.agentsdk.framework;

import rx.subjects.ReplaySubject;

/**
 * An agent as a page's nodes hold it: the subject that gives the agent once it is made.
 */
public class AgentHolder {
    public ReplaySubject<AgentInterface> subject;
}
