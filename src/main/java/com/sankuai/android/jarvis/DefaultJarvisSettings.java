/*
 * Concrete settings that keep all of JarvisSettings' defaults unchanged.
 */
package com.sankuai.android.jarvis;

public class DefaultJarvisSettings extends JarvisSettings {
    public DefaultJarvisSettings(){

    }

}
