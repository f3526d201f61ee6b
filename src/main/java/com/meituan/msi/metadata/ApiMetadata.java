/*
 * Immutable holder for an API's name, scope, permissions, level and an optional extra key/value
 * pair; the permissions array is stored as passed, so whoever holds it can still change its
 * elements.
 */
package com.meituan.msi.metadata;

public final class ApiMetadata {
    public final String name;
    public final String scope;
    public final String[] permissions;
    public final int level;
    public final String extraKey;
    public final String extraValue;

    /**
     * Leaves extraKey and extraValue null.
     */
    public ApiMetadata(String name, String scope, String[] permissions, int level) {
        this.name = name;
        this.scope = scope;
        this.permissions = permissions;
        this.level = level;
        this.extraKey = null;
        this.extraValue = null;
    }

    public ApiMetadata(String name, String scope, String[] permissions, int level, String extraKey, String extraValue) {
        this.name = name;
        this.scope = scope;
        this.permissions = permissions;
        this.level = level;
        this.extraKey = extraKey;
        this.extraValue = extraValue;
    }

}
