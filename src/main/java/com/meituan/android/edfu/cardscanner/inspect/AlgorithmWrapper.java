/*
 * Bundles the local algorithms, their configs and a debug flag into one immutable holder handed to
 * the detector. Keep stops code shrinking from removing or renaming the class and its fields,
 * which are read by name.
 */
package com.meituan.android.edfu.cardscanner.inspect;

import androidx.annotation.Keep;

import com.meituan.android.edfu.cardscanner.inspect.multiinspect.AlgorithmConfig;
import com.meituan.android.edfu.cardscanner.inspect.multiinspect.LocalAlgorithm;

import java.util.List;

/**
 * The algorithms (and their configs) the native detector runs on a frame.
 */
@Keep
public class AlgorithmWrapper {
    public final List<LocalAlgorithm> algorithms;
    public final List<AlgorithmConfig> configs;
    public final boolean debug;

    public AlgorithmWrapper(List<LocalAlgorithm> algorithms, List<AlgorithmConfig> configs, boolean debug) {
        this.algorithms = algorithms;
        this.configs = configs;
        this.debug = debug;
    }
}
