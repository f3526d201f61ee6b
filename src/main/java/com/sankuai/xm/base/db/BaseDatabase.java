package com.sankuai.xm.base.db;

/** A database of the IM SDK. */
public abstract class BaseDatabase implements Database {
}
