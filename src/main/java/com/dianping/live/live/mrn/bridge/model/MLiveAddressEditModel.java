/*
 * Request model for openAddressEditPage carrying one JSON string, addressBean, with a setter that
 * returns this for chaining.
 */
package com.dianping.live.live.mrn.bridge.model;

import com.meituan.msi.annotations.MsiSupport;

@MsiSupport()
public class MLiveAddressEditModel{
  
  private String addressBean;

  public String getAddressBean() {
    return addressBean;
  }

  public MLiveAddressEditModel setAddressBean(String addressBean) {
    this.addressBean = addressBean;
    return this;
  }

}
