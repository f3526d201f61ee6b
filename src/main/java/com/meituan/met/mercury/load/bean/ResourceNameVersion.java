package com.meituan.met.mercury.load.bean;

/** A resource named by its name and version ("" when any version will do). */
public class ResourceNameVersion {
    private final String name;
    private final String version;

    public ResourceNameVersion(String name, String version) {
        this.name = name;
        this.version = version;
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    @Override
    public String toString() {
        return "ResourceNameVersion{name=" + name + ", version=" + version + "}";
    }
}
