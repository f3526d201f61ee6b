/*
 * Empty interface that declares no methods of its own.
 */
package com.dianping.picassomodule.widget.tab;

public interface TabMarker {

}
