/*
 * Subscribes to the source as soon as it is constructed and pipes every item into a ReplaySubject,
 * so subscribers who arrive later still receive all agents emitted so far plus the terminal
 * completion.
 */
package com.dianping.shield.manager

import com.dianping.agentsdk.framework.AgentInterface
import rx.Observable
import rx.Observer
import rx.subjects.ReplaySubject

/**
 * Replays the agents emitted by [observable]; a null item or an error is replaced by [agentInterface].
 */
class AgentSubjectHolder(observable: Observable<AgentInterface>, val agentInterface: AgentInterface) {

    @JvmField
    var subject: ReplaySubject<AgentInterface> = ReplaySubject.create()

    init {
        observable.subscribe(object : Observer<AgentInterface?> {
            override fun onError(e: Throwable?) {
                // An upstream error is turned into a normal completion, so subscribers of subject
                // never receive onError.
                subject.onNext(agentInterface)
                subject.onCompleted()
            }

            override fun onNext(ai: AgentInterface?) {
                if (null != ai) {
                    subject.onNext(ai)
                } else {
                    subject.onNext(agentInterface)
                }
            }

            override fun onCompleted() {
                subject.onCompleted()
            }
        })
    }

    fun getSubject(): ReplaySubject<AgentInterface> {
        return subject
    }
}
