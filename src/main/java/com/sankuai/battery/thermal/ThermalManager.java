/*
 * Finds a ThermalProvider lazily through the service loader and answers efficiency and throttling
 * queries through it. Without a provider, the answers are NOT_SUPPORTED and not restricted.
 * Threads share the discovery state in LOCK, instance and initAttempted.
 */
package com.sankuai.battery.thermal;


import java.util.List;

public final class ThermalManager {

    public static final Object LOCK = new Object();
    public static volatile ThermalProvider instance;
    public static volatile boolean initAttempted = false;

    public static EnergyEfficiency getCurrentEfficiency(){
        ThermalProvider p = getProvider();
        return p != null ? p.getEfficiency() : EnergyEfficiency.NOT_SUPPORTED;
    }

    // Loads the first "thermal_guard" service once; later calls reuse it or return null.
    public static ThermalProvider getProvider(){
        // Double-checked locking: the volatile instance lets the unlocked check see a provider
        // that another thread published, and the lock keeps discovery to one thread.
        if (instance == null){
            synchronized (LOCK){
                if (instance == null && !initAttempted){
                    // The flag is set before the lookup, so an empty result or a thrown error is
                    // never retried.
                    initAttempted = true;
                    try{
                        List<ThermalProvider> providers = com.sankuai.meituan.serviceloader.ServiceLoaderHelper.createAll(ThermalProvider.class, "thermal_guard");
                        if (providers != null && !providers.isEmpty()){
                            ThermalProvider p = providers.get(0);
                            // init runs before instance is assigned, so other threads never see an
                            // uninitialised provider; if init throws, instance stays null.
                            p.init();
                            instance = p;
                        }
                    }catch (Throwable ignored){

                    }
                }
            }
        }
        return instance;
    }

    public static boolean shouldRestrict(){
        ThermalProvider p = getProvider();
        if (p != null){
            return p.isThrottled();
        }
        return false;
    }
}
