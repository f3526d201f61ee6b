package com.sankuai.xm.base.service;

/**
 * A service of the IM SDK that the client starts when it is set up: onStart hooks it to the
 * events it serves.
 */
public abstract class BaseService {
    public abstract void onStart();
}
