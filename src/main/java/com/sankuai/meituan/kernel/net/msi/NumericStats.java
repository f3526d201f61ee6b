/*
 * Interface with three double getters: score, threshold and weight.
 */
package com.sankuai.meituan.kernel.net.msi;

public interface NumericStats {

  double getScore();

  double getThreshold();

  double getWeight();
}
