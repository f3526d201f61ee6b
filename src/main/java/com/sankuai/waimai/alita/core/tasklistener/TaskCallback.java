/*
 * Empty generic marker; MergeMapListener casts instances to TaskGroupListener.ItemCallback before
 * calling them.
 */
package com.sankuai.waimai.alita.core.tasklistener;

public interface TaskCallback<R, E extends Exception> {
}
