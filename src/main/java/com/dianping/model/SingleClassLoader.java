/*
 * Class loader that returns one given class for its exact name and delegates every other name to
 * the inherited loadClass; Parcel reads in KV use it to resolve ModulesExtra.
 */
package com.dianping.model;

public final class SingleClassLoader extends ClassLoader {
    public final Class targetClass;
    public final String targetName;

    /**
     * A null class throws NullPointerException when its name is read.
     */
    public SingleClassLoader(Class c) {
        this.targetClass = c;
        this.targetName = c.getName();
    }

    @Override
    public final Class<?> loadClass(String name) throws ClassNotFoundException {
        if (targetName.equals(name)) {
            return targetClass;
        } else {
            return super.loadClass(name);
        }
    }
}
