package com.meituan.android.mrn.engine;

/** One running MRN engine instance, for its bundle; a fatal JS error marks it as not to be reused. */
public class MRNInstance {
    private final String bundleName;
    private volatile boolean fatalError;

    public MRNInstance(String bundleName) {
        this.bundleName = bundleName;
    }

    public String getBundleName() {
        return bundleName;
    }

    public void markFatalError() {
        fatalError = true;
    }

    public boolean hasFatalError() {
        return fatalError;
    }
}
