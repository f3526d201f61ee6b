package com.meituan.msi.metadata;

/**
 * A generated table of MSI APIs (registered with the service loader). Tables come in two forms:
 * module groups with a class-name list, or API groups with an API class-name list. Each group row
 * is {group name, entries, ...}; each entry starts with the API name, the index of its class and
 * its method name, then the index of its parameter-type pair.
 */
public interface IMsiApiMetadata {
    default Object[][] getModuleGroups() {
        return null;
    }

    default short[][] getShortTable() {
        return null;
    }

    default String[] getClassNames() {
        return null;
    }

    default Object[][] getApiGroups() {
        return null;
    }

    default short[][] getApiIndexPairs() {
        return null;
    }

    default String[] getApiClassNames() {
        return null;
    }
}
