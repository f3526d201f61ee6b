/*
 * Layers a page step can belong to: business, container, FFP or router.
 */
package com.meituan.android.common.weaver.interfaces.diagnose;

public enum PageStepLayer {
    
    
    BIZ,
    
    CONTAINER,
    
    FFP,
    
    ROUTER,
}
