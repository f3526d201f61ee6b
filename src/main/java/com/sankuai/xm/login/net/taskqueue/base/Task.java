package com.sankuai.xm.login.net.taskqueue.base;

/** A task of the IM link's task queue. */
public interface Task {
    void execute();
}
