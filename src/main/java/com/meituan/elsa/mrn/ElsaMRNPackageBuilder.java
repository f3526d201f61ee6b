/*
 * Declares a package builder that adds no members beyond its interface.
 */
package com.meituan.elsa.mrn;

import com.meituan.android.mrn.IMRNPackageBuilder;

public class ElsaMRNPackageBuilder implements IMRNPackageBuilder {


}
