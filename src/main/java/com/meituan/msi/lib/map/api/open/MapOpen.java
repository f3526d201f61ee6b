package com.meituan.msi.lib.map.api.open;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Names a MapOpenApi method for ExternalMapOpenAPI.call (read at run time by reflection). */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface MapOpen {
    String value();
}
