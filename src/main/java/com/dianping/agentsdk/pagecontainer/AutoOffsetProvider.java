/*
 * Paired setter and getter for one integer auto offset value.
 */
package com.dianping.agentsdk.pagecontainer;

public interface AutoOffsetProvider {
    void setAutoOffset(int autoOffset);
    int getAutoOffset();
}
