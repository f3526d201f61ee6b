/*
 * Builds a Request on demand; CallArguments implements it by handing its arguments to
 * ServiceMethod.
 */
package com.sankuai.meituan.retrofit2;

import java.io.IOException;

public interface RequestFactory {

  /** Builds a request. */
  Request create() throws IOException;
}
