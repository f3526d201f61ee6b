package com.meituan.retail.common.mrn.ui;

import com.meituan.android.mrn.container.MRNBaseActivity;
import com.meituan.metrics.MetricsNameProvider;

/** The retail app's MRN page container: the MRN container, named for the metrics by each page. */
public abstract class RetailMrnActivity extends MRNBaseActivity implements MetricsNameProvider {
}
