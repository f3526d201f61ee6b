/*
 * Holds, in final fields, the elements, mapper and shortCircuit flag that MulticastHandler reads
 * on each call.
 */
package com.meituan.android.payrouter.utils;

import java.util.Collection;

public final class ProxyTargets implements ProxyFactory.Target {

  public final boolean shortCircuit;

  public final ProxyFactory.Mapper mapper;

  public final Collection targets;

  public ProxyTargets(Collection targets, boolean shortCircuit, ProxyFactory.Mapper mapper) {
    this.targets = targets;
    this.shortCircuit = shortCircuit;
    this.mapper = mapper;
  }
}
