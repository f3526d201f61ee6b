/*
 * Runtime annotation on a type that names an MSI view component, with optional property and
 * invoke-parameter classes and a component kind that is NATIVE unless set.
 */
package com.meituan.msi.annotations;

import com.meituan.msi.bean.ComponentType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Declares a class as the MSI view component {@link #name()}.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface MsiComponent {
    String name();

    String docName() default "";

    /**
     * Void.class is the default here and for invokeParamType, so it marks that no class was given.
     */
    Class<?> property() default Void.class;

    Class<?> invokeParamType() default Void.class;

    ComponentType type() default ComponentType.NATIVE;
}
