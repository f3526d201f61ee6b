/*
 * Reads a class's module name from its ModuleName annotation. If reflection throws, the error is
 * logged and the class is treated as having no name. When required is true, a null or empty name
 * raises a RuntimeException. Otherwise the name is returned as found, which may be null or empty.
 */
package com.meituan.msc.modules.manager;

import android.text.TextUtils;

import com.meituan.msc.modules.reporter.MSCLogger;

public final class ModuleNameResolver {

    /**
     * 获取Module的名称
     *
     * @param classType 当前模块class
     * @param required  是否必须强制要求加module name
     * @return name名称
     * @throws RuntimeException RuntimeException
     */
    public static <T> String getModuleName(Class<T> classType, boolean required) throws RuntimeException {
        String moduleName = null;
        try {
            if (classType.isAnnotationPresent(ModuleName.class)) {
                ModuleName annotation = classType.getAnnotation(ModuleName.class);
                moduleName = annotation.name();
            }
        } catch (Exception e) {
            MSCLogger.error("MSCModule getName exp", e);
        }
        if (required && TextUtils.isEmpty(moduleName)) {
            throw new RuntimeException("Must declare name in ModuleName annotation for class " + classType.toString());
        }
        return moduleName;
    }
}
