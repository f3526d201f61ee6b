package com.tencent.mapsdk.core.components.service.net.annotation;

import com.tencent.map.tools.net.NetMethod;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Tencent map SDK stand-in (vendor SDK, not served): declares a service request method. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface NetRequest {
    NetMethod method() default NetMethod.GET;

    String path() default "";

    boolean useExtraQuery() default true;
}
