package com.meituan.android.mss;

import androidx.annotation.Keep;

/**
 * Data model for retrieving Mss STS
 * SK, AK and Token
 */
@Keep
public class MssSTSModel {
  public String ak; // Access Key, public key to identify user
  public String sk; // Secret Key, encrypting signature
  public String token; // session token

  /**
   * Values are stored as given, with no null or empty check. The fields stay public and mutable.
   */
  public MssSTSModel(String ak, String sk, String token){
    this.ak = ak;
    this.sk = sk;
    this.token = token;
  }

  @Override
  public String toString(){
    return "MssSTSModel{" +
      "ak='" + ak + '\'' +
      ", sk='" + sk + '\'' +
      ", token='" + token + '\'' +
      '}';
  }
}
